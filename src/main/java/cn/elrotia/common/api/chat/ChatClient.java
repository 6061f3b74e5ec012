/*
 * Thin facade over the chat Retrofit service: it keeps the application context and a tag, obtains
 * ChatService from ApiServiceManager on first use, and forwards the group-member and user calls
 * unchanged, returning the service's Observables.
 */
package cn.elrotia.common.api.chat;

import android.content.Context;

import cn.elrotia.common.api.ApiServiceManager;

import io.reactivex.Observable;

import java.util.List;

public class ChatClient {
    private final Context appContext;
    private final String tag;
    private ChatService service;

    public ChatClient(Context appContext, String tag) {
        this.appContext = appContext.getApplicationContext();
        this.tag = tag;
    }

    /**
     * Created on the first call and reused afterwards; the tag is handed to ApiServiceManager
     * along with the context.
     */
    private ChatService getService() {
        if (service == null) {
            service = ApiServiceManager.getInstance().getService(appContext, tag, ChatService.class);
        }
        return service;
    }

    public Observable<Object> removeMembers(String chatGroupId, List<String> uids) {
        return getService().removeMembers(chatGroupId, uids);
    }

    public Observable<Object> addMember(String chatGroupId, String uid) {
        return getService().addMember(chatGroupId, uid);
    }

    public Observable<Object> addUser(String uid) {
        return getService().addUser(uid);
    }
}
