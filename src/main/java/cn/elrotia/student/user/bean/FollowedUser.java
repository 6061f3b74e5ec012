/*
 * One entry in a follow-list page, parsed by fastjson from the records of a PageResult.
 */
package cn.elrotia.student.user.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class FollowedUser {
    
    @JSONField(name = "uid")
    public String uid;
    @JSONField(name = "avatar")
    public String avatar;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "schoolName")
    public String schoolName;
    @JSONField(name = "clubName")
    public List<String> clubName;
    @JSONField(name = "sex")
    public Integer sex;
    
    /**
     * followStatus and expert are primitives, so they read 0 and false when the key is absent.
     */
    @JSONField(name = "followStatus")
    public int followStatus;
    
    @JSONField(name = "expert")
    public boolean expert;
    
}
