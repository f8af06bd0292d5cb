/*
 * Checks runtime permissions and asks the user for any not yet granted. A check returns true at
 * once when the permission is granted; otherwise it opens the system prompt and returns false. The
 * user's answer is later passed to onRequestPermissionsResult, which only logs it. Every prompt
 * uses request code 1, so the handler tells them apart by permission name.
 */
package com.ixviza.lib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class Permision {
    public static void init(Context c) {
        mContext = c;
    }

    /**
     * Set by init before any check. It must be an Activity, because checkPermision casts it to one
     * to show the prompt.
     */
    static Context mContext;

    public static boolean checkWriteExternalStorage()
    {
        return checkPermision(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkReadPhoneState()
    {
        return checkPermision(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Shared by every prompt here; onRequestPermissionsResult ignores any other code.
     */
    private static final int MY_PERMISSIONS_REQUEST = 1;

    private static boolean checkPermision(String permition)
    {

        if (ContextCompat.checkSelfPermission(mContext, permition)
                != PackageManager.PERMISSION_GRANTED) {

            // The request is asynchronous, so false here means "prompt shown", not "denied".
            ActivityCompat.requestPermissions((Activity)mContext,
                    new String[]{permition},
                    MY_PERMISSIONS_REQUEST);

            return false;
        }

        return true;
    }

    /**
     * Each request asks for a single permission, so only index 0 is examined. An empty
     * grantResults array counts as denied; a cancelled prompt's empty arrays are ignored.
     */
    public static void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults)
    {
        if (requestCode == MY_PERMISSIONS_REQUEST && permissions.length > 0) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0]))
            {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.i("PermissionTest", "WRITE_EXTERNAL_STORAGE user granted the permission!");

                } else {

                    Log.i("PermissionTest", "WRITE_EXTERNAL_STORAGE user denied the permission!");
                }

            }
            else if(Manifest.permission.READ_PHONE_STATE.equals(permissions[0]))
            {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.i("PermissionTest", "user granted the permission!");

                } else {

                    Log.i("PermissionTest", "user denied the permission!");
                }
            }
        }
    }
}
