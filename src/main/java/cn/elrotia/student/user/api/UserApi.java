/*
 * Declares the Retrofit endpoints for student profiles, labels, year lists, school and subject
 * search, and following. Each returns an RxJava Observable that performs the request when
 * subscribed. UserRepository is the caller: it builds the nested request bodies, picks which
 * service instance this interface is created on, and unwraps PageResult records. The nested
 * classes carry @JSONField names that set the JSON keys of the bodies.
 */
package cn.elrotia.student.user.api;

import cn.elrotia.student.user.bean.DictItem;
import cn.elrotia.student.user.bean.FollowedUser;
import cn.elrotia.student.user.bean.Label;
import cn.elrotia.student.user.bean.PageResult;
import cn.elrotia.student.user.bean.StudentInfo;

import com.alibaba.fastjson.annotation.JSONField;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * createStudent, getStudent and updateStudent share one path template and differ only by HTTP
 * method and body.
 */
public interface UserApi {
    
    // 创建用户信息
    @POST(ApiPaths.studentDetailPath)
    Observable<Object> createStudent(@Path("uid") String uid);

    // 更新头像
    @POST(ApiPaths.newUserInfoPath)
    Observable<Object> updateProfile(@Body ProfileUpdateRequest profileUpdateRequest);

    // 获取用户信息
    @GET(ApiPaths.studentDetailPath)
    Observable<StudentInfo> getStudent(@Path("uid") String uid);

    // 更新用户信息
    @PUT(ApiPaths.studentDetailPath)
    Observable<Object> updateStudent(@Path("uid") String uid, @Body StudentUpdateRequest studentUpdateRequest);

    // 获取一级标签
    @GET(ApiPaths.labelParentsPath)
    Observable<List<Label>> getLabelParents();

    // 获取指定分类的所有 label
    @GET(ApiPaths.labelPath)
    Observable<List<Label>> getLabels(@Query("pid") String pid);

    // 获取考研年份
    @GET(ApiPaths.kaoyanYearPath)
    Observable<List<String>> getKaoyanYears();

    // 获取入学年份
    @GET(ApiPaths.entranceYearPath)
    Observable<List<Integer>> getEntranceYears();

    @GET(ApiPaths.schoolPath)
    Observable<PageResult<DictItem>> searchSchools(@Query("key") String key, @Query("cursor") Integer cursor);

    /**
     * The first parameter is sent under the literal query name type[]. UserRepository passes "1",
     * "2" or "4" here, always with layer 3.
     */
    @GET(ApiPaths.subjectPath)
    Observable<PageResult<DictItem>> searchSubjects(@Query(value = "type[]") String type,
                                            @Query("key") String key,
                                            @Query("layer") Integer layer,
                                            @Query("cursor") Integer cursor,
                                            @Query("limit") Integer limit);

    /**
     * Fills both {uid} and {type} in the follow-list path. UserRepository calls this one with type
     * "1".
     */
    @GET(ApiPaths.followListPath)
    Observable<PageResult<FollowedUser>> getFollowListType1(@Path("uid") String uid,
                                             @Path("type") String type,
                                             @Query("cursor") Integer cursor,
                                             @Query("limit") Integer limit);

    /**
     * Same path and parameters as getFollowListType1. UserRepository calls this one with type "2".
     */
    @GET(ApiPaths.followListPath)
    Observable<PageResult<FollowedUser>> getFollowListType2(@Path("uid") String uid,
                                             @Path("type") String type,
                                             @Query("cursor") Integer cursor,
                                             @Query("limit") Integer limit);

    /**
     * Posts a FollowRelation body, and the response is delivered as a String.
     */
    @POST(ApiPaths.followPath)
    Observable<String> follow(@Body FollowRelation followRelation);

    /**
     * Body for updateProfile, carrying only the uid and avatar keys.
     */
    class ProfileUpdateRequest {
        @JSONField(name = "uid")
        public String uid;
        @JSONField(name = "avatar")
        public String avatar;

    }
    
    /**
     * Body for follow. status is a primitive int, so it is sent as 0 unless set.
     */
    class FollowRelation {
        @JSONField(name = "status")
        public int status;
        @JSONField(name = "userId")
        public String userId;
        @JSONField(name = "followUserId")
        public String followUserId;
    }
    
    /**
     * Body for updateStudent. All fields are boxed or references, and fastjson omits null fields
     * by default, so any field left unset is not sent.
     */
    class StudentUpdateRequest {
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "rxYear")
        public Integer rxYear;
        @JSONField(name = "sex")
        public Integer sex;
    
        @JSONField(name = "labelIds")
        public List<Integer> labelIds;
    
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
    
        @JSONField(name = "areaId")
        public Integer areaId;
        @JSONField(name = "area")
        public String area;
    }
    
    /**
     * Top of a three-level tree: CategoryRoot holds CategoryMiddle children, which hold
     * CategoryLeaf children. All three levels share the name, type and code keys.
     */
    class CategoryRoot {
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "type")
        public String type;
        @JSONField(name = "code")
        public String code;
        public boolean selected;
        
        @JSONField(name = "children")
        public List<CategoryMiddle> children;
    }

    class CategoryMiddle {
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "type")
        public String type;
        @JSONField(name = "code")
        public String code;
        public boolean selected;
        
        @JSONField(name = "children")
        public List<CategoryLeaf> children;
    }

    class CategoryLeaf {
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "type")
        public String type;
        @JSONField(name = "code")
        public String code;
        public boolean selected;
    }
}
