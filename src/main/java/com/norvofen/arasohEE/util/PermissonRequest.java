/*
 * Requests runtime permissions and reports a single yes or no to a Response callback.
 * getPermission stores the callback, then either answers true at once when every permission is
 * already granted, or starts the system request. The answer to that request comes back through
 * onRequestPermissionsResult, which the hosting screen has to forward. Only the latest callback is
 * kept, so a second getPermission before the first answer replaces it.
 */
package com.norvofen.arasohEE.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * 런타임 권한 요청. 모두 허용되어 있으면 바로 true 를 알리고, 아니면 요청 후
 * onRequestPermissionsResult 에서 결과(모두 허용 여부)를 알린다.
 * 화면의 onRequestPermissionsResult 에서 이 객체의 onRequestPermissionsResult 를 불러야 한다.
 */
public class PermissonRequest {

    private static final int PERMISSION_REQUEST_CODE = 1001;

    private Activity mActivity;
    private Response mResponse;

    public interface Response {
        void permissionResult(boolean granted);
    }

    public PermissonRequest(Activity activity) {
        mActivity = activity;
    }

    public void getPermission(String[] permissions, Response response) {
        mResponse = response;

        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }

        if (denied.isEmpty()) {
            response.permissionResult(true);
        } else {
            // Asks for the whole list, not only the missing entries, under the fixed request code
            // 1001.
            ActivityCompat.requestPermissions(mActivity, permissions, PERMISSION_REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes, or results arriving before any getPermission, are
        // ignored.
        if (requestCode != PERMISSION_REQUEST_CODE || mResponse == null) return;

        // An empty or null result array counts as refused; otherwise a single denial makes the
        // whole answer false.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        mResponse.permissionResult(granted);
    }
}
