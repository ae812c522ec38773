/*
 * Checks DriveOfferActiviity's tabs without a server. The frameLayout container starts on
 * BgFragment and switches to GpFragment after a tap on gpButton.
 */
package com.cyrobex.stcnew.seclayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyrobex.stcnew.R;
import com.cyrobex.stcnew.drivefragments.BgFragment;
import com.cyrobex.stcnew.drivefragments.GpFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DriveOfferActiviityTest {

    @Test
    public void opensOnBanglalinkAndTabsSwitchPages() {
        DriveOfferActiviity screen = Robolectric.buildActivity(DriveOfferActiviity.class).setup().get();
        // Fragment transactions commit through the main looper, so the looper is idled before the
        // container is read, and again after the click.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        assertTrue(shown instanceof BgFragment);
        // This cast requires each fragment layout's root view to be a TextView.
        assertEquals("Banglalink drive offers", ((TextView) shown.getView()).getText().toString());

        screen.findViewById(R.id.gpButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shown = screen.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        assertTrue(shown instanceof GpFragment);
        assertEquals("Grameenphone drive offers", ((TextView) shown.getView()).getText().toString());
    }
}
