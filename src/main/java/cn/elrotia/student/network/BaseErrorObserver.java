/*
 * Base RxJava Observer that turns a failed request into a toast and leaves onNext to subclasses;
 * onSubscribe and onComplete do nothing. For an HTTP failure it parses the error body through
 * ApiManager into an ApiError and shows either its message or a generic text, falling back to a
 * status-coded message when parsing fails. Any other failure shows a network-unavailable message,
 * except for the two stream-closed messages.
 */
package cn.elrotia.student.network;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.Toaster;
import cn.elrotia.student.R;
import cn.elrotia.student.widget.LoadingDialogHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;
import retrofit2.Response;

public abstract class BaseErrorObserver<T> implements Observer<T> {
    private static final boolean DEBUG = false;

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
    }

    public void showApiError(int status, @NonNull ApiError error) {
        Context context = BaseApplication.getContext();
        if (error.show) {
            Toaster.showCustomToast(context, error.msg);
        } else {
            Toaster.showCustomToast(context, context.getString(R.string.error_not_show_detail, error.error));
        }
    }

    @Override
    public void onError(Throwable e) {
        // The loading dialog is dismissed first, so it closes for every kind of error.
        LoadingDialogHelper.dismissDialog();
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            int status = httpException.code();
            Response response = httpException.response();
            ApiError error = null;
            if (response != null && response.errorBody() != null) {
                try {
                    error = ApiManager.getInstance().parseResponse(response.errorBody());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (error != null) {
                showApiError(status, error);
            } else {
                Toaster.showLongResFormat(BaseApplication.getContext(), R.string.error_network_with_code, status);
            }
        } else {
            // This is an exact, case-sensitive match: a message of "closed" or "stream closed"
            // shows nothing, while "Stream closed" or a null message still shows the toast.
            if (!"closed".equals(e.getMessage()) && !"stream closed".equals(e.getMessage())) {
                Toaster.showLongRes(BaseApplication.getContext(), R.string.error_network_not_available);
            }
        }
    }
}
