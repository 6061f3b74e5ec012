package cn.elrotia.common.api.book;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class Book {
    @JSONField(name = "id")
    public int id;
    /**
     * Filled by BookRepository.fetchChapters from the cache or the server.
     */
    @JSONField(name = "chapters")
    public List<Chapter> chapters;
}
