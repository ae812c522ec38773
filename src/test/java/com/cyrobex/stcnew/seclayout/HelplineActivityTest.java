/*
 * Checks that HelplineActivity's contact cards open view or dial intents built from the contacts
 * TakaPayServer sends.
 */
package com.cyrobex.stcnew.seclayout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyrobex.stcnew.R;
import com.cyrobex.stcnew.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HelplineActivityTest extends ServerTest {

    Intent open(HelplineActivity screen, int card) {
        tap(screen, card);
        // Taps the card and removes the intent it started, giving null if the card started none.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void cardsOpenTheServersContacts() throws Exception {
        HelplineActivity screen = Robolectric.buildActivity(HelplineActivity.class).setup().get();
        // whatsapp4 is the last contact TakaPayServer lists, and the test treats this field being
        // set as the sign that all contacts have arrived.
        waitFor(() -> screen.whatsapp4 != null);

        Intent whatsapp = open(screen, R.id.whatsapp1);
        assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=8801700000201", whatsapp.getDataString());
        Intent call = open(screen, R.id.call2);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:01800000102", call.getDataString());
        assertEquals("tg://resolve?domain=walletHelpDesk", open(screen, R.id.telegram).getDataString());
    }
}
