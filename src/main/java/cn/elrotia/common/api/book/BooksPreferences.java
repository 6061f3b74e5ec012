/*
 * Caches book pages, chapter lists and chapter text as timed file entries through BasePreferences.
 * Lists are stored as fastjson JSON and read back with a two-hour maximum age. Each key joins the
 * cache/ prefix, a kind prefix and the ids, so get and put for one kind must build identical keys.
 */
package cn.elrotia.common.api.book;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.elrotia.common.base.BasePreferences;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class BooksPreferences extends BasePreferences {
    private static final String CACHE_PREFIX = "cache/";
    private static final String BOOK_LIST_KEY = "books_book_list_";
    private static final String CHAPTER_LIST_KEY = "books_chapter_list_";
    private static final String CHAPTER_KEY = "books_chapter_";
    /*** 缓存过期时间： 2小时*/
    private static final long CACHE_EXPIRE_MS = 1000 * 60 * 60 * 2;

    public BooksPreferences(Context context) {
        super(context);
    }

    /**
     * Writes the cached text into the passed chapter and returns it. On a miss the same chapter
     * comes back unchanged, so callers must test its content rather than null.
     */
    public Chapter fillChapterContent(@NonNull Chapter chapter) {
        String content = getTimedFileText(CACHE_PREFIX + CHAPTER_KEY + chapter.id, CACHE_EXPIRE_MS);
        if (TextUtils.isEmpty(content)) return chapter;
        chapter.content = content;
        return chapter;
    }

    public List<Chapter> getChapterList(int bookId) {
        String content = getTimedFileText(CACHE_PREFIX + CHAPTER_LIST_KEY + bookId, CACHE_EXPIRE_MS);
        if (TextUtils.isEmpty(content)) return null;
        return JSON.parseArray(content, Chapter.class);
    }

    public void putBookList(int type, int cursor, List<Book> books) {
        // A null list is not stored, so the next read is still a miss.
        if (books == null) return;
        putTimedFileText(CACHE_PREFIX + BOOK_LIST_KEY + type + "_" + cursor, JSON.toJSONString(books));
    }

    public void putChapterContent(@NonNull Chapter chapter) {
        putTimedFileText(CACHE_PREFIX + CHAPTER_KEY + chapter.id, chapter.content);
    }

    public void putChapterList(int bookId, List<Chapter> chapters) {
        if (chapters == null) return;
        putTimedFileText(CACHE_PREFIX + CHAPTER_LIST_KEY + bookId, JSON.toJSONString(chapters));
    }

    public List<Book> getBookList(int type, int cursor) {
        String content = getTimedFileText(CACHE_PREFIX + BOOK_LIST_KEY + type + "_" + cursor, CACHE_EXPIRE_MS);
        if (TextUtils.isEmpty(content)) return null;
        return JSON.parseArray(content, Book.class);
    }
}
