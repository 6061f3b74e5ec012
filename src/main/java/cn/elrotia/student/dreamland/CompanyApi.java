/*
 * Retrofit call returning one page of companies under a label id, with page, size and searchCount
 * sent as query parameters.
 */
package cn.elrotia.student.dreamland;

import cn.elrotia.student.network.PageResult;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CompanyApi {

    @GET(CompanyConfig.COMPANY_PATH)
    Observable<PageResult<CategoryCompany>> getCompanies(@Path("lableId") String lableId, @Query("cursor") int page, @Query("limit") int pageSize,
                                                 @Query("searchCount") boolean searchCount);
}
