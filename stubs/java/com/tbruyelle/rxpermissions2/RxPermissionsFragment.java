// Part of the RxPermissions stand-in: a view-less fragment of the activity that asks for permissions and hands the
// answer to the waiting emitter.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import io.reactivex.ObservableEmitter;

public class RxPermissionsFragment extends Fragment {
    private static final String TAG = "RxPermissions";

    private final SparseArray<ObservableEmitter<Boolean>> waiting = new SparseArray<>();
    private final SparseArray<String[]> pending = new SparseArray<>();
    private int nextRequestCode = 1;

    static RxPermissionsFragment of(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            try {
                fm.executePendingTransactions();
            } catch (IllegalStateException busy) {
                // The manager is running a transaction: the fragment attaches right after, and asks then.
            }
        }
        return fragment;
    }

    void request(String[] permissions, ObservableEmitter<Boolean> emitter) {
        int requestCode = nextRequestCode++ & 0xff;
        waiting.put(requestCode, emitter);
        if (isAdded()) {
            requestPermissions(permissions, requestCode);
        } else {
            pending.put(requestCode, permissions);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Unlike the library's fragment, which calls setRetainInstance(true) here, this one is not
        // retained across configuration changes.
        super.onCreate(savedInstanceState);
        for (int i = 0; i < pending.size(); i++) {
            requestPermissions(pending.valueAt(i), pending.keyAt(i));
        }
        pending.clear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ObservableEmitter<Boolean> emitter = waiting.get(requestCode);
        if (emitter == null) {
            return;
        }
        waiting.remove(requestCode);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        emitter.onNext(granted);
        emitter.onComplete();
    }
}
