package cn.elrotia.student.home;

public class HomeApiPaths {

    /**
     * 名师课堂
     */
    // 经典名课  v1/subject/topic
    final static String topicPath = "v1/subject/topic";

    // 名师课堂题目  v2/subject/knowledge
    final static String knowledgePath = "v2/subject/knowledge";

    // 免费微课    v1/subject/categories/details
    final static String categoryDetailsPath = "v1/subject/categories/details";


    /**
     *  资讯
     */

    //  为我推荐 v1/article/recommend
    final static String recommendArticlePath = "v1/article/recommend";

    //  文章列表 v1/articles
    final static String articlesPath = "v1/articles";


    //  我的收藏 v1/user/{uid}/article/collect
    final static String userArticleCollectPath = "v1/user/{uid}/article/collect";


    //  收藏行业 v2/common/collect/my/collect/industry
    final static String industryCollectPath = "v2/common/collect/my/collect/industry";

    //  收藏企业 v2/common/collect/my/collect/company
    final static String companyCollectPath = "v2/common/collect/my/collect/company";


    /**
     * 标签相关
     */

    //  获得配置标签 v1/lable/lables
    final static String labelsPath = "v1/lable/lables";

    //  用户添加标签 v1/user/{uid}/lable
    final static String userLabelPath = "v1/user/{uid}/lable";


    /**
     *  行业类
     */

    //  行业列表 v1/industries
    final static String industriesPath = "v1/industries";


    //  行业文章 v1/industry/articles
    final static String industryArticlesPath = "v1/industry/articles";

    /**
     *  天下类
     */

    //  天下文章 v1/world/articles
    final static String worldArticlesPath = "v1/world/articles";


    /**
     * 梦想
     */

    //  首页专题 v1/home/topic
    final static String homeTopicPath = "v1/home/topic";

    //  梦想文章 v1/dream/articles
    final static String dreamArticlesPath = "v1/dream/articles";

    //  专题文章 v1/topic/articles
    final static String topicArticlesPath = "v1/topic/articles";

    //  获得科目能力 sys/v1/subjectAbility/list
    final static String subjectAbilityListPath = "sys/v1/subjectAbility/list";

    //  获得能力 sys/v1/core/capability/getNoPage
    final static String capabilityNoPagePath = "sys/v1/core/capability/getNoPage";

    //  获得模型功能 sys/v1/function/getNoPageList
    final static String functionNoPageListPath = "sys/v1/function/getNoPageList";


}
