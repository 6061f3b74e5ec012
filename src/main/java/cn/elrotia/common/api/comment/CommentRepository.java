/*
 * Thin wrapper over CommentService that adds, deletes and lists comments and replies, converting
 * arguments where the HTTP layer needs another form. The service is created on first use and then
 * reused. No scheduler is set here, so the caller chooses where each Observable runs.
 */
package cn.elrotia.common.api.comment;

import android.content.Context;

import cn.elrotia.common.api.ApiServiceManager;
import cn.elrotia.common.api.PageResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentRepository {
    private final Context appContext;
    private final String baseUrl;
    private CommentService service;

    public CommentRepository(Context context, String baseUrl) {
        this.appContext = context.getApplicationContext();
        this.baseUrl = baseUrl;
    }

    private CommentService getService() {
        if (service == null) {
            service = ApiServiceManager.getInstance().getService(appContext, baseUrl, CommentService.class);
        }
        return service;
    }

    public Observable<Comment> addComment(Comment comment) {
        return getService().postComment(comment);
    }

    public Observable<Reply> addReply(Reply reply) {
        return getService().postReply(reply);
    }

    public Observable<Object> deleteComment(String id) {
        return getService().deleteComment(id);
    }

    public Observable<Object> deleteCommentsBySource(String sourceId) {
        return getService().deleteCommentsBySource(sourceId);
    }

    public Observable<Object> deleteReply(String id) {
        return getService().deleteReply(id);
    }

    public Observable<Map<String, List<Comment>>> fetchCommentsBySources(Integer limit, List<String> sourceIds) {
        // The list becomes a varargs array so that Retrofit repeats the parameter, for example
        // sourceId[]=a&sourceId[]=b.
        return getService().fetchSourcesComments(limit, sourceIds.toArray(new String[0]))
                .map(new Function<JSONArray, Map<String, List<Comment>>>() {
                    @Override
                    public Map<String, List<Comment>> apply(JSONArray array) throws Exception {
                        // Each array element is expected to carry a sourceId and a comments array,
                        // which is read back as text and parsed into Comment objects. An empty
                        // response gives an empty map, and if a sourceId appears twice in the
                        // response, its last list wins.
                        Map<String, List<Comment>> result = new HashMap<>();
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            result.put(object.getString("sourceId"), JSON.parseArray(object.getString("comments"), Comment.class));
                        }
                        return result;
                    }
                });
    }

    public Observable<PageResult<Comment>> fetchComments(String sourceId, Integer cursor, Integer limit, Boolean searchCount) {
        // Sent as the text true or false, while null stays null so that Retrofit leaves the
        // parameter out.
        String searchCountStr = searchCount != null ? String.valueOf(searchCount) : null;
        return getService().fetchComments(sourceId, cursor, limit, searchCountStr);
    }
}
