package cn.elrotia.common.api.book;

import com.alibaba.fastjson.annotation.JSONField;

public class Chapter {
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "bookId")
    public int bookId;
    /**
     * Empty in the chapter list; filled by BookRepository.fetchChapter.
     */
    @JSONField(name = "content")
    public String content;
}
