// Stand-in for the unidentified ProGuard-shortened class c.a.a.d.b (here b_2): an RxPermissions-like
// runtime-permission helper used by SplashActivity (API 23-28). RxPermissions itself is not served
// by the registry and its API has another shape, so this keeps only the called members: z(activity)
// gives the helper, q(permissions...) asks for them through the activity's own permission API and
// emits once whether all were granted.
package c.a.a.d;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class b_2 {

    private static final String TAG = "c.a.a.d.b_2";
    private final FragmentActivity activity;

    private b_2(FragmentActivity activity) {
        this.activity = activity;
    }

    public static b_2 z(FragmentActivity activity) {
        return new b_2(activity);
    }

    public Observable<Boolean> q(final String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            return Observable.just(true);
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        final RequestFragment requester = fragment;
        return Observable.defer(() -> {
            PublishSubject<Boolean> result = PublishSubject.create();
            requester.result = result;
            requester.requestPermissions(permissions, 42);
            return result.take(1);
        });
    }

    /** Headless fragment that receives the permission result. */
    public static class RequestFragment extends Fragment {
        PublishSubject<Boolean> result;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                granted &= grantResult == PackageManager.PERMISSION_GRANTED;
            }
            if (result != null) {
                result.onNext(granted);
            }
        }
    }
}
