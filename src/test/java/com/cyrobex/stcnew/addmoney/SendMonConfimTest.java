/*
 * Tests SendMonConfim, which takes its transfer details from static fields. confirm sets those
 * fields, builds the screen, types PIN and taps confirm, and each test then waits for the effect
 * of the server's answer.
 */
package com.cyrobex.stcnew.addmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.cyrobex.stcnew.R;
import com.cyrobex.stcnew.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

public class SendMonConfimTest extends ServerTest {

    SendMonConfim confirm(String amount) {
        SendMonConfim.amount = amount;
        SendMonConfim.mobNum = "01822334455";
        SendMonConfim.oparator = "Nagad";
        SendMonConfim.trType = "Personal";
        SendMonConfim screen = Robolectric.buildActivity(SendMonConfim.class).setup().get();
        type(screen, R.id.edPin, PIN);
        tap(screen, R.id.confirmButton);
        return screen;
    }

    @Test
    public void sendsMoneyAndShowsReceipt() throws Exception {
        SuccessAddMoney receipt = receipt(confirm("1000"), "withmb");
        assertEquals("Mobile Bank Transfer Successful", text(receipt, R.id.titletext));
        assertEquals("Operator: Nagad", text(receipt, R.id.countryText));
        assertEquals("Amount: 1000 Tk", text(receipt, R.id.amountText));
        assertEquals("Receiver Number: 01822334455", text(receipt, R.id.mobNumText));
        // 20000 Tk less the 1000 Tk sent leaves 19000.
        assertEquals(new BigDecimal("19000"), server.balances.get(NUMBER));
    }

    @Test
    public void amountOverBalanceIsInsufficient() throws Exception {
        SendMonConfim screen = confirm("50000");
        // 50000 Tk exceeds the 20000 Tk balance. The toast appears only after the network answer,
        // so the test uses waitFor.
        waitFor(() -> "Insufficient Balance".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
