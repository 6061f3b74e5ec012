/*
 * Generic MaybeObserver for API calls, usable directly or subclassed to handle onSuccess. A Maybe
 * ends with exactly one of onSuccess, onComplete when there is no value, or onError, and all three
 * dismiss the dialog that onSubscribe shows, so the dialog closes on any outcome. The dialog
 * exists only when the observer is built with a BaseActivity.
 */
package cn.elrotia.common.api;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.elrotia.arch.base.BasicApp;
import cn.elrotia.common.R;
import cn.elrotia.common.base.BaseActivity;
import cn.elrotia.common.util.Toaster;

import io.reactivex.MaybeObserver;

import retrofit2.HttpException;
import retrofit2.Response;

public class NetMaybeObserver<T> implements MaybeObserver<T> {
    private final Context context;
    private BaseActivity activity;

    private static final boolean DEBUG = false;

    public NetMaybeObserver(Context context) {
        this.context = context;
    }

    public NetMaybeObserver(BaseActivity activity) {
        this.activity = activity;
        this.context = activity;
    }
    /**
     * The no-argument form uses the BasicApp instance for toasts and leaves activity null.
     */
    public NetMaybeObserver() {
        this.context = BasicApp.getInstance();
    }


    /**
     * Dismisses the progress dialog, like onComplete and onError.
     * Subclasses override this to handle the value.
     */
    @Override
    public void onSuccess(T t) {
        // A subclass overriding onSuccess should call super so this dismissal still happens.
        if (activity != null)
            activity.dismissProgressDialog();
    }
    @Override
    public void onError(Throwable throwable) {
        if (activity != null)
            activity.dismissProgressDialog();
        // Non-HTTP failures go straight to the network-unavailable toast. HTTP failures prefer the
        // parsed error body and fall back to the status code, e.g. a 500 with an unreadable body
        // shows api_error_network_with_code with 500.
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
        // When show is true, error and message are both formatted through join_by_colon; otherwise
        // only error is passed to api_error_not_show_detail.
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
