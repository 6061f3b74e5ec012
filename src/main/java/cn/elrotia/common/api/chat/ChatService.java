/*
 * Retrofit interface that binds the chat paths to HTTP calls; none of them sends a request body,
 * and each one parses the response as a plain Object.
 */
package cn.elrotia.common.api.chat;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

interface ChatService {
    /**
     * Each uid is sent as its own "uids" query parameter, because Retrofit repeats a query name
     * for every list element.
     */
    @DELETE(ChatPaths.BATCH_MEMBERS_PATH)
    Observable<Object> removeMembers(@Path("chatGroupId") String chatGroupId,
                             @Query("uids") List<String> uids);

    @POST(ChatPaths.MEMBER_PATH)
    Observable<Object> addMember(@Path("chatGroupId") String chatGroupId,
                         @Path("uid") String uid);

    @POST(ChatPaths.USER_PATH)
    Observable<Object> addUser(@Path("uid") String uid);
}
