/*
 * Base MaybeObserver whose subscribe, success and completion handlers do nothing, so subclasses
 * override only what they need. onError shows a long toast. For an HTTP failure it parses the
 * error body through ApiManager into an ApiError and shows its message or a generic text, falling
 * back to a status-coded message when parsing fails; any other failure shows a network-unavailable
 * message.
 */
package cn.elrotia.student.network;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.Toaster;
import cn.elrotia.student.R;

import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;
import retrofit2.Response;

public class ErrorObserver<T> implements MaybeObserver<T> {
    private static final boolean DEBUG = false;

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onSuccess(T t) {
    }

    @Override
    public void onComplete() {
    }

    public void showApiError(int status, @NonNull ApiError error) {
        Context context = BaseApplication.getContext();
        if (error.show) {
            Toaster.showLongText(context, error.msg);
        } else {
            Toaster.showLongText(context, context.getString(R.string.error_not_show_detail, error.error));
        }
    }

    @Override
    public void onError(Throwable e) {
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
            // Unlike BaseErrorObserver, this observer neither dismisses the loading dialog nor
            // filters out stream-closed messages, so every non-HTTP error shows a toast.
            Toaster.showLongRes(BaseApplication.getContext(), R.string.error_network_not_available);
        }
    }
}
