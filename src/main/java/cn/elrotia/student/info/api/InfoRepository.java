/*
 * Turns the Retrofit InfoService calls into the Observables the app consumes. Most loaders emit
 * only the records list of a PageResult page, and several prepend or append entries built here.
 * The two label loaders and the world-headline loader read InfoCache first and write fetched data
 * back to it. InfoService proxies are created lazily from four ApiManager factory methods and then
 * reused, and the repository itself is one singleton sharing the InfoCache singleton.
 * DataModeUtils.isDataMode() decides when cached JSON may be reused, and in loadWorldHeadlines it
 * also clears the whole cache.
 */
package cn.elrotia.student.info.api;

import android.text.TextUtils;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.student.R;
import cn.elrotia.student.common.MyApplication;
import cn.elrotia.student.info.TextListFormatter;
import cn.elrotia.student.info.bean.AddressBean;
import cn.elrotia.student.info.bean.AnalysisBean;
import cn.elrotia.student.info.bean.CategoryBean;
import cn.elrotia.student.info.bean.KnowledgeBean;
import cn.elrotia.student.info.bean.LablesBean;
import cn.elrotia.student.info.bean.SubjectBean;
import cn.elrotia.student.network.ApiManager;
import cn.elrotia.student.network.PageResult;
import cn.elrotia.student.widget.DataModeUtils;

import com.alibaba.fastjson.JSON;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoRepository {

    /**
     * Each proxy stays null until its getter first runs and is then reused. All four implement
     * InfoService but come from different ApiManager factory methods.
     */
    private InfoService subjectService;
    private InfoService infoService;
    private InfoService topicService;
    private InfoService capabilityService;

    /**
     * The shared InfoCache singleton, assigned once in the constructor.
     */
    private InfoCache infoCache;

    /**
     * Skips null entries and keeps only addresses whose parentId is exactly "0" (TextUtils.equals
     * also accepts a null parentId), then joins their names with
     * TextListFormatter.joinWithEllipsis. For example, parentIds "0", "12", "0" contribute the
     * first and third names. The list itself must be non-null, because size() is called on it.
     */
    private String joinAddressNames(List<AddressBean> addresses) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.get(i) != null && TextUtils.equals(addresses.get(i).parentId,"0")) {
                names.add(addresses.get(i).name);
            }
        }
        return TextListFormatter.joinWithEllipsis(names);
    }


    /**
     * Collects the name of every non-null label in order, null names included, and joins them with
     * TextListFormatter.joinWithEtc; a null list throws on size().
     */
    private String joinLabelNames(List<LablesBean> labels) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < labels.size(); i++) {
            if (labels.get(i) != null) {
                names.add(labels.get(i).name);
            }
        }
        return TextListFormatter.joinWithEtc(names);
    }

    private InfoRepository() {
        infoCache = InfoCache.getInstance();
    }

    /**
     * Holder idiom: the repository is built once, on the first getInstance call, and its
     * constructor fetches InfoCache at that moment.
     */
    private static class InstanceHolder {
        private static final InfoRepository instance = new InfoRepository();
    }

    public static InfoRepository getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Created on the first call and stored in the field, so later calls return the same proxy; the
     * other three getters follow the same pattern with their own factory method.
     */
    private InfoService getCapabilityService() {
        if (capabilityService == null) {
            capabilityService = ApiManager.getInstance().getBaseService(InfoService.class);
        }
        return capabilityService;
    }

    private InfoService getSubjectService() {
        if (subjectService == null) {
            subjectService = ApiManager.getInstance().getCourseService(InfoService.class);
        }
        return subjectService;
    }


    private InfoService getTopicService() {
        if (topicService == null) {
            topicService = ApiManager.getInstance().getCareerNoAuthService(InfoService.class);
        }
        return topicService;
    }

    private InfoService getInfoService() {
        if (infoService == null) {
            infoService = ApiManager.getInstance().getCareerService(InfoService.class);
        }
        return infoService;
    }

    /**
     * Subscribes on the RxJava io scheduler and delivers results on the Android main thread. It is
     * the only loader here that applies schedulers itself; the others return the Observable
     * without subscribeOn or observeOn.
     */
    public Observable<SubjectBean> loadSubjectDetail(String subjectId, int type) {
        return getInfoService().querySubjectCategoryDetail(subjectId, type)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }




    /**
     * categoryId is sent as the service's id query parameter. Only the records list of the
     * returned page is emitted, and the page metadata is dropped.
     */
    public Observable<List<KnowledgeBean>> loadKnowledgeList(int cursor, int limit, String categoryId, String subjectId) {
        return getInfoService()
                .queryKnowledge(cursor, limit, categoryId, subjectId)
                .map(new Function<PageResult<KnowledgeBean>, List<KnowledgeBean>>() {
                    @Override
                    public List<KnowledgeBean> apply(@io.reactivex.annotations.NonNull PageResult<KnowledgeBean> knowledgeBeanPageResult) throws Exception {
                        return knowledgeBeanPageResult.records;
                    }
                });
    }

    /**
     * The map returns its input unchanged, so the emitted list is exactly what queryHomeTopics
     * produced; id is sent as the type query.
     */
    public Observable<List<SubJectBean>> loadSubjectHome(int id) {
        return getInfoService()
                .queryHomeTopics(id)
                .map(new Function<List<SubJectBean>, List<SubJectBean>>() {
                    @Override
                    public List<SubJectBean> apply(List<SubJectBean> subJectBeans) throws Exception {
                        return subJectBeans;
                    }
                });
    }


    public Observable<List<CategoryBean>> loadSubjectTopics(String topicId) {
        return getInfoService().queryTopicSubjects(topicId);
    }

    /**
     * Each of subjectId, coreId and functionId goes into the query map only when it is non-empty.
     * For example, subjectId "3", coreId "" and functionId null send just subjectId=3. Results are
     * sorted by za.public_time, descending, with searchCount false.
     */
    public Observable<List<Info>> loadArticlesByLabel(Integer cursor, Integer limit, String topicId, String subjectId, String coreId, String functionId) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(subjectId)) {
            params.put("subjectId", subjectId);
        }
        if (!TextUtils.isEmpty(coreId)) {
            params.put("coreId", coreId);
        }
        if (!TextUtils.isEmpty(functionId)) {
            params.put("functionId", functionId);
        }
        return getInfoService()
                .queryTopicArticles(cursor, limit, "za.public_time", "desc", false, topicId, params)
                .map(new Function<PageResult<Info>, List<Info>>() {
                    @Override
                    public List<Info> apply(PageResult<Info> result) throws Exception {
                        // A null page or null records becomes an empty list, so subscribers always
                        // get a list; in RxJava 2 a null result from map ends the stream with a
                        // NullPointerException.
                        return result != null && result.records != null ? result.records : new ArrayList<Info>();
                    }
                });
    }

    public Observable<List<InfoLabel>> loadInfoLabels(String userId) {
        // 未登录时只返回一个空标签
        if (!MyApplication.getApp().isLogined()) {
            // Logged-out users get this one-element list without any cache read or network
            // request.
            List<InfoLabel> labels = new ArrayList<>();
            final InfoLabel addLabel = new InfoLabel();
            labels.add(addLabel);
            return Observable.just(labels);
        }
        // 先从缓存读取用户标签
        String json = infoCache.getUserInfoLabelCache();
        // The cache is skipped while data mode is on. An empty or absent entry, or JSON that
        // parses to null, also falls through to the network request.
        if (!DataModeUtils.isDataMode() && !TextUtils.isEmpty(json)) {
            List<InfoLabel> labels = JSON.parseArray(json, InfoLabel.class);
            if (labels != null) {
                // Decoration shared with the network path and saveUserLabels. A non-empty list
                // gets an "all" label with labelId "0" at index 0, and every list gets a label
                // with no fields set at the end. For example, [A, B] becomes [all, A, B, blank],
                // and [] becomes [blank].
                if ((labels.size() > 0)) {
                    final InfoLabel addLabel = new InfoLabel();
                    addLabel.name = BaseApplication.getContext().getResources().getString(R.string.all_info_label);
                    addLabel.labelId = "0";
                    labels.add(0, addLabel);
                }
                final InfoLabel addLabel = new InfoLabel();
                labels.add(addLabel);
                return Observable.just(labels);
            }
        }
        // 网络获取用户标签
        return getInfoService().queryUserLabels(userId)
                .map(new Function<List<InfoLabel>, List<InfoLabel>>() {
                    @Override
                    public List<InfoLabel> apply(List<InfoLabel> labels) throws Exception {
                        // The raw server list is cached before decoration, so the cached JSON
                        // never holds the added entries and the cache path above decorates it the
                        // same way.
                        infoCache.saveUserInfoLabels(JSON.toJSONString(labels));
                        if (labels.size() > 0) {
                            final InfoLabel addLabel = new InfoLabel();
                            addLabel.name = BaseApplication.getContext().getResources().getString(R.string.all_info_label);
                            addLabel.labelId = "0";
                            labels.add(0, addLabel);
                        }
                        final InfoLabel addLabel = new InfoLabel();
                        labels.add(addLabel);
                        return labels;
                    }
                });
    }

    /**
     * topicId is sent as topicId and labelId as lableId. Results are sorted by za.public_time,
     * descending, and only the page records are emitted.
     */
    public Observable<List<Info>> loadArticlesByTopic(String topicId, Integer cursor, Integer limit, String labelId) {
        return getInfoService()
                .queryArticlesByTopic(topicId, cursor, limit, "za.public_time", "desc", false, labelId)
                .map(new Function<PageResult<Info>, List<Info>>() {
                    @Override
                    public List<Info> apply(PageResult<Info> result) throws Exception {
                        return result.records;
                    }
                });
    }

    // 前两项为公司，后两项为工作梦想
    public List<RecommendDreamArticle> mergeRecommended(List<RecommendDreamArticle> companies, List<RecommendDreamArticle> works) {
        // Keeps at most the first two companies followed by at most the first two works, so the
        // result has zero to four items. For example, three companies and one work give [c0, c1,
        // w0]. Both lists must be non-null.
        List<RecommendDreamArticle> dreamArticles = new ArrayList<>(companies.size() + works.size());
        if (companies.size() >= 2) {
            dreamArticles.addAll(companies.subList(0, 2));
        } else {
            dreamArticles.addAll(companies);
        }
        if (works.size() >= 2) {
            dreamArticles.addAll(works.subList(0, 2));
        } else {
            dreamArticles.addAll(works);
        }
        return dreamArticles;
    }


    /**
     * Title search without sort parameters; emits the page records.
     */
    public Observable<List<Info>> loadArticlesByTitle(Integer cursor, Integer limit, String title) {
        return getInfoService()
                .queryArticlesByTitle(cursor, limit, false, title)
                .map(new Function<PageResult<Info>, List<Info>>() {
                    @Override
                    public List<Info> apply(PageResult<Info> result) throws Exception {
                        return result.records;
                    }
                });
    }

    /**
     * Every labelId must parse as a long. Otherwise Long.valueOf throws right here, before any
     * request is made or an Observable is returned. Ids keep the order of the labels list.
     */
    public Observable<List<InfoLabel>> saveUserLabels(String userId, List<InfoLabel> labels) {
        final InfoService.LabelIdsBody body = new InfoService.LabelIdsBody();
        body.labelIds = new ArrayList<>();
        for (InfoLabel label : labels) {
            body.labelIds.add(Long.valueOf(label.labelId));
        }
        return getInfoService().updateUserLabels(userId, body)
                .map(new Function<Object, List<InfoLabel>>() {
                    @Override
                    public List<InfoLabel> apply(Object obj) throws Exception {
                        // 保存到缓存中
                        infoCache.saveUserInfoLabels(JSON.toJSONString(labels));
                        // The caller's own list is decorated in place after being cached
                        // undecorated, so the list passed in ends up holding the "all" entry and
                        // the trailing blank entry as well.
                        if (labels.size() > 0) {
                            final InfoLabel addLabel = new InfoLabel();
                            addLabel.name = BaseApplication.getContext().getResources().getString(R.string.all_info_label);
                            addLabel.labelId = "0";
                            labels.add(0, addLabel);
                        }
                        final InfoLabel addLabel = new InfoLabel();
                        labels.add(addLabel);
                        return labels;
                    }
                });
    }

    public Observable<List<EssenceFilterBean>> loadEssenceFilters() {
        // Prepends a "不限" entry with filterId "-1" to the capability list from the base service.
        // add(0, ...) modifies the list the service returned.
        return getCapabilityService().queryCapabilities().map(new Function<List<EssenceFilterBean>, List<EssenceFilterBean>>() {
            @Override
            public List<EssenceFilterBean> apply(@io.reactivex.annotations.NonNull List<EssenceFilterBean> essenceFilterBeans) throws Exception {
                EssenceFilterBean essenceFilterBean = new EssenceFilterBean();
                essenceFilterBean.filterId = "-1";
                essenceFilterBean.name = "不限";// 能力
                essenceFilterBeans.add(0, essenceFilterBean);
                return essenceFilterBeans;
            }
        });
    }

    /**
     * Paged company collections; only the records are emitted.
     */
    public Observable<List<AnalysisBean>> loadCompanyCollects(Integer cursor, Integer limit) {
        return getInfoService()
                .queryCompanyCollects(cursor, limit)
                .map(new Function<PageResult<AnalysisBean>, List<AnalysisBean>>() {
                    @Override
                    public List<AnalysisBean> apply(PageResult<AnalysisBean> result) throws Exception {
                        return result.records;
                    }
                });
    }

    /**
     * Paged industry collections; only the records are emitted.
     */
    public Observable<List<AnalysisBean>> loadIndustryCollects(Integer cursor, Integer limit) {
        return getInfoService()
                .queryIndustryCollects(cursor, limit)
                .map(new Function<PageResult<AnalysisBean>, List<AnalysisBean>>() {
                    @Override
                    public List<AnalysisBean> apply(PageResult<AnalysisBean> result) throws Exception {
                        return result.records;
                    }
                });
    }

    /**
     * type is sent as a query filter. Items are sorted by zuc.collect_time, descending, and only
     * the page records are emitted.
     */
    public Observable<List<Info>> loadCollectedArticlesByType(Integer cursor, Integer limit, String userId, int type) {
        return getInfoService()
                .queryUserCollectedByType(userId, type, cursor, limit, false, "zuc.collect_time", "desc")
                .map(new Function<PageResult<Info>, List<Info>>() {
                    @Override
                    public List<Info> apply(PageResult<Info> result) throws Exception {
                        return result.records;
                    }
                });
    }

    /**
     * Same as loadCollectedArticlesByType without the type filter.
     */
    public Observable<List<Info>> loadUserCollectedArticles(Integer cursor, Integer limit, String userId) {
        return getInfoService()
                .queryUserCollectedArticles(userId, cursor, limit, false, "zuc.collect_time", "desc")
                .map(new Function<PageResult<Info>, List<Info>>() {
                    @Override
                    public List<Info> apply(PageResult<Info> result) throws Exception {
                        return result.records;
                    }
                });
    }

    public Observable<List<EssenceFilterBean>> loadEssenceFilterList() {
        // Same prepending as loadEssenceFilters, applied to the function list.
        return getCapabilityService().queryFunctions().map(new Function<List<EssenceFilterBean>, List<EssenceFilterBean>>() {
            @Override
            public List<EssenceFilterBean> apply(@io.reactivex.annotations.NonNull List<EssenceFilterBean> functionBeans) throws Exception {
                EssenceFilterBean filterBean = new EssenceFilterBean();
                filterBean.filterId = "-1";
                filterBean.name = "不限";// 功能
                functionBeans.add(0, filterBean);
                return functionBeans;
            }
        });
    }

    public Observable<List<InfoLabel>> loadInfoLabelList() {
        // 先从缓存读取
        String json = infoCache.getInfoLabelCache();
        // Unlike loadInfoLabels, this reads a key shared by all accounts and returns the list
        // without added entries. Data mode or an empty entry sends the request instead.
        if (!DataModeUtils.isDataMode() && !TextUtils.isEmpty(json)) {
            List<InfoLabel> labels = JSON.parseArray(json, InfoLabel.class);
            if (labels != null) {
                return Observable.just(labels);
            }
        }
        // 网络获取
        return getInfoService().queryLabels()
                .doOnNext(new io.reactivex.functions.Consumer<List<InfoLabel>>() {
                    @Override
                    public void accept(List<InfoLabel> labels) throws Exception {
                        infoCache.saveInfoLabelCache(JSON.toJSONString(labels));
                    }
                });
    }

    /**
     * Uses the industry-articles variant without sort parameters; cursor and limit are passed as
     * strings.
     */
    public Observable<List<ArticleDetail>> loadIndustryArticles(String cursor, String limit, String labelId, String recruitmented) {
        return getInfoService()
                .queryIndustryArticlesSimple(cursor, limit, false, labelId, recruitmented)
                .map(new Function<PageResult<ArticleDetail>, List<ArticleDetail>>() {
                    @Override
                    public List<ArticleDetail> apply(PageResult<ArticleDetail> result) throws Exception {
                        return result.records;
                    }
                });
    }

    public Observable<List<IndustryBean>> loadIndustries() {
        return getInfoService().queryIndustries();
    }

    public Observable<List<Info>> loadWorldArticles(Integer cursor, Integer limit) {
        // labelId is null, which Retrofit leaves out of the query, and recommended=true is sent.
        // Sorted by za.public_time, descending.
        return getInfoService()
                .queryRecommendedTopicArticles(cursor, limit, "za.public_time", "desc", false, null, true)
                .map(new Function<PageResult<Info>, List<Info>>() {
                    @Override
                    public List<Info> apply(PageResult<Info> result) throws Exception {
                        return result.records;
                    }
                });
    }


    /**
     * labelId is sent as lableId, sorted by za.public_time, descending.
     */
    public Observable<List<Info>> loadTopicArticles(Integer cursor, Integer limit, String labelId) {
        return getInfoService()
                .queryArticles(cursor, limit, "za.public_time", "desc", false, labelId)
                .map(new Function<PageResult<Info>, List<Info>>() {
                    @Override
                    public List<Info> apply(PageResult<Info> result) throws Exception {
                        return result.records;
                    }
                });
    }

    public Observable<List<RecommendDreamArticle>> loadDreamArticles() {
        return getInfoService()
                .queryDreamArticles()
                .map(new Function<InfoService.ArticleGroup, List<RecommendDreamArticle>>() {
                    @Override
                    public List<RecommendDreamArticle> apply(InfoService.ArticleGroup result) throws Exception {
                        List<RecommendDreamArticle> companies = new ArrayList<>();
                        List<RecommendDreamArticle> works = new ArrayList<>();
                        // Companies become type 1 entries, and a null industry label is replaced
                        // by an empty string. companyArticles must be non-null, or the for-each
                        // throws and the stream ends with an error.
                        for (InfoService.CompanyArticle article : result.companyArticles) {
                            RecommendDreamArticle dream = new RecommendDreamArticle();
                            dream.recommendId = article.companyId;
                            dream.title = article.companyName;
                            dream.industry = article.industryLabelName == null ? "" : article.industryLabelName;
                            dream.type = 1;
                            dream.cover = article.companyLogo;
                            companies.add(dream);
                        }
                        // Work entries become type 2. Their addresses and demandLabels lists are
                        // flattened into strings by the join helpers, so those lists must be
                        // non-null as well.
                        List<InfoService.WorkArticle> articles = result.workArticles;
                        for (int i = 0; i < articles.size(); i++) {
                            InfoService.WorkArticle article = articles.get(i);
                            RecommendDreamArticle dream = new RecommendDreamArticle();
                            dream.recommendId = article.articleId;
                            dream.title = article.title;
                            dream.type = 2;//参数2表示工作
                            // An empty or null cover falls back to the logo URL.
                            if(TextUtils.isEmpty(article.cover))
                                dream.cover = article.logoUrl;
                            else
                                dream.cover = article.cover;
                            dream.closingTime = article.closingTime;
                            dream.addresses = joinAddressNames(article.addresses);
                            dream.industry = article.industryLabelName;
                            dream.companyName = article.companyName;
                            dream.demand = joinLabelNames(article.demandLabels);
                            works.add(dream);
                        }
                        // Every entry is built, but at most two of each kind remain after the
                        // merge.
                        return mergeRecommended(companies, works);
                    }
                });
    }

    public Observable<List<Info>> loadRecommendArticles() {
        return getInfoService().queryRecommendArticles();
    }

    public Observable<List<Info>> loadWorldHeadlines(final int type) {
        String json = infoCache.getWorldHeadlinesCache(type);

        // The cache is reused unless data mode is on and type is 1. For example, type 2 in data
        // mode still reads the cache, while type 1 in data mode always fetches. An empty entry
        // also fetches.
        if (!TextUtils.isEmpty(json) &&
                (!DataModeUtils.isDataMode() || DataModeUtils.isDataMode() && type != 1)) {
            List<Info> articles = JSON.parseArray(json, Info.class);
            if (articles != null) {
                return Observable.just(articles);
            }
        }



        // The request ignores type and always asks for cursor 1 with 40 items; type only chooses
        // the cache key the result is stored under.
        return getInfoService().queryWorldArticles(1, 40, false).map(new Function<PageResult<Info>, List<Info>>() {
            @Override
            public List<Info> apply(PageResult<Info> result) throws Exception {
                // In data mode the whole InfoCache is emptied first, dropping every other key too,
                // so right afterwards only this headline list is cached.
                if (DataModeUtils.isDataMode()) {
                    infoCache.clearCache();
                }

                infoCache.saveWorldHeadlines(type, JSON.toJSONString(result.records));
                return result.records;
            }
        });
    }

        public Observable<List<EssenceFilterBean>> loadSubjectAbilities() {
        // The same "不限" entry with filterId "-1" is prepended, here to the subject ability list
        // from the career service.
        return getInfoService().queryAbilities()
                .map(new Function<List<EssenceFilterBean>, List<EssenceFilterBean>>() {
                    @Override
                    public List<EssenceFilterBean> apply(@io.reactivex.annotations.NonNull List<EssenceFilterBean> filterBeans) throws Exception {
                        EssenceFilterBean filterBean = new EssenceFilterBean();
                        filterBean.filterId = "-1";
                        filterBean.name = "不限";
                        filterBeans.add(0, filterBean);

                        return filterBeans;
                    }
                });
    }


}
