/*
 * Relative endpoint templates for ChatService; each {name} placeholder is filled from the matching
 * @Path argument.
 */
package cn.elrotia.common.api.chat;

class ChatPaths {
    static final String MEMBER_PATH = "base/v1/emchat/group/{chatGroupId}/member/{uid}"; // 添加单个群成员
    static final String BATCH_MEMBERS_PATH = "base/v1/emchat/group/{chatGroupId}/member/batch"; // 批量踢出用户
    static final String USER_PATH = "base/v1/emchat/user/{uid}";

    private ChatPaths() {
    }
}
