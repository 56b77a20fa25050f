// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): headless fragment that asks the system.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import io.reactivex.subjects.PublishSubject;

/**
 * This fragment is not retained, unlike the library's, so if the activity is recreated the pending
 * subject is lost.
 */
public class RxPermissionsFragment extends Fragment {
    private static final int REQUEST_CODE = 42;
    private PublishSubject<Boolean> subject;

    void request(String[] permissions, PublishSubject<Boolean> subject) {
        this.subject = subject;
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE || subject == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int r : grantResults) {
            granted &= r == PackageManager.PERMISSION_GRANTED;
        }
        subject.onNext(granted);
        subject.onComplete();
        subject = null;
    }
}
