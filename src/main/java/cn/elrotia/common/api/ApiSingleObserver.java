/*
 * Abstract SingleObserver for API calls that ties a progress dialog to the request and shows
 * failures as toasts. A Single ends with exactly one of onSuccess or onError, and both dismiss the
 * dialog that onSubscribe opened, so the dialog closes once whichever way the call ends.
 * Subclasses overriding onSuccess should call super to keep that.
 */
package cn.elrotia.common.api;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.elrotia.common.R;
import cn.elrotia.common.base.BaseActivity;
import cn.elrotia.common.util.Toaster;

import io.reactivex.SingleObserver;

import retrofit2.HttpException;
import retrofit2.Response;

public abstract class ApiSingleObserver<T> implements SingleObserver<T> {

    private final Context context;
    private BaseActivity activity;

    private static final boolean DEBUG = false;

    public ApiSingleObserver(Context context) {
        this.context = context;
    }

    /**
     * Only this constructor sets activity; with the Context constructor every dialog call is
     * skipped.
     */
    public ApiSingleObserver(BaseActivity activity) {
        this.activity = activity;
        this.context = activity;
    }

    @Override
    public void onError(Throwable throwable) {
        if (activity != null)
            activity.dismissProgressDialog();
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            int code = httpException.code();
            Response<?> response = httpException.response();
            ApiErrorBody apiErrorBody = null;
            if (response != null && response.errorBody() != null) {
                try {
                    // Parse failures are only printed; apiErrorBody stays null and the status-code
                    // toast is used instead.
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
            // Reached for any non-HTTP failure, including a null throwable.
            if (throwable != null) {
                throwable.printStackTrace();
            }
            Toaster.showLongRes(context, R.string.api_error_network_not_available);
        }
    }

    public void showError(int code, @NonNull ApiErrorBody apiErrorBody) {
        // show selects either the error-plus-message text through join_by_colon or the error-only
        // text.
        if (apiErrorBody.show) {
            Toaster.showLongText(context, context.getString(R.string.join_by_colon, apiErrorBody.error, apiErrorBody.message));
        } else {
            Toaster.showLongText(context, context.getString(R.string.api_error_not_show_detail, apiErrorBody.error));
        }
    }
    @Override
    public void onSuccess(T t) {
        if (activity != null)
            activity.dismissProgressDialog();
    }

    @Override
    public void onSubscribe(@NonNull io.reactivex.disposables.Disposable disposable) {
        if (activity != null)
            activity.showProgressDialog(R.string.api_loading);
    }

}
