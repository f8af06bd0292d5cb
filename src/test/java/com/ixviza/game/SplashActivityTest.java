/*
 * Checks the gate before the game: the launcher intent starts the splash, which asks for
 * phone-state and storage permissions, and GameActivity starts only once both are granted and the
 * splash has ended. A denial shows a dialog that cannot be cancelled, whose OK asks again, and a
 * partial grant counts as a denial. Permission answers come through Driver.answerPermissions and
 * time is moved on with the main looper.
 */
package com.ixviza.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Both permissions are asked for together and answered in this order.
     */
    private static final String[] PERMS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void grantedPermissionsAndTheSplashEndStartTheGame() {
        Activity splash = Driver.launch();
        // The application's permission state is granted too, matching the answer as on a device
        // after the user accepts.
        shadowOf(splash.getApplication()).grantPermissions(PERMS);
        // Results of 0 are PERMISSION_GRANTED; even so the game must wait for the splash to end.
        Driver.answerPermissions(splash, PERMS, 0, 0);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // Two seconds of main-looper time let the splash's delayed stop run, after which the game
        // starts and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedShowsADialogThatCannotBeCancelledAndWhoseOkAsksAgain() {
        Activity splash = Driver.launch();
        // -1 is PERMISSION_DENIED for both.
        Driver.answerPermissions(splash, PERMS, -1, -1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after OK lets posted work, including the new request, run before it is answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Granting only the first permission still counts as denied: nothing starts and a new
        // dialog appears.
        Driver.answerPermissions(splash, PERMS, 0, -1);
        assertNull(shadowOf(splash).getNextStartedActivity());
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());

        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(splash.getApplication()).grantPermissions(PERMS);
        // The splash time has already passed here, so the game starts as soon as both are granted,
        // with no more idling.
        Driver.answerPermissions(splash, PERMS, 0, 0);
        assertEquals(GameActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
