/*
 * Shows a transaction receipt filled entirely from static fields that another screen writes before
 * starting it, so the starting intent carries none of the data. onCreate binds six text views,
 * then TYPE picks the title and the labels for the two type-specific lines. The amount,
 * transaction id and date lines are filled the same way for every type.
 */
package com.cyrobex.stcnew.addmoney;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrobex.stcnew.R;

public class SuccessAddMoney extends AppCompatActivity {
    // Set by the screen that opens the receipt: PaybillActivity, SendMonConfim or RechargeActivity
    public static String TYPE, countryTexts, amountTexts, mobNumTexts, trxIds, dates;
    TextView titletext, countryText, amountText, mobNumText, trxIdText, dateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_add_money);

        titletext=findViewById(R.id.titletext);
        countryText=findViewById(R.id.countryText);
        amountText=findViewById(R.id.amountText);
        mobNumText=findViewById(R.id.mobNumText);
        trxIdText=findViewById(R.id.trxIdText);
        dateText=findViewById(R.id.dateText);

        // TYPE must be set before onCreate runs, because equals is called on it and null would
        // throw. Any value other than paybill or withmb falls to the recharge layout.
        if(TYPE.equals("paybill")){
            titletext.setText("Bill Payment Successful");
            countryText.setText("Bill: "+countryTexts);
            mobNumText.setText("Account Number: "+mobNumTexts);
        }else if(TYPE.equals("withmb")){
            titletext.setText("Mobile Bank Transfer Successful");
            countryText.setText("Operator: "+countryTexts);
            mobNumText.setText("Receiver Number: "+mobNumTexts);
        }else {
            // A recharge sets no number
            titletext.setText("Mobile Recharge Successful");
            countryText.setText("Operator: "+countryTexts);
            mobNumText.setVisibility(View.GONE);
        }
        amountText.setText("Amount: "+amountTexts+" Tk");
        trxIdText.setText("TrxID: "+trxIds);
        dateText.setText("Date: "+dates);
    }
}
