/*
 * Serves book pages, chapter lists and chapter text by checking a two-hour file cache in
 * BooksPreferences before calling the BookService endpoints. Each fetch method builds its work
 * inside flatMap on a one-item Observable, so the cache lookup and any network call run at
 * subscription on the io scheduler. Server results are written back to the cache through doOnNext.
 * The preferences and the service are created lazily on first use, then reused by all three fetch
 * methods.
 */
package cn.elrotia.common.api.book;

import android.content.Context;
import android.text.TextUtils;

import cn.elrotia.common.api.ApiServiceManager;
import cn.elrotia.common.api.PageResult;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BookRepository {
    /**
     * Holds the application context rather than the caller's, so a long-lived repository does not
     * keep an Activity alive.
     */
    private final Context appContext;
    private final String baseUrl;

    private BooksPreferences preferences;
    private BookService service;

    public BookRepository(Context context, String baseUrl) {
        this.appContext = context.getApplicationContext();
        this.baseUrl = baseUrl;
    }


    /**
     * Built on the first call and kept, so every fetch method reads and writes the cache through
     * this one instance.
     */
    private BooksPreferences getPreferences() {
        if (preferences == null) {
            preferences = new BooksPreferences(appContext);
        }
        return preferences;
    }

    private BookService getService() {
        if (service == null) {
            service = ApiServiceManager.getInstance().getService(appContext, baseUrl, BookService.class);
        }
        return service;
    }

    /**
     * Unless refresh is set, a cached page for (type, cursor) is returned and the server is not
     * called. The cache key holds only type and cursor, so a search with a keyWord neither reads
     * nor writes the cache, and limit plays no part in a cache hit.
     */
    public Observable<List<Book>> fetchBooks(String keyWord, Integer type, Integer cursor, Integer limit, boolean refresh) {
        // just(1) only gives flatMap something to run on, and its value is ignored. Because the
        // cache read happens inside flatMap, it waits until subscription, and subscribeOn(io) then
        // moves this file access off the calling thread.
        return Observable.just(1)
                .flatMap(new Function<Integer, ObservableSource<List<Book>>>() {
                    @Override
                    public ObservableSource<List<Book>> apply(@NonNull Integer integer) throws Exception {
                        if (!refresh && TextUtils.isEmpty(keyWord)) {
                            // For example, type 2 with cursor 0 reads the entry
                            // cache/books_book_list_2_0.
                            List<Book> localBooks = getPreferences().getBookList(type, cursor);
                            if (localBooks != null) return Observable.just(localBooks);
                        }
                        // A cache miss or a refresh goes to the server, and only the page's
                        // records list is passed on.
                        return getService().searchBooks(keyWord, type, cursor, limit)
                                .map(new Function<PageResult<Book>, List<Book>>() {
                                    @Override
                                    public List<Book> apply(PageResult<Book> page) throws Exception {
                                        return page.records;
                                    }
                                })
                                .doOnNext(new Consumer<List<Book>>() {
                                    @Override
                                    public void accept(List<Book> books) throws Exception {
                                        if (TextUtils.isEmpty(keyWord))
                                            getPreferences().putBookList(type, cursor, books);
                                    }
                                });
                    }
                }).subscribeOn(Schedulers.io());
    }

    public Observable<Chapter> fetchChapter(Chapter chapter, boolean refresh) {
        return Observable.just(chapter)
                .flatMap(new Function<Chapter, ObservableSource<Chapter>>() {
                    @Override
                    public ObservableSource<Chapter> apply(@NonNull Chapter chapter) throws Exception {
                        // Lookup order is the text already on the passed chapter, then the cached
                        // text for its id, then the server.
                        if (!refresh) {
                            // A chapter that already carries text is returned as is, without
                            // reading the cache.
                            if (!TextUtils.isEmpty(chapter.content)) return Observable.just(chapter);
                            Chapter localChapter = getPreferences().fillChapterContent(chapter);
                            // Only a cache hit fills in the content; otherwise load it from the server
                            if (localChapter != null && !TextUtils.isEmpty(localChapter.content))
                                return Observable.just(localChapter);
                        }
                        return getService().getChapter(chapter.bookId, chapter.id)
                                .doOnNext(new Consumer<Chapter>() {
                                    @Override
                                    public void accept(Chapter chapter) throws Exception {
                                        // Stores the text under the id of the chapter the server
                                        // returned, not the one passed in.
                                        getPreferences().putChapterContent(chapter);
                                    }
                                });
                    }
                }).subscribeOn(Schedulers.io());
    }

    public Observable<List<Chapter>> fetchChapters(Book book, boolean refresh) {
        return Observable.just(book)
                .flatMap(new Function<Book, ObservableSource<List<Chapter>>>() {
                    @Override
                    public ObservableSource<List<Chapter>> apply(@NonNull Book book) throws Exception {
                        // Lookup order is the list already held on the book, then the cache, then
                        // the server. An empty in-memory list falls through, but a cached empty
                        // list, stored as [], parses to an empty list and counts as a hit.
                        if (!refresh) {
                            List<Chapter> chapters = book.chapters;
                            if (chapters != null && !chapters.isEmpty()) return Observable.just(book.chapters);
                            chapters = getPreferences().getChapterList(book.id);
                            if (chapters != null) {
                                // Keeps the cached list on the book, so the next call is answered
                                // from memory.
                                book.chapters = chapters;
                                return Observable.just(chapters);
                            }
                        }
                        return getService().listChapters(book.id)
                                .doOnNext(new Consumer<List<Chapter>>() {
                                    @Override
                                    public void accept(List<Chapter> chapters) throws Exception {
                                        // Both the book and the cache are updated, so a later call
                                        // without refresh needs no request.
                                        book.chapters = chapters;
                                        getPreferences().putChapterList(book.id, chapters);
                                    }
                                });
                    }
                }).subscribeOn(Schedulers.io());
    }
}
