/*
 * Confirms a send-money transfer whose amount, recipient, operator and payment type were placed in
 * public static fields before this screen opened. It shows them in English or Bengali, checks the
 * PIN, and calls successData, which debits the balance through the withdraw calculation endpoint.
 * Only an exact success reply makes it call sendData, which records the transfer and opens
 * SuccessAddMoney with type "withmb", and then sendNotification. Each request builds its own
 * Volley RequestQueue.
 */
package com.cyrobex.stcnew.addmoney;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cyrobex.stcnew.R;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SendMonConfim extends AppCompatActivity {
    /**
     * Callers must assign these before starting the activity, because onCreate reads them straight
     * away. Only oparator starts as "", so an unset amount or mobNum prints as "null" in the
     * labels.
     */
    public static String amount, mobNum, oparator ="",trType;
    TextView amountText,reciverNumber,nextButtonText;
    EditText edPin;
    CardView confirmButton;
    SharedPreferences sharedPreferences;

    TextView titletext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_mon_confim);
        sharedPreferences=getSharedPreferences(R.string.app_name+"",MODE_PRIVATE);



        titletext=findViewById(R.id.titletext);
        nextButtonText=findViewById(R.id.nextButtonText);
        amountText=findViewById(R.id.amountText);
        reciverNumber=findViewById(R.id.reciverNumber);
        edPin=findViewById(R.id.edPin);

        // Only the exact value "eng" picks the English labels; anything else, including a missing
        // setting, gets Bengali.
        if(sharedPreferences.getString("lan","").equals("eng")){
            titletext.setText("SEND MONEY");
            amountText.setText("Amount: "+amount);
            reciverNumber.setText("Reciver Number: "+mobNum);
            edPin.setHint("Enter Pin");
            nextButtonText.setText("Confirm");
        }else {
            titletext.setText("সেন্ড মোনি");
            amountText.setText("টাকার পরিমাণঃ "+amount);
            reciverNumber.setText("রিসিভার নাম্বারঃ "+mobNum);
            edPin.setHint("পিন নাম্বার");
            nextButtonText.setText("কনফার্ম করুন");
        }

        confirmButton=findViewById(R.id.confirmButton);


        confirmButton.setOnClickListener(v -> {
            String pintxt=edPin.getText().toString().trim();
            // An empty or wrong PIN returns without any message. The typed PIN is trimmed and
            // compared with the stored one as saved.
            if(pintxt.isEmpty() || !pintxt.equals(sharedPreferences.getString("pin",""))){
               return;
            }else {
                // Uses the same 12 upper-case hex digit UUID prefix as the bill payment flow.
                final String Trxid = UUID.randomUUID().toString()
                        .replace("-", "")
                        .substring(0, 12).toUpperCase();
                // The first argument is the signed-in user's stored number; the static mobNum, the
                // recipient, goes in as number.
                successData(sharedPreferences.getString("number",""),amount,oparator,mobNum,trType,Trxid);
            }

        });
    }

    /**
     * The parameters mobNum and oparator hide the static fields of the same names. Inside this
     * method mobNum is the sender's number and recNumber is the recipient.
     */
    private void sendData(String mobNum,String oparator,String recNumber,String totalAmount, String paymenttype, String trxId) {
        String url = getString(R.string.MAIN_URL)+"TAkaPay/Withdraw/insertData.php";
        ProgressDialog progressDialog = new ProgressDialog(SendMonConfim.this);
        progressDialog.setMessage("WAIT...");
        progressDialog.show();
        String myName = sharedPreferences.getString("name","");
        // One UTC timestamp is shared by the "date" parameter and the success screen, so both show
        // the same instant.
        String isoTime = ZonedDateTime.now(ZoneOffset.UTC).toString();

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        // All the SuccessAddMoney static fields must be set before startActivity.
                        // Any server reply counts as done here.
                        SuccessAddMoney.TYPE = "withmb";
                        SuccessAddMoney.countryTexts=oparator;
                        SuccessAddMoney.amountTexts=totalAmount;
                        SuccessAddMoney.mobNumTexts=recNumber;
                        SuccessAddMoney.trxIds=trxId;
                        SuccessAddMoney.dates=isoTime;
                        Intent intent = new Intent(SendMonConfim.this, SuccessAddMoney.class);
                        startActivity(intent);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(SendMonConfim.this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "insert");
                params.put("mobNum", mobNum);
                params.put("recNum", recNumber);
                params.put("paymentType", paymenttype);
                params.put("oparator", oparator);
                params.put("totalAmount", totalAmount);
                params.put("date", isoTime);
                params.put("trxId", trxId);
                params.put("myName", myName);
                return params;
            }
        };

        // Add request to the RequestQueue
        queue.add(stringRequest);
    }


    /**
     * Sends only user_id and amount to the withdraw endpoint. The amount and oparator parameters
     * hide the static fields, so the values used are the ones passed in.
     */
    private void successData(String userId, String amount, String oparator, String number, String type,String trxId) {
        String url = getString(R.string.MAIN_URL)+"TAkaPay/Calculation/withdraw.php";
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any reply other than the exact success text is shown as insufficient
                        // balance, whatever the server said, and stops the flow.
                        if(!response.equals("Withdraw successful!")){
                            Toast.makeText(SendMonConfim.this, "Insufficient Balance", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The record is sent before the notification. The two requests run
                        // independently, so a failed notification does not undo the record.
                        sendData(userId,oparator,number,amount,type,trxId);

                        sendNotification("মোবাইল ব্যাংক ট্রান্সফার","অপারেটরঃ "+oparator+"\nনাম্বারঃ "+number+"\nটাকাঃ "+amount+"\nযে  রিকোয়েস্ট করেছেঃ "+userId+"\nইউজারের নামঃ "+sharedPreferences.getString("name",""),getApplicationContext());
                        Toast.makeText(SendMonConfim.this, response, Toast.LENGTH_SHORT).show();
                        // Log the response to debug
                        Log.d("VolleyResponse", "Response: " + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Log the error to debug
                        Log.e("VolleyError", "Error: " + error.toString());
                        Toast.makeText(SendMonConfim.this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("amount", amount);

                return params;
            }
        };

        requestQueue.add(stringRequest);
    }
    /**
     * Posts the title and body to the notification endpoint and only logs the result. It uses a
     * queue built from the given context, which the caller passes as the application context.
     */
    public void sendNotification(String title, String body, Context context) {
        String url = getString(R.string.MAIN_URL)+"TAkaPay/Firebase/firebase.php";// Server URL
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    // Handle the response from the server
                    Log.d("Notification", "Notification sent successfully.");
                }, error -> {
            // Handle the error response from the server
            Log.e("Notification Error", error.toString());
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("title", title);
                params.put("body", body);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }
}
