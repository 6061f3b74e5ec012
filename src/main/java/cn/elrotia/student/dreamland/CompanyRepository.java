/*
 * Single shared source of company lists. It creates its CompanyApi on first use and reduces each
 * paged response to just its list of records.
 */
package cn.elrotia.student.dreamland;

import cn.elrotia.student.network.ApiManager;
import cn.elrotia.student.network.PageResult;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public class CompanyRepository {
    private CompanyApi api;

    private static class SingletonHolder {
        private static final CompanyRepository INSTANCE = new CompanyRepository();
    }

    public static CompanyRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private CompanyRepository() {

    }

    private CompanyApi getApi() {
        if (null == api) {
            // Created on the first call and reused by every later one.
            api= ApiManager.getInstance().getCareerService(CompanyApi.class);
        }
        return api;
    }

    /**
     * 获取公司列表
     */
    public Observable<List<CategoryCompany>> loadCompanies(String lableId, int page, int pageSize) {
        // searchCount is always sent as false, and map keeps only records, discarding the rest of
        // the PageResult.
        return getApi().getCompanies(lableId, page, pageSize,false)
                .map(new Function<PageResult<CategoryCompany>, List<CategoryCompany>>() {
                    @Override
                    public List<CategoryCompany> apply(PageResult<CategoryCompany> pageResult) throws Exception {
                        return pageResult.records;
                    }
                });
    }

}
