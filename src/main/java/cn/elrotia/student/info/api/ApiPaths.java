/*
 * Collects relative endpoint paths for subject, article, label, industry and collection requests
 * as package-private constants, so only classes in this package can read them.
 */
package cn.elrotia.student.info.api;

public class ApiPaths {

    //专题
    static final String topicPath = "v1/subject/topic";
    static final String knowledgePath = "v2/subject/knowledge";

    static final String subjectCategoriesPath = "v1/subject/categories/details";

    static final String recommendArticlesPath = "v1/article/recommend";

    //文章列表
    static final String articlesPath = "v1/articles";

    //文章用户收藏
    static final String userCollectPath = "v1/user/{uid}/article/collect";

    /**
     * Version prefixes differ from path to path, so each string carries its own v1 or v2 rather
     * than sharing one.
     */
    static final String industryCollectPath = "v2/common/collect/my/collect/industry";

    static final String companyCollectPath = "v2/common/collect/my/collect/company";

    //标签列表
    static final String labelsPath = "v1/lable/lables";

    /**
     * Like the user collect path, it contains a {uid} segment that must be replaced before the
     * path is requested.
     */
    static final String userLabelPath = "v1/user/{uid}/lable";

    //产业
    static final String industriesPath = "v1/industries";

    static final String industryArticlesPath = "v1/industry/articles";

    static final String worldArticlesPath = "v1/world/articles";

    //首页专题列表
    static final String homeTopicPath = "v1/home/topic";

    static final String dreamArticlesPath = "v1/dream/articles";

    //文章话题
    static final String topicArticlesPath = "v1/topic/articles";

    /**
     * The last three paths sit under a sys/ prefix rather than a bare version prefix.
     */
    static final String subjectAbilityListPath = "sys/v1/subjectAbility/list";

    static final String capabilityListPath = "sys/v1/core/capability/getNoPage";

    static final String functionListPath = "sys/v1/function/getNoPageList";

}
