/*
 * Drives PaybillActivity against TakaPayServer. fill chooses a bill, a quick amount, an account
 * number, a month and a PIN, and each test taps confirm and checks the receipt, a toast or the
 * server balance. A toast asserted right after tap means the screen refused locally, while the
 * server's refusal and the balance need waitFor.
 */
package com.cyrobex.stcnew.addmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.cyrobex.stcnew.R;
import com.cyrobex.stcnew.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

public class PaybillActivityTest extends ServerTest {

    /**
     * The gas bill and the 500 Tk quick amount are fixed, while pin and month vary so that a
     * single check can fail.
     */
    PaybillActivity fill(String pin, String month) {
        PaybillActivity screen = Robolectric.buildActivity(PaybillActivity.class).setup().get();
        tap(screen, R.id.gas);
        tap(screen, R.id.fivehundred);
        type(screen, R.id.edAcNum, "556677");
        type(screen, R.id.edMonth, month);
        type(screen, R.id.edPin, pin);
        return screen;
    }

    @Test
    public void paysBillAndShowsReceipt() throws Exception {
        PaybillActivity screen = fill(PIN, "November");
        tap(screen, R.id.confirmButton);

        SuccessAddMoney receipt = receipt(screen, "paybill");
        assertEquals("Bill Payment Successful", text(receipt, R.id.titletext));
        assertEquals("Bill: গ্যাস", text(receipt, R.id.countryText));
        assertEquals("Amount: 500 Tk", text(receipt, R.id.amountText));
        assertEquals("Account Number: 556677", text(receipt, R.id.mobNumText));
        // NUMBER starts at 20000 Tk, as the refusal test's message shows, so a 500 Tk bill leaves
        // 19500.
        assertEquals(new BigDecimal("19500"), server.balances.get(NUMBER));
    }

    @Test
    public void wrongPinIsRefused() {
        PaybillActivity screen = fill("9999", "November");
        tap(screen, R.id.confirmButton);
        assertEquals("পিন সঠিক নয়", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void missingMonthIsRefused() {
        PaybillActivity screen = fill(PIN, "");
        tap(screen, R.id.confirmButton);
        assertEquals("বিলের ধরন সিলেক্ট করুন এবং সব ডাটা দিন", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void amountOverBalanceShowsServersRefusal() throws Exception {
        PaybillActivity screen = fill(PIN, "November");
        // Tapping this quick amount after fill sets an amount above the 20000 Tk balance.
        // TakaPayServer's debit refuses it, and the screen toasts the refusal text.
        tap(screen, R.id.twentyFiveThosand);
        tap(screen, R.id.confirmButton);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Not enough balance: 20000 Tk available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(new BigDecimal("20000"), server.balances.get(NUMBER));
    }

    @Test
    public void englishLabelsAndBalance() throws Exception {
        // The language is stored before the activity is built, and the labels are checked right
        // after setup, so the screen must apply lan while it is created.
        RuntimeEnvironment.getApplication().getSharedPreferences(R.string.app_name + "", Context.MODE_PRIVATE)
                .edit().putString("lan", "eng").commit();
        PaybillActivity screen = Robolectric.buildActivity(PaybillActivity.class).setup().get();
        assertEquals("Bill Pay", text(screen, R.id.titletext));
        assertEquals("Electricity", text(screen, R.id.electricityText));
        // The labels are ready at once, but the balance text comes from the accounts answer, so
        // the test waits for it.
        waitFor(() -> text(screen, R.id.extraBalance).equals("Available Balance 20000 Tk"));
    }
}
