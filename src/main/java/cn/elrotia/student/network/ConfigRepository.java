/*
 * Singleton that resolves named page URLs held in ServerConfig and refreshes them from the
 * server's data-issue list. getUrl reads the stored URL for a key; only when it is empty does it
 * fetch the data issues, write every recognized entry into ServerConfig and read the same key
 * again. fetchDataIssues does the same write as a side effect while passing the list through.
 * fetchAgreement and fetchServerTime fetch the agreement and update the server time offset. One
 * ApiService, created lazily, is shared by all calls.
 */
package cn.elrotia.student.network;

import android.text.TextUtils;

import cn.elrotia.student.account.model.MessageInfo;
import cn.elrotia.student.common.ServerConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public class ConfigRepository {

    /**
     * The holder class loads on the first getInstance call, so JVM class initialization creates
     * exactly one instance without explicit locking.
     */
    private static class SingletonHolder {
        private static final ConfigRepository INSTANCE = new ConfigRepository();
    }

    public static ConfigRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ApiService apiService;

    /**
     * A non-empty stored URL is emitted at once, with no network call. Otherwise the list is
     * fetched and the key is resolved after the store is updated, so the result can still be empty
     * when the server omits the matching issue.
     */
    private Observable<String> resolveUrlOrFetch(String url, final String key) {
        if (!TextUtils.isEmpty(url)) {
            return Observable.just(url);
        }
        return getApiService().getDataIssues().map(new Function<List<ApiService.DataIssue>, String>() {
            @Override
            public String apply(List<ApiService.DataIssue> dataIssues) throws Exception {
                return syncAndResolve(key, dataIssues);
            }
        });
    }

    /**
     * Builds the no-auth base service through ApiManager on first use and reuses it afterwards.
     */
    private ApiService getApiService() {
        if (apiService == null) {
            apiService = ApiManager.getInstance().getBaseNoAuthService(ApiService.class);
        }
        return apiService;
    }

    /**
     * Order matters: dispatching first stores the fresh URLs, so resolveUrl then reads the updated
     * values.
     */
    private String syncAndResolve(String key, List<ApiService.DataIssue> dataIssues) throws Exception {
        dispatchDataIssues(dataIssues);
        return resolveUrl(key);
    }

    /**
     * Reads item.extra.url for every entry, so each entry needs a non-null extra. Entries with an
     * unknown resId are skipped, and a later entry with the same resId overwrites an earlier one.
     */
    private void dispatchDataIssues(List<ApiService.DataIssue> dataIssues) {
        for (ApiService.DataIssue item : dataIssues) {
            String resId = item.resId;
            String url = item.extra.url;
            if (AppConfig.DATA_ISSUE_COURSE_BUY_AGREEMENT.equals(resId)) {
                ServerConfig.setBuyAgreementUrl(url);
            } else if (AppConfig.DATA_ISSUE_CAREER_ESSENCE.equals(resId)) {
                ServerConfig.setInfoUrl(url);
            } else if (AppConfig.DATA_ISSUE_CAREER_HEAD_LINES.equals(resId)) {
                ServerConfig.setWorldInfoUrl(url);
            } else if (AppConfig.DATA_ISSUE_EVALUATE_ENERGY.equals(resId)) {
                ServerConfig.setAppraisalUrl(url);
            } else if (AppConfig.DATA_ISSUE_EVALUATE_STRENGTH.equals(resId)) {
                ServerConfig.setAppraisalExerciseUrl(url);
            } else if (AppConfig.DATA_ISSUE_EVALUATE_POTENTIALS.equals(resId)) {
                ServerConfig.setAppraisalPotentialUrl(url);
            } else if (AppConfig.DATA_ISSUE_EVALUATE_DEVELOP.equals(resId)) {
                ServerConfig.setAppraisalDevelopUrl(url);
            } else if (AppConfig.DATA_ISSUE_CAREER_SCHOOL_EMPLOY.equals(resId)) {
                ServerConfig.setRecruitmentUrl(url);
            } else if (AppConfig.DATA_ISSUE_CAREER_COMPANY_ANALYSIS.equals(resId)) {
                ServerConfig.setCompanyParsing(url);
            } else if (AppConfig.DATA_ISSUE_HOME_INTRODUCTION.equals(resId)) {
                ServerConfig.setDescriptionOther(url);
            } else if (AppConfig.DATA_ISSUE_CAREER_INDUSTRY_ANALYSIS.equals(resId)) {
                ServerConfig.setIndustryParsing(url);
            } else if (AppConfig.DATA_ISSUE_CAREER_ANSWER_NOTICE.equals(resId)) {
                ServerConfig.setQuestionAnswering(url);
            } else if (AppConfig.DATA_ISSUE_COURSE_CHAPTER_SHARE.equals(resId)) {
                ServerConfig.setCourseShapeChapter(url);
            } else if (AppConfig.DATA_ISSUE_COURSE_SHARE.equals(resId)) {
                ServerConfig.setCourseShape(url);
            } else if (AppConfig.DATA_ISSUE_CAREER_SUBJECT.equals(resId)) {
                ServerConfig.setCareerSubject(url);
            } else if (AppConfig.DATA_ISSUE_COLLEGE_EVALUATION.equals(resId)) {
                ServerConfig.setCollegeEvaluation(url);
            }
        }
    }

    /**
     * Runs the request on the IO scheduler and delivers the result on the Android main thread.
     */
    public Observable<MessageInfo> fetchAgreement() {
        return getApiService().getAgreement()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the current client time in the path. The response updates the offset in ServerConfig
     * before the adjusted server time is read. No observeOn is applied here, so subscribers must
     * switch threads themselves before doing UI work.
     */
    public Observable<Long> fetchServerTime() {
        return getApiService().getTimestamp(System.currentTimeMillis())
                .map(new Function<ApiService.TimestampResponse, Long>() {
                    @Override
                    public Long apply(ApiService.TimestampResponse timestampResponse) {
                        ServerConfig.updateServerTimeDiff(timestampResponse);
                        return ServerConfig.getServerTime();
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Example: getUrl("info_url") with getInfoUrl() empty fetches the list, stores the
     * DataIssue-Career-Essence entry via setInfoUrl, then emits getInfoUrl(); if a value is
     * already stored, that value is emitted immediately.
     */
    public Observable<String> getUrl(String key) {
        String url = resolveUrl(key);
        return resolveUrlOrFetch(url, key);
    }

    /**
     * Passes the fetched list through unchanged after writing recognized URLs into ServerConfig.
     * No schedulers are applied, so the caller chooses threads.
     */
    public Observable<List<ApiService.DataIssue>> fetchDataIssues() {
        return getApiService().getDataIssues().doOnNext(new Consumer<List<ApiService.DataIssue>>() {
            @Override
            public void accept(List<ApiService.DataIssue> dataIssues) throws Exception {
                dispatchDataIssues(dataIssues);
            }
        });
    }

    /**
     * Maps caller keys, which differ from the server resIds, to ServerConfig getters; switching on
     * a null key throws NullPointerException.
     */
    private String resolveUrl(String key) {
        switch (key) {
            case "buy_agreement_url":
                return ServerConfig.getBuyAgreementUrl();
            case "info_url":
                return ServerConfig.getInfoUrl();
            case "world_info_url":
                return ServerConfig.getWorldInfoUrl();
            case "url_appraisal":
                return ServerConfig.getAppraisalUrl();
            case "url_appraisal_exercise":
                return ServerConfig.getAppraisalExerciseUrl();
            case "url_appraisal_potential":
                return ServerConfig.getAppraisalPotentialUrl();
            case "url_appraisal_develop":
                return ServerConfig.getAppraisalDevelopUrl();
            case "recruitment_url":
                return ServerConfig.getRecruitmentUrl();
            case "app_company_parsing":
                return ServerConfig.getCompanyParsing();
            case "app_description_other":
                return ServerConfig.getDescriptionOther();
            case "app_industry_parsing":
                return ServerConfig.getIndustryParsing();
            case "app_question_answering":
                return ServerConfig.getQuestionAnswering();
            case "app_course_shape":
                return ServerConfig.getCourseShape();
            case "app_course_shape_chapter":
                return ServerConfig.getCourseShapeChapter();
            case "app_college_evaluation":
                return ServerConfig.getCollegeEvaluation();
            case "dataissue_career_subject":
                return ServerConfig.getCareerSubject();
            // An unknown key yields an empty string, so getUrl fetches the list on every call and
            // still emits an empty string.
            default:
                return "";
        }
    }

    private ConfigRepository() {
        // singleton
    }
}
