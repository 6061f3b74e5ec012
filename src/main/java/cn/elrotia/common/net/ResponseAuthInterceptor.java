/*
 * OkHttp interceptor that retries a request once with a fresh token when an AuthTokenProvider says
 * the response needs one. The new token is stored in TokenSync and sent in the "t" header of the
 * retry. Without a provider, or when the provider returns an empty or null token, the first
 * response passes through unchanged.
 */
package cn.elrotia.common.net;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ResponseAuthInterceptor implements Interceptor {

    private AuthTokenProvider tokenSource;

    public ResponseAuthInterceptor() {
    }

    public ResponseAuthInterceptor(AuthTokenProvider tokenSource) {

        this.tokenSource = tokenSource;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());

        // The retry's response is returned as it is, so a second refusal never triggers another
        // refresh.
        if (tokenSource != null && tokenSource.shouldRefresh(originalResponse)) {
            String newToken = tokenSource.getToken();
            if (!TextUtils.isEmpty(newToken)) {

                // 更新token
                TokenSync.setToken(newToken);

                // header replaces any existing t value instead of adding a second one.
                Request newRequest = chain.request().newBuilder()
                    .header("t", newToken)
                    .build();

                // The first response is closed before proceeding again so that its body and
                // connection are released.
                originalResponse.close();
                return chain.proceed(newRequest);
            }
        }

        return originalResponse;
    }

    /**
     * token提供者接口
     */
	public interface AuthTokenProvider {
        /**
         * 判断此次结果是否需要请求新Token
         *
         * @param response 本次请求结果
         * @return 可判断响应码或者业务返回的数据内容
         */
		boolean shouldRefresh(Response response);

        /**
         * 获取token
         */
		String getToken();
    };
}
