/*
 * Starts the main screen with the launcher's own intent and checks that the privacy dialog, tagged
 * "privacy", is added and showing.
 */
package com.dratavel.yt003;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.dratavel.yt003.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void firstStartFromLauncherShowsPrivacyDialog() {
        // The launcher intent comes from the package manager, so the manifest must declare
        // MainActivity as the launch entry. No consent() call is made before the start.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("privacy");
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
    }
}
