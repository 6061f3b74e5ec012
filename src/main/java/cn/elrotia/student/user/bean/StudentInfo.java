/*
 * Holds a student's profile as returned by the profile endpoints, mapped from JSON keys through
 * @JSONField. UserRepository fills it from getStudent, copies its editable fields into an update
 * request, and stamps updateTime before handing it to ImageLoader. fromJson rebuilds one from a
 * JSON string.
 */
package cn.elrotia.student.user.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StudentInfo {
    
    @JSONField(name = "uid")
    public String uid;
    
    @JSONField(name = "loginName")
    public String loginName;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "avatar")
    public String avatar;

    @JSONField(name = "rxYear")
    public Integer rxYear;
    
    @JSONField(name = "areaId")
    public Integer areaId;
    
    @JSONField(name = "area")
    public String area;
    
    /**
     * labelIds is what updateStudent copies into the request; labels holds full Label objects and
     * is not sent.
     */
    @JSONField(name = "labelIds")
    public List<Integer> labelIds;
    
    @JSONField(name = "labels")
    public List<Label> labels;
    
    @JSONField(name = "schoolId")
    public Integer schoolId;
    
    @JSONField(name = "schoolName")
    public String schoolName;
    
    @JSONField(name = "masterSchoolId")
    public Integer masterSchoolId;
    
    @JSONField(name = "masterSchoolName")
    public String masterSchoolName;
    
    @JSONField(name = "subjectId")
    public Integer subjectId;
    
    @JSONField(name = "subjectName")
    public String subjectName;
    
    @JSONField(name = "masterSubjectId")
    public Integer masterSubjectId;
    
    @JSONField(name = "masterSubjectName")
    public String masterSubjectName;
    
    /**
     * Boxed, so it stays null until the server sends it or UserRepository stamps the current time
     * in milliseconds.
     */
    @JSONField(name = "updateTime")
    public Long updateTime;
    
    @JSONField(name = "sex")
    public Integer sex;
    
    /**
     * The counts, followStatus and expert are primitives, so they read 0 or false when absent.
     */
    @JSONField(name = "postsCount")
    public long postsCount;
    
    @JSONField(name = "followCount")
    public long followCount;
    
    @JSONField(name = "fansCount")
    public long fansCount;

    @JSONField(name = "followStatus")
    public int followStatus;
    
    @JSONField(name = "expert")
    public boolean expert;
    
    @JSONField(name = "deviceNumber")
    public String deviceNumber;
    
    @JSONField(name = "channel")
    public String channel;
    
    /**
     * Returns null when the text parses to no object or to an empty one such as {}. Otherwise
     * fastjson maps the keys onto a new StudentInfo.
     */
    public static StudentInfo fromJson(String jsonData) {
        JSONObject jsonObject = JSON.parseObject(jsonData);
        if (jsonObject == null || jsonObject.isEmpty()) {
            return null;
        }
        StudentInfo studentInfo = jsonObject.toJavaObject(StudentInfo.class);
        return studentInfo;
    }
}
