/*
 * Observes single network results, turning failures into toasts and, when built with a
 * BaseActivity, showing a progress dialog on subscribe and hiding it on success or error. HTTP
 * errors have their error body parsed through JsonConverterFactory.parseBody and shown. Other
 * throwables get a generic network message. Subclasses that override onSuccess or onError must
 * call super, or the dialog stays up.
 */
package cn.elrotia.common.api;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.elrotia.arch.base.BasicApp;
import cn.elrotia.common.R;
import cn.elrotia.common.base.BaseActivity;
import cn.elrotia.common.util.Toaster;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;
import retrofit2.Response;

public class NetSingleObserver<T> implements SingleObserver<T> {

    private static final boolean DEBUG = ApiConstants.DEBUG;
    private final Context context;
    private BaseActivity activity;

    /**
     * Without an argument the application instance supplies the context, and no dialog is shown.
     */
    public NetSingleObserver() {
        context = BasicApp.getInstance();
    }

    public NetSingleObserver(Context context) {
        this.context = context;
    }

    public NetSingleObserver(BaseActivity activity) {
        this.activity = activity;
        context = activity;
    }

    /**
     * With show set the toast joins error and message; otherwise it shows only error.
     */
    public void showError(int code, @NonNull ApiErrorBody apiErrorBody) {
        if (apiErrorBody.show) {
            Toaster.showLongText(context, context.getString(R.string.join_by_colon, apiErrorBody.error, apiErrorBody.message));
        } else {
            Toaster.showLongText(context, context.getString(R.string.api_error_not_show_detail, apiErrorBody.error));
        }
    }


    @Override
    public void onError(Throwable e) {
        if (activity != null) activity.dismissProgressDialog();
        if (e instanceof HttpException) {
            HttpException exception = (HttpException) e;
            int code = exception.code();
            Response<?> response = exception.response();
            ApiErrorBody apiErrorBody = null;
            // apiErrorBody stays null only when there is no error body or reading it throws; an
            // empty body still yields a default envelope, whose toast then carries empty text.
            if (response != null && response.errorBody() != null) {
                try {
                    apiErrorBody = JsonConverterFactory.parseBody(response.errorBody());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // A 500 with no error body thus falls back to the code-formatted message showing 500.
            if (apiErrorBody != null) showError(code, apiErrorBody);
            else Toaster.showLongResFormat(context, R.string.api_error_network_with_code, code);
        } else {
            if (e != null) e.printStackTrace();
            Toaster.showLongRes(context, R.string.api_error_network_not_available);
        }
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        // The Disposable is not kept, so this observer cannot cancel the call.
        if (activity != null) activity.showProgressDialog(R.string.api_loading);
    }

    @Override
    public void onSuccess(T t) {
        if (activity != null) activity.dismissProgressDialog();
    }
}
