/*
 * Declares the Retrofit endpoints that InfoRepository calls, each returning an RxJava Observable.
 * Paths are relative, so the base URL comes from whichever ApiManager factory built the proxy.
 * Paged endpoints take cursor and limit and wrap results in PageResult. Several also take sidx and
 * sord sort arguments and a searchCount flag, and labels are sent under the lableId spelling. The
 * nested classes are fastjson-annotated shapes: LabelIdsBody is the PUT body, and ArticleGroup
 * with its company and work entries is the dream-articles response.
 */
package cn.elrotia.student.info.api;

import cn.elrotia.student.info.bean.AddressBean;
import cn.elrotia.student.info.bean.AnalysisBean;
import cn.elrotia.student.info.bean.CategoryBean;
import cn.elrotia.student.info.bean.KnowledgeBean;
import cn.elrotia.student.info.bean.LablesBean;
import cn.elrotia.student.info.bean.SubjectBean;
import cn.elrotia.student.network.PageResult;

import com.alibaba.fastjson.annotation.JSONField;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface InfoService {
    /**
     * Shares its path with the next two methods; they differ only in which query parameters are
     * sent, and Retrofit omits any query whose value is null.
     */
    @GET("v1/articles")
    Observable<PageResult<Info>> queryArticles(@Query("cursor") Integer cursor,
                                       @Query("limit") Integer limit,
                                       @Query("sidx") String sidx,
                                       @Query("sord") String sord,
                                       @Query("searchCount") boolean searchCount,
                                       @Query("lableId") String labelId);

    /**
     * Title search with no sort parameters.
     */
    @GET("v1/articles")
    Observable<PageResult<Info>> queryArticlesByTitle(@Query("cursor") Integer cursor,
                                              @Query("limit") Integer limit,
                                              @Query("searchCount") boolean searchCount,
                                              @Query("title") String title);

    @GET("v1/articles")
    Observable<PageResult<Info>> queryArticlesByTopic(@Query("topicId") String topicId,
                                              @Query("cursor") Integer cursor,
                                              @Query("limit") Integer limit,
                                              @Query("sidx") String sidx,
                                              @Query("sord") String sord,
                                              @Query("searchCount") boolean searchCount,
                                              @Query("lableId") String labelId);

    /**
     * Industry-articles query with sidx and sord; the Simple variant below sends the same filters
     * without sort parameters.
     */
    @GET("v1/industry/articles")
    Observable<PageResult<ArticleDetail>> queryIndustryArticles(@Query("cursor") String cursor,
                                                        @Query("limit") String limit,
                                                        @Query("sidx") String sidx,
                                                        @Query("sord") String sord,
                                                        @Query("searchCount") boolean searchCount,
                                                        @Query("lableId") String labelId,
                                                        @Query("recruitmented") String recruitmented);


    @GET("v1/industry/articles")
    Observable<PageResult<ArticleDetail>> queryIndustryArticlesSimple(@Query("cursor") String cursor,
                                                              @Query("limit") String limit,
                                                              @Query("searchCount") boolean searchCount,
                                                              @Query("lableId") String labelId,
                                                              @Query("recruitmented") String recruitmented);

    /**
     * Returns a bare list rather than a PageResult page.
     */
    @GET("v1/article/recommend")
    Observable<List<Info>> queryRecommendArticles();

    /**
     * The response is one object holding both the company list and the work list, parsed into
     * ArticleGroup.
     */
    @GET("v1/dream/articles")
    Observable<ArticleGroup> queryDreamArticles();

    @GET("v1/home/topic")
    Observable<List<SubJectBean>> queryHomeTopics(@Query("type") Integer type);

    /**
     * Entries of params are added as extra query parameters. InfoRepository fills the map with
     * subjectId, coreId and functionId only when they are non-empty.
     */
    @GET("v1/topic/articles")
    Observable<PageResult<Info>> queryTopicArticles(@Query("cursor") Integer cursor,
                                            @Query("limit") Integer limit,
                                            @Query("sidx") String sidx,
                                            @Query("sord") String sord,
                                            @Query("searchCount") boolean searchCount,
                                            @Query("topicId") String topicId,
                                            @QueryMap Map<String, String> params);

    /**
     * Same path as queryTopicArticles, but it takes a lableId and a recommended flag instead of
     * the free-form map.
     */
    @GET("v1/topic/articles")
    Observable<PageResult<Info>> queryRecommendedTopicArticles(@Query("cursor") Integer cursor,
                                                       @Query("limit") Integer limit,
                                                       @Query("sidx") String sidx,
                                                       @Query("sord") String sord,
                                                       @Query("searchCount") boolean searchCount,
                                                       @Query("lableId") String labelId,
                                                       @Query("recommended") boolean recommended);

    /**
     * InfoRepository always calls this with cursor 1, limit 40 and searchCount false.
     */
    @GET("v1/world/articles")
    Observable<PageResult<Info>> queryWorldArticles(@Query("cursor") Integer cursor,
                                            @Query("limit") Integer limit,
                                            @Query("searchCount") boolean searchCount);

    @GET("v1/lable/lables")
    Observable<List<InfoLabel>> queryLabels();

    @GET("v1/industries")
    Observable<List<IndustryBean>> queryIndustries();

    @GET("v2/common/collect/my/collect/company")
    Observable<PageResult<AnalysisBean>> queryCompanyCollects(@Query("cursor") Integer cursor,
                                                      @Query("limit") Integer limit);

    @GET("v2/common/collect/my/collect/industry")
    Observable<PageResult<AnalysisBean>> queryIndustryCollects(@Query("cursor") Integer cursor,
                                                       @Query("limit") Integer limit);

    /**
     * Retrofit replaces {uid} with the uid argument, URL-encoded.
     */
    @GET("v1/user/{uid}/lable")
    Observable<List<InfoLabel>> queryUserLabels(@Path("uid") String uid);

    /**
     * InfoRepository ignores the response body, so it is typed as Object.
     */
    @PUT("v1/user/{uid}/lable")
    Observable<Object> updateUserLabels(@Path("uid") String uid,
                                @Body LabelIdsBody body);

    @GET("v1/subject/topic")
    Observable<List<CategoryBean>> queryTopicSubjects(@Query("topicId") String topicId);

    @GET("v1/subject/categories/details")
    Observable<SubjectBean> querySubjectCategoryDetail(@Query("subjectId") String subjectId,
                                               @Query("type") Integer type);


    /**
     * Both collect methods use this path; the second one adds a type query filter.
     */
    @GET("v1/user/{uid}/article/collect")//   请求文章
    Observable<PageResult<Info>> queryUserCollectedArticles(@Path("uid") String uid,
                                                    @Query("cursor") Integer cursor,
                                                    @Query("limit") Integer limit,
                                                    @Query("searchCount") boolean searchCount,
                                                    @Query("sidx") String sidx,
                                                    @Query("sord") String sord);

    @GET("v1/user/{uid}/article/collect")
    Observable<PageResult<Info>> queryUserCollectedByType(@Path("uid") String uid,
                                                  @Query("type") Integer type,
                                                  @Query("cursor") Integer cursor,
                                                  @Query("limit") Integer limit,
                                                  @Query("searchCount") boolean searchCount,
                                                  @Query("sidx") String sidx,
                                                  @Query("sord") String sord);

    /**
     * These three sys endpoints return unpaged filter lists, and InfoRepository prefixes each with
     * a "-1" entry.
     */
    @GET("sys/v1/core/capability/getNoPage")
    Observable<List<EssenceFilterBean>> queryCapabilities();

    @GET("sys/v1/function/getNoPageList")
    Observable<List<EssenceFilterBean>> queryFunctions();

    @GET("sys/v1/subjectAbility/list")
    Observable<List<EssenceFilterBean>> queryAbilities();

    /**
     * id carries the categoryId passed to InfoRepository.loadKnowledgeList.
     */
    @GET("v2/subject/knowledge")// 获取知识
    Observable<PageResult<KnowledgeBean>> queryKnowledge(@Query("cursor") Integer cursor,
                                                 @Query("limit") Integer limit,
                                                 @Query("id") String id,
                                                 @Query("subjectId") String subjectId);



    /**
     * Member classes of an interface are implicitly public and static, so these can be created and
     * parsed without an InfoService instance. fastjson writes labelIds under the key lableIds;
     * InfoRepository fills it with ids parsed by Long.valueOf.
     */
    class LabelIdsBody {
        @JSONField(name = "lableIds")
        public List<Long> labelIds;
    }

    /**
     * InfoRepository iterates both lists without null checks.
     */
    class ArticleGroup {
        @JSONField(name = "companyArticles")
        public List<CompanyArticle> companyArticles;
        @JSONField(name = "workArticles")
        public List<WorkArticle> workArticles;
    }

    /**
     * JSON key industryLableName fills industryLabelName. A missing value stays null, and
     * InfoRepository replaces it with an empty string.
     */
    class CompanyArticle {
        @JSONField(name = "companyId")
        public String companyId;
        @JSONField(name = "companyLogo")
        public String companyLogo;
        @JSONField(name = "companyName")
        public String companyName;
        @JSONField(name = "industryLableName")
        public String industryLabelName;
    }


    /**
     * JSON id fills articleId, and logo fills logoUrl, which InfoRepository uses as the cover when
     * cover is empty.
     */
    class WorkArticle {
        @JSONField(name = "id")
        public String articleId;
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "cover")
        public String cover;
        @JSONField(name = "logo")
        public String logoUrl;
        /**
         * A boxed Long, so an absent closingTime stays null rather than becoming 0.
         */
        @JSONField(name = "closingTime")
        public Long closingTime;
        @JSONField(name = "addresses")
        public List<AddressBean> addresses;
        @JSONField(name = "industryLableName")
        public String industryLabelName;
        @JSONField(name = "companyName")
        public String companyName;
        /**
         * The label list InfoRepository joins into one demand string.
         */
        @JSONField(name = "demandLables")
        public List<LablesBean> demandLabels;
    }

}
