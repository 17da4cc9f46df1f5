/*
 * Asks for Android runtime permissions through the host activity's ActivityResultRegistry and
 * reports the outcome through RxJava Observables. requestEach does all the work when subscribed:
 * it resolves the host, asks only for the permissions not yet granted, and emits one
 * PermissionResult per requested permission in the given order before completing. request and
 * requestPermissions collapse those results into one Boolean that is true only when every
 * permission was granted.
 */
package unnamed;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;

/**
 * Runtime permission requests answered through an Observable: request(...) emits whether every
 * permission was granted, requestEach(...) one PermissionResult per permission. Permissions
 * already granted are answered at once without asking.
 */
public class ActivityHelper {
    /**
     * A process-wide counter that makes each registration key unique across helpers, such as
     * "ActivityHelper#1" and then "ActivityHelper#2".
     */
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();
    private final FragmentActivity activity;
    private final Fragment fragment;

    public ActivityHelper(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public ActivityHelper(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public Observable<Boolean> request(String... permissions) {
        // toList waits for requestEach to complete, then the map answers false on the first denied
        // result. An empty permission array emits nothing, so the list is empty and the answer is
        // true.
        return requestEach(permissions).toList().map(results -> {
            for (PermissionResult result : results) {
                if (!result.granted) {
                    return false;
                }
            }
            return true;
        }).toObservable();
    }

    public Observable<Boolean> requestPermissions(String[] permissions) {
        return request(permissions);
    }

    public Observable<PermissionResult> requestEach(String... permissions) {
        return Observable.<PermissionResult>create(emitter -> {
            // The host is resolved at subscribe time, so a fragment-based helper needs its
            // fragment attached then, or requireActivity throws.
            FragmentActivity host = activity != null ? activity : fragment.requireActivity();
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(host, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                for (String permission : permissions) {
                    emitter.onNext(result(host, permission, true));
                }
                emitter.onComplete();
                return;
            }
            // A one-element array lets the callback, which is created before register returns,
            // reach its own launcher and unregister it after the single answer.
            ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
            holder[0] = host.getActivityResultRegistry().register("ActivityHelper#" + NEXT_KEY.incrementAndGet(),
                    new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> granted) -> {
                        holder[0].unregister();
                        for (String permission : permissions) {
                            // A permission that was already granted counts as granted. One that
                            // was asked for counts only when the result map holds TRUE for it, so
                            // a missing entry counts as denied.
                            boolean ok = !missing.contains(permission) || Boolean.TRUE.equals(granted.get(permission));
                            emitter.onNext(result(host, permission, ok));
                        }
                        emitter.onComplete();
                    });
            holder[0].launch(missing.toArray(new String[0]));
        });
    }

    private static PermissionResult result(FragmentActivity host, String permission, boolean granted) {
        PermissionResult result = new PermissionResult();
        result.granted = granted;
        // The rationale is only looked up for denied permissions, so a granted result always
        // carries shouldShowRationale false.
        result.shouldShowRationale = !granted && ActivityCompat.shouldShowRequestPermissionRationale(host, permission);
        return result;
    }
}
