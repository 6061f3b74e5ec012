/*
 * Part of the stand-in server (see StandInServer): the library part's own endpoints (cn.elrotia.common.api: books, comments, chat groups, report upload, ...).
 * Books and chapters come from seed.json; comments, replies, chat users and groups, and uploaded report events live in memory.
 * The encrypted stack (ApiServiceFactory + ApiConverterFactory): a call whose parameters come encrypted in the field "data"
 * (AES/CBC/PKCS5Padding, the app's AesCipher key, zero IV, Base64) is served like the plain call and answered encrypted the
 * same way, bare, with no envelope (a String result as its text, anything else as JSON). Errors stay plain JSON.
 */
package cn.elrotia.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LibraryRoutes implements StandInServer.Routes {
    /** The app's AesCipher key (cn.elrotia.common.crypto.AesCipher.DEFAULT_KEY). */
    private static final String AES_KEY = "YOUR_AES_KEY_16_";

    private final StandInServer server;
    private final AtomicInteger nextId = new AtomicInteger(1);
    /** comments and replies, oldest first */
    private final List<JSONObject> comments = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final List<JSONObject> replies = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** chat users, and chat group id -> member uids */
    private final Set<String> chatUsers = Collections.synchronizedSet(new LinkedHashSet<String>());
    private final Map<String, Set<String>> chatGroups = new ConcurrentHashMap<>();
    /** every event uploaded to rest/log/write, with the fields the app added */
    private final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());

    LibraryRoutes(StandInServer server) {
        this.server = server;
    }

    /** The report events uploaded so far, for tests. */
    public List<JSONObject> events() {
        return new ArrayList<>(events);
    }

    /** The members of a chat group, for tests. */
    public Set<String> chatGroup(String groupId) {
        return chatGroups.getOrDefault(groupId, Collections.<String>emptySet());
    }

    /** An answer sent as it is, without the envelope. */
    static final class Encrypted {
        final String text;

        Encrypted(String text) {
            this.text = text;
        }
    }

    @Override
    public Object route(StandInServer.Call c) {
        if (server.is(c, "POST", "rest/log/write")) {
            // the report upload: form field data = {"info": [...]}, plain JSON
            JSONArray info = JSON.parseObject(c.q("data")).getJSONArray("info");
            for (Object o : info) {
                events.add((JSONObject) o);
            }
            return info.size();
        }
        if (c.q("data") != null) {
            JSONObject params = decrypt(c.q("data"));
            if (params != null) {
                c.query.remove("data");
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    c.query.put(e.getKey(), new ArrayList<>(Collections.singletonList(String.valueOf(e.getValue()))));
                }
                c.body = params;
                Object result = server.route(c);
                return new Encrypted(encrypt(result instanceof String ? (String) result : JSON.toJSONString(result)));
            }
        }
        // books
        if (server.is(c, "GET", "v1/book/books")) {
            List<Object> list = StandInServer.filter(server.seed.getJSONArray("books"), c.q("keyWord"), "name");
            list = StandInServer.filterBy(list, "type", c.q("type"));
            return StandInServer.page(list, c.qInt("cursor", 1), c.qInt("limit", 20));
        }
        if (server.is(c, "GET", "v1/book/{bookId}/chapters")) {
            book(c.parts[2]);
            List<Object> list = new ArrayList<>();
            for (Object o : StandInServer.filterBy(server.seed.getJSONArray("chapters"), "bookId", c.parts[2])) {
                // the list carries no content: each chapter's content is fetched on its own
                JSONObject chapter = (JSONObject) ((JSONObject) o).clone();
                chapter.remove("content");
                list.add(chapter);
            }
            return list;
        }
        if (server.is(c, "GET", "v1/book/{bookId}/chapter/{chapterId}")) {
            book(c.parts[2]);
            for (Object o : StandInServer.filterBy(server.seed.getJSONArray("chapters"), "bookId", c.parts[2])) {
                if (c.parts[4].equals(((JSONObject) o).getString("id"))) {
                    return o;
                }
            }
            throw new StandInServer.Failure(404, "x50002", "章节不存在");
        }
        // comments: listed newest first, by source, paged by cursor
        if (server.is(c, "GET", "v1/comment/sources")) {
            int limit = c.qInt("limit", 20);
            List<Object> out = new ArrayList<>();
            for (String sourceId : c.query.getOrDefault("sourceId", Collections.<String>emptyList())) {
                List<Object> list = ofSource(sourceId);
                JSONObject entry = new JSONObject();
                entry.put("sourceId", sourceId);
                entry.put("comments", list.subList(0, Math.min(limit, list.size())));
                out.add(entry);
            }
            return out;
        }
        if (server.is(c, "GET", "v1/comment")) {
            JSONObject page = StandInServer.page(ofSource(c.q("sourceId")), c.qInt("cursor", 1), c.qInt("limit", 20));
            if ("false".equals(c.q("searchCount"))) {
                // no count asked for
                page.remove("total");
                page.remove("pages");
            }
            page.put("searchCount", !"false".equals(c.q("searchCount")));
            return page;
        }
        if (c.parts.length >= 2 && (c.parts[1].equals("comment") || c.parts[1].equals("reply") || c.parts[1].equals("emchat"))) {
            String uid = server.authorize(c);
            if (server.is(c, "POST", "v1/comment")) {
                JSONObject comment = newItem(c, uid);
                if (isEmpty(c.bodyString("sourceId"))) {
                    throw new StandInServer.Failure(400, "x50010", "评论对象不能为空");
                }
                comment.put("sourceId", c.bodyString("sourceId"));
                comments.add(comment);
                return comment;
            }
            if (server.is(c, "DELETE", "v1/comment")) {
                int removed = 0;
                for (Object o : ofSource(c.q("sourceId"))) {
                    removeComment((JSONObject) o);
                    removed++;
                }
                return removed;
            }
            if (server.is(c, "DELETE", "v1/comment/{id}")) {
                removeComment(own(comments, c.parts[2], uid, "评论不存在"));
                return true;
            }
            if (server.is(c, "POST", "v1/reply")) {
                JSONObject reply = newItem(c, uid);
                find(comments, c.bodyString("commentId"), "评论不存在");
                reply.put("commentId", c.bodyString("commentId"));
                reply.put("replyUserId", c.bodyString("replyUserId"));
                reply.put("replyUserName", c.bodyString("replyUserName"));
                replies.add(reply);
                return reply;
            }
            if (server.is(c, "DELETE", "v1/reply/{id}")) {
                replies.remove(own(replies, c.parts[2], uid, "回复不存在"));
                return true;
            }
            // chat: users must be registered before they join a group
            if (server.is(c, "POST", "v1/emchat/user/{uid}")) {
                chatUsers.add(c.parts[3]);
                return true;
            }
            if (server.is(c, "POST", "v1/emchat/group/{chatGroupId}/member/{uid}")) {
                if (!chatUsers.contains(c.parts[5])) {
                    throw new StandInServer.Failure(400, "x60001", "聊天用户不存在");
                }
                chatGroups.computeIfAbsent(c.parts[3], k -> Collections.synchronizedSet(new LinkedHashSet<String>())).add(c.parts[5]);
                return true;
            }
            if (server.is(c, "DELETE", "v1/emchat/group/{chatGroupId}/member/batch")) {
                Set<String> members = chatGroup(c.parts[3]);
                List<Object> out = new ArrayList<>();
                for (String member : c.query.getOrDefault("uids", Collections.<String>emptyList())) {
                    JSONObject r = new JSONObject();
                    r.put("user", member);
                    r.put("result", members.remove(member));
                    out.add(r);
                }
                return out;
            }
        }
        return StandInServer.UNHANDLED;
    }

    private JSONObject book(String id) {
        for (Object o : server.seed.getJSONArray("books")) {
            if (id.equals(((JSONObject) o).getString("id"))) {
                return (JSONObject) o;
            }
        }
        throw new StandInServer.Failure(404, "x50001", "书籍不存在");
    }

    private JSONObject newItem(StandInServer.Call c, String uid) {
        if (c.body == null || isEmpty(c.body.getString("content"))) {
            throw new StandInServer.Failure(400, "x50011", "内容不能为空");
        }
        JSONObject item = new JSONObject();
        item.put("id", String.valueOf(nextId.getAndIncrement()));
        item.put("uid", uid);
        item.put("userName", c.bodyString("userName"));
        item.put("content", c.bodyString("content"));
        item.put("createTime", System.currentTimeMillis());
        item.put("deleted", false);
        return item;
    }

    private List<Object> ofSource(String sourceId) {
        List<Object> out = new ArrayList<>();
        synchronized (comments) {
            for (JSONObject comment : comments) {
                if (comment.getString("sourceId").equals(sourceId)) {
                    out.add(0, comment);
                }
            }
        }
        return out;
    }

    private void removeComment(JSONObject comment) {
        comments.remove(comment);
        synchronized (replies) {
            replies.removeIf(reply -> comment.getString("id").equals(reply.getString("commentId")));
        }
    }

    private static JSONObject find(List<JSONObject> items, String id, String missing) {
        synchronized (items) {
            for (JSONObject item : items) {
                if (item.getString("id").equals(id)) {
                    return item;
                }
            }
        }
        throw new StandInServer.Failure(404, "x50012", missing);
    }

    private static JSONObject own(List<JSONObject> items, String id, String uid, String missing) {
        JSONObject item = find(items, id, missing);
        if (!uid.equals(item.getString("uid"))) {
            throw new StandInServer.Failure(403, "x50013", "只能删除自己的内容");
        }
        return item;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(new byte[16]));
        return cipher;
    }

    static String encrypt(String plain) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The parameters of an encrypted field, or null when it is not one. */
    static JSONObject decrypt(String text) {
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text));
            return JSON.parseObject(new String(plain, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }
}
