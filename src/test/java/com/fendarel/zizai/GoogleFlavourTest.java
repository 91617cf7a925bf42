/*
 * Checks that, with the google build flag, the update dialog's positive button sends the user to
 * the Play Store app package instead of the plain market link that MainActivityTest expects.
 */
package com.fendarel.zizai;

import static com.fendarel.zizai.StubServer.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Runs in the google profile, where BuildConfig.isGoogle is true. */
@RunWith(RobolectricTestRunner.class)
public class GoogleFlavourTest {

    @Test
    public void storeReleaseIsOfferedWhenTheServerFlagIsOn() throws Exception {
        StubServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The reply arrives on a background thread, so the test polls until MainActivity has shown
        // an AlertDialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(MainActivityTest.message(dialog).contains("New programs"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click posted, so the started activity is
        // recorded before it is read.
        shadowOf(activity.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.vending", intent.getPackage());
    }
}
