/*
 * Retrofit interface for the book endpoints, where each call returns an RxJava Observable of the
 * decoded response body.
 */
package cn.elrotia.common.api.book;

import cn.elrotia.common.api.PageResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

interface BookService {
    /**
     * Retrofit leaves out a query parameter whose value is null, so a null keyWord, cursor or
     * limit is absent from the URL.
     */
    @GET(BookUrls.BOOKS_PATH)
    Observable<PageResult<Book>> searchBooks(
            @Query("keyWord") String keyWord,
            @Query("type") int type,
            @Query("cursor")Integer cursor,
            @Query("limit")Integer limit
    );

    @GET(BookUrls.CHAPTERS_PATH)
    Observable<List<Chapter>> listChapters(@Path("bookId") int bookId);

    @GET(BookUrls.CHAPTER_PATH)
    Observable<Chapter> getChapter(@Path("bookId") int bookId, @Path("chapterId") int chapterId);

}
