package com.velratia.dongdekuai.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * Asks the user for one permission, from an activity of its own, and reports the answer.
 */
public class HiPermission {
    private static PermissionCallback callback;
    private final Context context;

    private HiPermission(Context context) {
        this.context = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public void checkSinglePermission(String permission, PermissionCallback callback) {
        HiPermission.callback = callback;
        context.startActivity(new Intent(context, PermissionActivity.class).putExtra("permission", permission)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static class PermissionActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ActivityCompat.requestPermissions(this, new String[]{getIntent().getStringExtra("permission")}, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            String permission = getIntent().getStringExtra("permission");
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.onGuarantee(permission, 0);
            } else {
                callback.onDeny(permission, 0);
            }
            callback.onFinish();
            finish();
        }
    }
}
