// Stand-in for RxPermissions: request(permissions...) emits true once every permission is granted (at once when they
// already are, else after the runtime permission request that a hidden fragment of the activity makes), false when
// any is refused.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (!isGranted(permission)) {
                        missing.add(permission);
                    }
                }
                if (missing.isEmpty()) {
                    emitter.onNext(true);
                    emitter.onComplete();
                } else if (activity instanceof FragmentActivity) {
                    RxPermissionsFragment.of((FragmentActivity) activity)
                            .request(missing.toArray(new String[0]), emitter);
                } else {
                    emitter.onNext(false);
                    emitter.onComplete();
                }
            }
        });
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }
}
