/*
 * Retrofit interface for the comment and reply endpoints, returning RxJava Observables of the
 * decoded bodies.
 */
package cn.elrotia.common.api.comment;

import cn.elrotia.common.api.PageResult;

import com.alibaba.fastjson.JSONArray;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

interface CommentService {

    @POST(CommentUrls.COMMENT_PATH)
    Observable<Comment> postComment(@Body Comment comment);

    @POST(CommentUrls.REPLY_PATH)
    Observable<Reply> postReply(@Body Reply reply);

    /**
     * Deletes emit the body as an untyped Object, and no type is mapped for it.
     */
    @DELETE(CommentUrls.COMMENT_ITEM_PATH)
    Observable<Object> deleteComment(@Path("id") String id);

    /**
     * Uses the same path as posting and listing, and the HTTP method together with the sourceId
     * query tells these calls apart.
     */
    @DELETE(CommentUrls.COMMENT_PATH)
    Observable<Object> deleteCommentsBySource(@Query("sourceId") String sourceId);

    @DELETE(CommentUrls.REPLY_ITEM_PATH)
    Observable<Object> deleteReply(@Path("id") String id);

    /**
     * Each element of sourceIds becomes its own sourceId[] query pair.
     */
    @GET(CommentUrls.SOURCES_PATH)
    Observable<JSONArray> fetchSourcesComments(@Query("limit") Integer limit, @Query("sourceId[]") String... sourceIds);

    @GET(CommentUrls.COMMENT_PATH)
    Observable<PageResult<Comment>> fetchComments(
            @Query("sourceId") String sourceId,
            @Query("cursor") Integer cursor,
            @Query("limit") Integer limit,
            @Query("searchCount") String searchCount);
}
