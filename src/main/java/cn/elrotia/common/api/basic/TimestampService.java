/*
 * Retrofit interface whose one call puts the client time into the path and parses the envelope's
 * result into TimeSyncResponse.
 */
package cn.elrotia.common.api.basic;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;

interface TimestampService {

    @GET(ConfigApiPaths.TIMESTAMP_PATH)
    Observable<TimeSyncResponse> fetchTimestamp(@Path("clientTime") Long clientTime);

}
