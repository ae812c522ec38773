/*
 * Tests RechargeActivity's checks and its flow against TakaPayServer. fill picks an operator, a
 * number, the 50 Tk quick amount and a PIN. A toast asserted straight after a tap comes from a
 * check made on the screen, while the server's answers, the receipt and the record failure are
 * awaited.
 */
package com.cyrobex.stcnew.seclayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.cyrobex.stcnew.R;
import com.cyrobex.stcnew.ServerTest;
import com.cyrobex.stcnew.addmoney.SuccessAddMoney;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

public class RechargeActivityTest extends ServerTest {
    // The screen's own toasts, as its source writes them
    static final String MINIMUM = "\u09b8\u09b0\u09cd\u09ac\u09a8\u09bf\u09ae \u09e8\u09e6 \u099f\u09be\u0995\u09be \u09b0\u09bf\u099a\u09be\u09b0\u09cd\u099c \u0995\u09b0\u09a4\u09c7 \u09b9\u09ac\u09c7\u0964";
    static final String WRONG_PIN = "\u09aa\u09bf\u09a8 \u09b8\u09a0\u09bf\u0995 \u09a8\u09df";

    /** An operator, a number, the 50 Tk quick amount and a PIN, not yet confirmed. */
    RechargeActivity fill(String number, String pin) {
        RechargeActivity screen = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        tap(screen, R.id.banglalink);
        type(screen, R.id.edRecNum, number);
        tap(screen, R.id.fifty);
        type(screen, R.id.edPin, pin);
        return screen;
    }

    @Test
    public void rechargesAndShowsReceipt() throws Exception {
        RechargeActivity screen = fill("01712345678", PIN);
        tap(screen, R.id.confirmButton);

        SuccessAddMoney receipt = receipt(screen, "recharge");
        assertEquals("Mobile Recharge Successful", text(receipt, R.id.titletext));
        assertEquals("Amount: 50 Tk", text(receipt, R.id.amountText));
        assertEquals(View.GONE, receipt.findViewById(R.id.mobNumText).getVisibility());
        // 20000 Tk less the 50 Tk recharge leaves 19950.
        assertEquals(new BigDecimal("19950"), server.balances.get(NUMBER));
    }

    @Test
    public void amountUnderTwentyIsRefused() {
        RechargeActivity screen = fill("01712345678", PIN);
        // Typing 10 replaces the amount set by the fifty quick amount, which puts it under the
        // screen's 20 Tk minimum.
        type(screen, R.id.edAmount, "10");
        tap(screen, R.id.confirmButton);
        assertEquals(MINIMUM, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void numberNotStartingWithZeroIsCleared() {
        // There is no confirm tap here, because the leading-digit check runs while the number is
        // typed and clears the field at once.
        RechargeActivity screen = fill("1712345678", PIN);
        assertEquals("", text(screen, R.id.edRecNum));
        assertEquals("First digit must be 0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortNumberIsRefused() {
        // Seven digits fail the 11-digit check before any debit, so the balance stays at 20000.
        RechargeActivity screen = fill("0171234", PIN);
        tap(screen, R.id.confirmButton);
        assertEquals("Enter an 11-digit mobile number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(new BigDecimal("20000"), server.balances.get(NUMBER));
    }

    @Test
    public void failedRecordShowsServersMessageAndNoReceipt() throws Exception {
        // HttpServer sends a request to the longest matching context path. This context therefore
        // answers the record call in place of TakaPayServer's /TAkaPay/ handler, with a 200 status
        // and an error in the body.
        http.createContext("/TAkaPay/MobileRecharge/insertDAta.php", exchange -> {
            byte[] body = "{\"status\":\"error\",\"message\":\"Not saved\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        RechargeActivity screen = fill("01712345678", PIN);
        tap(screen, R.id.confirmButton);
        // The screen toasts the message field of the error answer and starts no receipt.
        waitFor(() -> "Not saved".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void wrongPinIsRefused() {
        RechargeActivity screen = fill("01712345678", "9999");
        tap(screen, R.id.confirmButton);
        assertEquals(WRONG_PIN, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
