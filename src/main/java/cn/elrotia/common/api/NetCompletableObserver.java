/*
 * Concrete CompletableObserver for API calls that return no result. It can be subscribed as it is,
 * shows a progress dialog when built with a BaseActivity, and toasts any failure. onSubscribe
 * opens the dialog and onComplete or onError closes it; a Completable delivers only one of those
 * two.
 */
package cn.elrotia.common.api;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.elrotia.arch.base.BasicApp;
import cn.elrotia.common.R;
import cn.elrotia.common.base.BaseActivity;
import cn.elrotia.common.util.Toaster;

import retrofit2.HttpException;
import retrofit2.Response;

public class NetCompletableObserver implements io.reactivex.CompletableObserver {
    private final Context context;
    private BaseActivity activity;

    private static final boolean DEBUG = false;

    public NetCompletableObserver(Context context) {
        this.context = context;
    }

    public NetCompletableObserver(BaseActivity activity) {
        this.activity = activity;
        this.context = activity;
    }
    /**
     * With no argument, toasts use the BasicApp instance as context and activity stays null, so no
     * dialog is shown.
     */
    public NetCompletableObserver() {
        this.context = BasicApp.getInstance();
    }
    @Override
    public void onError(Throwable throwable) {
        // Dismissed first, so the dialog is already closed even if building the toast below
        // throws.
        if (activity != null)
            activity.dismissProgressDialog();
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            int code = httpException.code();
            Response<?> response = httpException.response();
            ApiErrorBody apiErrorBody = null;
            // The error body is parsed only when the response and its body exist; a parse
            // exception is printed and the status-code toast is used, e.g. a 404 shows
            // api_error_network_with_code with 404.
            if (response != null && response.errorBody() != null) {
                try {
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
            if (throwable != null) {
                throwable.printStackTrace();
            }
            Toaster.showLongRes(context, R.string.api_error_network_not_available);
        }
    }

    public void showError(int code, @NonNull ApiErrorBody apiErrorBody) {
        // show chooses between error and message joined through join_by_colon, or the error alone.
        if (apiErrorBody.show) {
            Toaster.showLongText(context, context.getString(R.string.join_by_colon, apiErrorBody.error, apiErrorBody.message));
        } else {
            Toaster.showLongText(context, context.getString(R.string.api_error_not_show_detail, apiErrorBody.error));
        }
    }
    @Override
    public void onComplete() {
        if (activity != null)
            activity.dismissProgressDialog();

    }


    @Override
    public void onSubscribe(@NonNull io.reactivex.disposables.Disposable disposable) {
        if (activity != null)
            activity.showProgressDialog(R.string.api_loading);

    }
}
