/*
 * Shows the SDK splash screen and starts GameActivity only once the splash has finished and both
 * the phone-state and external-storage-write permissions are granted. Two flags record these
 * conditions, and whichever of onCreate, onSplashStop or onRequestPermissionsResult completes the
 * pair calls startMain. A denial opens a dialog that cannot be dismissed, whose only button asks
 * for the permissions again, so the game cannot start without both.
 */
package com.ixviza.game;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity {

    /**
     * Each flag is set once its condition is met; the two may be set in either order.
     */
    private boolean mSplashStop = false, mCheckPermission = false;


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
            // Both permissions must already be granted to skip the system request.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            {
                mCheckPermission = true;
                // Covers the case where the splash finished before permissions were confirmed.
                if(mSplashStop)
                   startMain();
            } else
            {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 1);
            }
        } catch (Exception e)
        {
            // Any exception during the check falls back to asking for the same permissions, with
            // request code 1.
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 1);
        }
    }

	@Override
	public void onSplashStop() {
        // If permissions are still pending, the start is left to onRequestPermissionsResult.
        mSplashStop = true;
        if (mCheckPermission)
            startMain();
	}

	@Override
	public int getBackgroundColor() {
		return Color.BLACK;
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // an interrupted request delivers empty results and is treated as denied
        if(grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED)
        {
            mCheckPermission = true;
            if(mSplashStop)
                startMain();
        } else
        {
            // Confirming the dialog asks again, repeating until both permissions are granted.
            new AlertDialog.Builder(this).setMessage("请启用游戏所必须的权限").setCancelable(false).setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            ActivityCompat.requestPermissions(SplashActivity.this, new String[] {
                                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, 1);
                        }
                    }).create().show();
        }
    }

    private void startMain()
    {
        startActivity(new Intent(this, GameActivity.class));
        // Finishing removes the splash, so pressing Back in the game does not return to it.
        finish();
    }
}
