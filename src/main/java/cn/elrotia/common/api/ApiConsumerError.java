/*
 * RxJava error consumer that turns any failure into a long toast. HTTP errors show the parsed
 * error body when there is one and the status code otherwise; all other failures show a
 * network-unavailable message.
 */
package cn.elrotia.common.api;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.elrotia.common.R;
import cn.elrotia.common.util.Toaster;

import io.reactivex.functions.Consumer;

import retrofit2.HttpException;
import retrofit2.Response;

public class ApiConsumerError implements Consumer<Throwable> {
    private final Context context;
    private static final boolean DEBUG = false;

    public ApiConsumerError(Context context) {
        this.context = context;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            int code = httpException.code();
            Response<?> response = httpException.response();
            ApiErrorBody apiErrorBody = null;
            if (response != null && response.errorBody() != null) {
                try {
                    // A body that fails to parse is printed and left null, so the toast falls back
                    // to the status code, e.g. a 500 whose body parseBody rejects shows
                    // api_error_network_with_code with 500.
                    apiErrorBody = JsonConverterFactory.parseBody(response.errorBody());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (apiErrorBody != null) {
                showError(code, apiErrorBody);
            } else {
                Toaster.showLongResFormat(context, R.string.api_error_network_with_code, code);
            }
        } else {
            // A null throwable also lands here and gets the network message.
            if (throwable != null) {
                throwable.printStackTrace();
            }
            Toaster.showLongRes(context, R.string.api_error_network_not_available);
        }
    }
    public void showError(int code, @NonNull ApiErrorBody apiErrorBody) {
        // show decides whether message is displayed alongside error or error is displayed alone.
        if (apiErrorBody.show) {
            Toaster.showLongText(context, context.getString(R.string.join_by_colon, apiErrorBody.error, apiErrorBody.message));
        } else {
            Toaster.showLongText(context, context.getString(R.string.api_error_not_show_detail, apiErrorBody.error));
        }
    }
}
