/*
 * Wraps UserApi calls into RxJava pipelines as a lazily created singleton. Two UserApi instances
 * are built from ApiManager on first use: the primary one serves profile, label, year and follow
 * calls, and the secondary one serves school and subject search. Creating or updating a profile
 * chains a fresh getStudent fetch after the write, then records login state, avatar and the
 * refreshed info as side effects. Paged endpoints are reduced to their records list. The label
 * tree is assembled from one root request plus one request per root.
 */
package cn.elrotia.student.user.api;

import cn.elrotia.student.network.ApiManager;
import cn.elrotia.student.user.UserPrefs;
import cn.elrotia.student.user.bean.DictItem;
import cn.elrotia.student.user.bean.FollowedUser;
import cn.elrotia.student.user.bean.Label;
import cn.elrotia.student.user.bean.LabelParent;
import cn.elrotia.student.user.bean.PageResult;
import cn.elrotia.student.user.bean.StudentInfo;
import cn.elrotia.student.user.image.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public class UserRepository {

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * then, and class initialization keeps it from being created twice.
     */
    private static class InstanceHolder {
        private final static UserRepository instance = new UserRepository();
    }

    public static UserRepository getInstance() {
        return InstanceHolder.instance;
    }

    private UserRepository() {

    }

    /**
     * Cached once created; getPrimaryApi builds it from ApiManager's career service on first use.
     * A non-null value assigned from outside is used as is.
     */
    public UserApi primaryApi;

    private UserApi getPrimaryApi() {
        if (primaryApi == null) {
            primaryApi = ApiManager.getInstance().getCareerService(UserApi.class);
        }

        return primaryApi;
    }

    /**
     * Cached like primaryApi but built from ApiManager's base-auth service. Only the school and
     * subject searches use it.
     */
    public UserApi secondaryApi;

    private UserApi getSecondaryApi() {
        if (secondaryApi == null) {
            secondaryApi = ApiManager.getInstance().getBaseAuthService(UserApi.class);
        }

        return secondaryApi;
    }

    /**
     * The POST response is discarded: flatMap turns its emission into a getStudent request for the
     * same uid, so the caller receives the freshly fetched StudentInfo. If either request fails,
     * the error reaches the subscriber and the doOnNext side effects never run.
     */
    public Observable<StudentInfo> updateProfile(final String uid, final String avatar) {
        UserApi.ProfileUpdateRequest request = new UserApi.ProfileUpdateRequest();
        request.uid = uid;
        request.avatar = avatar;

        return getPrimaryApi().updateProfile(request)
                .flatMap(new Function<Object, ObservableSource<StudentInfo>>() {
                    @Override
                    public ObservableSource<StudentInfo> apply(Object o) throws Exception {
                        return getStudent(uid);
                    }
                })
                .doOnNext(new Consumer<StudentInfo>() {
                    @Override
                    public void accept(StudentInfo info) throws Exception {
                        // Runs on the fetched info before the subscriber sees it. Marks the user
                        // as logged in and stores the avatar the server returned.
                        UserPrefs.setLoginStatus(Boolean.TRUE);
                        UserPrefs.setAccountAvatar(info.avatar);

                        // Stamped locally in epoch milliseconds, overwriting any updateTime the
                        // server sent, before the info is handed to ImageLoader.
                        info.updateTime = System.currentTimeMillis();
                        ImageLoader.getInstance().setUserInfo(info);
                    }
                });
    }

    /**
     * Same chain as updateProfile, except the first call is a POST to the student path with no
     * body.
     */
    public Observable<StudentInfo> createStudent(final String uid) {
        return getPrimaryApi().createStudent(uid)
                .flatMap(new Function<Object, ObservableSource<StudentInfo>>() {
                    @Override
                    public ObservableSource<StudentInfo> apply(Object o) throws Exception {
                        return getStudent(uid);
                    }
                })
                .doOnNext(new Consumer<StudentInfo>() {
                    @Override
                    public void accept(StudentInfo info) throws Exception {
                        UserPrefs.setLoginStatus(Boolean.TRUE);
                        UserPrefs.setAccountAvatar(info.avatar);

                        info.updateTime = System.currentTimeMillis();
                        ImageLoader.getInstance().setUserInfo(info);
                    }
                });
    }

    public Observable<StudentInfo> getStudent(String uid) {
        return getPrimaryApi().getStudent(uid);
    }

    /**
     * Copies the editable fields of info into a request body and sends it with PUT. On success it
     * emits the same info object the caller passed in, not anything parsed from the response.
     */
    public Observable<StudentInfo> updateStudent(final String uid, final StudentInfo info) {
        UserApi.StudentUpdateRequest request = new UserApi.StudentUpdateRequest();
        request.name = info.name;
        request.rxYear = info.rxYear;

        request.sex = info.sex;

        request.labelIds = info.labelIds;

        request.area = info.area;

        request.schoolId = info.schoolId;
        request.schoolName = info.schoolName;
        request.subjectId = info.subjectId;
        request.subjectName = info.subjectName;
        request.masterSchoolId = info.masterSchoolId;
        request.masterSchoolName = info.masterSchoolName;
        request.masterSubjectId = info.masterSubjectId;
        request.masterSubjectName = info.masterSubjectName;

        return getPrimaryApi().updateStudent(uid, request)
                .map(new Function<Object, StudentInfo>() {
                    @Override
                    public StudentInfo apply(Object o) throws Exception {
                        // The response body is ignored; info is final so this callback can return
                        // it.
                        return info;
                    }
                })
                .doOnNext(new Consumer<StudentInfo>() {
                    @Override
                    public void accept(StudentInfo info) throws Exception {
                        // Unlike updateProfile and createStudent, this path writes no login flag,
                        // avatar or timestamp.
                        ImageLoader.getInstance().setUserInfo(info);
                    }
                });
    }

    public Observable<List<Label>> getRootLabels() {
        return getPrimaryApi().getLabelParents();
    }

    public Observable<List<Label>> getLabels(String pid) {
        return getPrimaryApi().getLabels(pid);
    }

    /**
     * Builds the two-level label list. It fetches the roots, then for each root fetches its
     * children with getLabels(root.id) and wraps the root's id and name plus the children in a
     * LabelParent.
     */
    public Observable<List<LabelParent>> getLabelTree() {
        return getRootLabels()
                .flatMap(new Function<List<Label>, Observable<List<LabelParent>>>() {
                    @Override
                    public Observable<List<LabelParent>> apply(List<Label> labels) throws Exception {
                        // toList gathers the LabelParents into one list that is emitted once. With
                        // zero roots it emits an empty list.
                        return Observable
                                .fromIterable(labels)
                                .concatMap(new Function<Label, Observable<LabelParent>>() {
                                    @Override
                                    public Observable<LabelParent> apply(final Label label) throws Exception {
                                        return getLabels(label.id)
                                                .map(new Function<List<Label>, LabelParent>() {
                                                    @Override
                                                    public LabelParent apply(List<Label> labels) throws Exception {
                                                        LabelParent parent = new LabelParent();
                                                        parent.id = label.id;
                                                        parent.name = label.name;
                                                        parent.labels = labels;

                                                        return parent;
                                                    }
                                                });
                                    }
                                })
                                .toList()
                                .toObservable();
                    }
                });
    }

    public Observable<List<Integer>> getEntranceYears() {
        return getPrimaryApi().getEntranceYears();
    }

    /**
     * Asks the secondary service for one page of subjects with type "1", layer 3 and a fixed limit
     * of 20. The cursor is passed through for paging, and only the records are returned.
     */
    public Observable<List<DictItem>> getSubjects(String key, Integer cursor) {
        return getSecondaryApi().searchSubjects("1", key, 3, cursor, 20)
                .map(new Function<PageResult<DictItem>, List<DictItem>>() {
                    @Override
                    public List<DictItem> apply(PageResult<DictItem> result) throws Exception {
                        return result.records;
                    }
                });
    }

    /**
     * Merges two subject searches for the same key, each with layer 3, limit 40 and no cursor:
     * type "2" first, then type "4" once the first has emitted. Each non-empty batch is preceded
     * by a header DictItem that has only its name set. Example: if the first search returns A, B
     * and the second returns C, the result is 学术硕士, A, B, 专业硕士, C. If the first returns nothing,
     * the result is 专业硕士, C.
     */
    public Observable<List<DictItem>> searchSubjectsWithDegrees(final String key) {
        return getSecondaryApi().searchSubjects("2", key, 3, null, 40)
                .map(new Function<PageResult<DictItem>, List<DictItem>>() {
                    @Override
                    public List<DictItem> apply(PageResult<DictItem> result) throws Exception {
                        // records is changed in place, so the parsed list must support add and
                        // must not be null.
                        List<DictItem> items = result.records;

                        if (items.size() > 0) {
                            DictItem item = new DictItem();
                            item.name = "学术硕士";
                            items.add(0, item);
                        }

                        return items;
                    }
                })
                .flatMap(new Function<List<DictItem>, Observable<List<DictItem>>>() {
                    @Override
                    public Observable<List<DictItem>> apply(final List<DictItem> list) {
                        return getSecondaryApi()
                                .searchSubjects("4", key, 3, null, 40)
                                .map(new Function<PageResult<DictItem>, List<DictItem>>() {
                                    @Override
                                    public List<DictItem> apply(PageResult<DictItem> result) {
                                        List<DictItem> items = result.records;

                                        if (items.size() > 0) {
                                            DictItem item = new DictItem();
                                            item.name = "专业硕士";
                                            // Adding at list.size() appends, so this header
                                            // follows the first batch.
                                            list.add(list.size(), item);
                                        }

                                        list.addAll(items);
                                        return list;
                                    }
                                });
                    }
                });
    }

    /**
     * Returns one page of school records from the secondary service for the given key and cursor.
     */
    public Observable<List<DictItem>> searchSchools(boolean isMaster, boolean isKeyword, String key, Integer cursor) {
        return getSecondaryApi().searchSchools(key, cursor)
                .map(new Function<PageResult<DictItem>, List<DictItem>>() {
                    @Override
                    public List<DictItem> apply(PageResult<DictItem> result) throws Exception {
                        return result.records;
                    }
                });
    }

    /**
     * Passes "2" as the {type} path segment and returns only the page's records.
     */
    public Observable<List<FollowedUser>> getFollowingUsers(Integer cursor, Integer limit, String uid) {
        return getPrimaryApi().getFollowListType2(uid, "2", cursor, limit)
                .map(new Function<PageResult<FollowedUser>, List<FollowedUser>>() {
                    @Override
                    public List<FollowedUser> apply(PageResult<FollowedUser> result) throws Exception {
                        return result.records;
                    }
                });
    }

    /**
     * Same as getFollowingUsers, but sends type "1" through getFollowListType1.
     */
    public Observable<List<FollowedUser>> getFollowerUsers(Integer cursor, Integer limit, String uid) {
        return getPrimaryApi().getFollowListType1(uid, "1", cursor, limit)
                .map(new Function<PageResult<FollowedUser>, List<FollowedUser>>() {
                    @Override
                    public List<FollowedUser> apply(PageResult<FollowedUser> result) throws Exception {
                        return result.records;
                    }
                });
    }

    /**
     * Forwards the relation body unchanged to the primary service.
     */
    public Observable<String> follow(UserApi.FollowRelation followRelation) {
        return getPrimaryApi().follow(followRelation);
    }
}
