/*
 * Abstract RxJava Observer for API calls: subclasses supply onNext, while this class drives an
 * optional progress dialog and turns errors into toasts. The dialog exists only when the observer
 * is built with a BaseActivity. onSubscribe shows it and onComplete or onError dismisses it, so a
 * subclass overriding those should call super.
 */
package cn.elrotia.common.api;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.elrotia.common.R;
import cn.elrotia.common.base.BaseActivity;
import cn.elrotia.common.util.Toaster;

import io.reactivex.Observer;

import retrofit2.HttpException;
import retrofit2.Response;

public abstract class ApiObserver<T> implements Observer<T> {
    private final Context context;
    private BaseActivity activity;

    private static final boolean DEBUG = false;

    public ApiObserver(Context context) {
        this.context = context;
    }

    /**
     * The activity also serves as the context for toasts; the Context constructor leaves activity
     * null, so no dialog is shown.
     */
    public ApiObserver(BaseActivity activity) {
        this.activity = activity;
        this.context = activity;
    }

    @Override
    public void onError(Throwable throwable) {
        if (activity != null)
            activity.dismissProgressDialog();
        // HTTP errors try to parse the error body; without a parsed body the toast shows the
        // status code, e.g. a 503 with no body shows api_error_network_with_code with 503. Other
        // throwables, null included, get the network-unavailable toast.
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            int code = httpException.code();
            Response<?> response = httpException.response();
            ApiErrorBody apiErrorBody = null;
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
        // When show is false, only the error field is displayed, formatted through
        // api_error_not_show_detail.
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
