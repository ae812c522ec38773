/*
 * Runs a mobile recharge: the user picks an operator tab, picks or types an amount, enters an
 * 11-digit number and the stored PIN, then confirms. Confirmation runs local checks, then chains
 * server calls. successData posts the user and amount, and only an exact success text triggers
 * sendData. sendData records the recharge, hands results to SuccessAddMoney through its static
 * fields and fires sendNotification. onCreate also calls getData to show the user's balance on one
 * label. The selected operator lives in the oparator field, shared by the tab handler and the
 * request callbacks.
 */
package com.cyrobex.stcnew.seclayout;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cyrobex.stcnew.R;
import com.cyrobex.stcnew.addmoney.SuccessAddMoney;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends AppCompatActivity {
    LinearLayout banglalink,grammen,robi,airtel,teletalk;
    EditText edPin,edRecNum,edAmount;
    CardView confirmButton;
    TextView twenty,fifty,hundred,fivehundred;
    TextView extraBalance;
/**
 * Label of the selected operator. It is empty until a tab is tapped, and the confirm handler
 * treats empty as no selection.
 */
String oparator="";
/**
 * Re-entry guard for the number watcher, because clearing the field from inside afterTextChanged
 * fires the watcher again.
 */
boolean isEditing = false;
SharedPreferences sharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        banglalink=findViewById(R.id.banglalink);
        // Uses the same preference file name as the other screens: the resource id of app_name as
        // text. The stored number, pin and name are read from this file.
        sharedPreferences=getSharedPreferences(""+R.string.app_name,MODE_PRIVATE);
        grammen=findViewById(R.id.grammen);
        robi=findViewById(R.id.robi);
        airtel=findViewById(R.id.airtel);
        teletalk=findViewById(R.id.teletalk);
        edPin=findViewById(R.id.edPin);
        edRecNum=findViewById(R.id.edRecNum);
        edAmount=findViewById(R.id.edAmount);
        twenty=findViewById(R.id.twenty);
        fifty=findViewById(R.id.fifty);
        hundred=findViewById(R.id.hundred);
        fivehundred=findViewById(R.id.fivehundred);
        extraBalance=findViewById(R.id.extraBalance);
        confirmButton=findViewById(R.id.confirmButton);
        banglalink.setOnClickListener(view -> {
            // Each tab passes a fixed label string, which is stored in oparator and later sent to
            // the server and shown in the notification.
            oparatorbuton(banglalink,"\u09ac\u09be\u0982\u09b2\u09be\u09b2\u09bf\u0982\u0995");
        });
        grammen.setOnClickListener(view -> {
            oparatorbuton(grammen,"\u0997\u09cd\u09b0\u09be\u09ae\u09c0\u09a3\u09ab\u09cb\u09a8");
        });
        robi.setOnClickListener(view -> {
            oparatorbuton(robi,"\u09b0\u09ac\u09bf");
        });
        airtel.setOnClickListener(view -> {
            oparatorbuton(airtel,"\u098f\u09df\u09be\u09b0\u099f\u09c7\u09b2");
        });
        teletalk.setOnClickListener(view -> {
            oparatorbuton(teletalk,"\u099f\u09c7\u09b2\u09bf\u099f\u0995");
        });

        twenty.setOnClickListener(view -> {
            TkButton(twenty,"20");
        });
        fifty.setOnClickListener(view -> {
            TkButton(fifty,"50");
        });
        hundred.setOnClickListener(view -> {
            TkButton(hundred,"100");
        });
        fivehundred.setOnClickListener(view -> {
            TkButton(fivehundred,"500");
        });
        extraBalance.setOnClickListener(view -> {
            // This label puts the literal text extra into the amount field. The confirm handler
            // cannot parse that text, so it is treated as 0 and rejected as below the minimum.
            TkButton(extraBalance,"extra");
        });
        edRecNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (isEditing) {
                    return;
                }
                isEditing = true;

                // Rejects a first digit other than 0 by emptying the field. For example, typing 1
                // clears the field and shows a toast, while 01 is kept. Clearing the field
                // re-enters this method, which returns at the guard.
                if (editable.length() > 0 && editable.charAt(0) != '0') {
                    edRecNum.setText("");
                    Toast.makeText(RechargeActivity.this, "First digit must be 0", Toast.LENGTH_SHORT).show();
                }

                isEditing = false;
            }
        });

        confirmButton.setOnClickListener(view ->{
            String recNum=edRecNum.getText().toString();
            String amount=edAmount.getText().toString();
            String password=edPin.getText().toString();
            double tAmount;
            try {
                tAmount=Double.parseDouble(amount);
            } catch (NumberFormatException e) {
                // A missing or non-numeric amount counts as below the minimum
                tAmount=0;
            }
            // The checks run in a fixed order (amount, number, PIN, operator), so only the first
            // failing rule is reported. For example, an amount of 15 shows the amount message even
            // if the number is also wrong.
            if (tAmount<20){
                Toast.makeText(this,"\u09b8\u09b0\u09cd\u09ac\u09a8\u09bf\u09ae \u09e8\u09e6 \u099f\u09be\u0995\u09be \u09b0\u09bf\u099a\u09be\u09b0\u09cd\u099c \u0995\u09b0\u09a4\u09c7 \u09b9\u09ac\u09c7\u0964",Toast.LENGTH_SHORT).show();
            } else if (!recNum.matches("0\\d{10}")) {
                Toast.makeText(this, "Enter an 11-digit mobile number", Toast.LENGTH_SHORT).show();
            } else {

                // Compares the typed PIN with the one stored under pin in preferences. The
                // operator check runs only after a PIN match.
                if (password.equals(sharedPreferences.getString("pin",""))){
                    if (!oparator.isEmpty()){
                        // Time of the request in UTC as ISO-8601 text ending in Z, sent later as
                        // the date value.
                        String date = ZonedDateTime.now(ZoneOffset.UTC).toString();
                        // Transaction id: a random UUID's 32 hex digits without hyphens, cut to
                        // the first 12 and upper-cased. For example, 3f2a9c01-b7de-... becomes
                        // 3F2A9C01B7DE.
                        String trxid = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
                        // The user id sent is the stored number, and the raw amount text is passed
                        // on, not the parsed double.
                        successData(sharedPreferences.getString("number",""),amount,recNum,date,trxid);
                    } else {
                        Toast.makeText(this, "Select an operator", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(this, "\u09aa\u09bf\u09a8 \u09b8\u09a0\u09bf\u0995 \u09a8\u09df", Toast.LENGTH_SHORT).show();
                }
            }


        });
        getData(sharedPreferences.getString("number",""));
    }
    /**
     * Resets every tab before highlighting b, so exactly one tab looks selected, then records the
     * label. The selection lasts until another tab is tapped.
     */
    void oparatorbuton(LinearLayout b, String oparatorName){
        b.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down));
        this.banglalink.setBackgroundColor(getColor(R.color.mainAppColorLight));
        this.grammen.setBackgroundColor(getColor(R.color.mainAppColorLight));
        this.robi.setBackgroundColor(getColor(R.color.mainAppColorLight));
        this.airtel.setBackgroundColor(getColor(R.color.mainAppColorLight));
        this.teletalk.setBackgroundColor(getColor(R.color.mainAppColorLight));
        b.setBackground(getDrawable(R.drawable.lightbg_with_click));
        oparator=oparatorName;
    }
    /**
     * Only fills the amount field; validation happens at confirm time.
     */
    void TkButton(TextView b, String amount){
        b.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down));
        edAmount.setText(amount);
    }
    /**
     * First server step: posts user_id and amount. Only a response exactly equal to the success
     * text continues to sendData. Every response, success or not, is also shown as a toast.
     */
    private void successData(String userId,String amount,String recNumber,String date,String trxid) {
        String url = getString(R.string.MAIN_URL) + "TAkaPay/Calculation/mobileRecharge.php";

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                       if (response.equals("Mobile recharge successful!")){
                           // oparator here is the activity field, read when the response arrives.
                           // A tab tapped while the request is pending therefore changes the
                           // operator that gets recorded.
                           sendData(userId,amount,recNumber,date,oparator,trxid);
                       }
                        Toast.makeText(RechargeActivity.this, response, Toast.LENGTH_SHORT).show();
                        Log.d("VolleyResponse", "Response: " + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("VolleyError", "Error: " + error.toString());
                        Toast.makeText(RechargeActivity.this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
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
     * Second step: posts the full recharge record. The oparator parameter hides the field, so its
     * value is fixed at call time. The response must be a JSON object with status and message.
     */
    private void sendData(String mobNum, String amount, String recNo, String dateStr, String oparator, String trxid) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("WAIT...");
        progressDialog.show();

        String url = getString(R.string.MAIN_URL) + "TAkaPay/MobileRecharge/insertDAta.php";

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The dialog is dismissed first so it closes even when the parsing
                            // below throws.
                            progressDialog.dismiss();
                            JSONObject jsonResponse = new JSONObject(response);
                            String status = jsonResponse.getString("status");
                            String message = jsonResponse.getString("message");
                            if (status.equals("success")) {
                                // The result screen gets its data through static fields, so they
                                // are set before it is started. The notification is sent after the
                                // navigation.
                                SuccessAddMoney.TYPE = "recharge";
                                SuccessAddMoney.countryTexts = oparator;
                                SuccessAddMoney.amountTexts = amount;
                                SuccessAddMoney.trxIds = trxid;
                                SuccessAddMoney.dates = dateStr;

                                Intent intent = new Intent(RechargeActivity.this, SuccessAddMoney.class);
                                startActivity(intent);
                                sendNotification("\u09ae\u09cb\u09ac\u09be\u0987\u09b2 \u09b0\u09bf\u099a\u09be\u09b0\u09cd\u099c", "\u0985\u09aa\u09be\u09b0\u09c7\u099f\u09b0\u0983 " + oparator + "\n\u09a8\u09be\u09ae\u09cd\u09ac\u09be\u09b0\u0983 " + recNo + "\n\u099f\u09be\u0995\u09be\u0983 " + amount + "\n\u09af\u09c7  \u09b0\u09bf\u0995\u09cb\u09df\u09c7\u09b8\u09cd\u099f \u0995\u09b0\u09c7\u099b\u09c7\u0983 " + mobNum + "\n\u0987\u0989\u099c\u09be\u09b0\u09c7\u09b0 \u09a8\u09be\u09ae\u0983 " + sharedPreferences.getString("name",""), getApplicationContext());
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "insert");
                params.put("mobNum", mobNum);
                params.put("recNo", recNo);
                params.put("operator", oparator);
                params.put("amount", amount);
                // The recType key carries the transaction id.
                params.put("recType", trxid);
                params.put("date", dateStr);
                return params;
            }
        };

        requestQueue.add(stringRequest);
    }
    /**
     * Posts a title and body to the notification endpoint. The outcome is only logged, and the
     * caller continues without waiting. A new request queue is built from the passed context each
     * time.
     */
    public void sendNotification(String title, String body, Context context) {
        String url = getString(R.string.MAIN_URL) + "TAkaPay/Firebase/firebase.php";

        // Create a Volley StringRequest to send the POST request
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    Log.d("Notification", "Notification sent successfully.");
                },
                error -> {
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

        // Add the request to the Volley queue
        Volley.newRequestQueue(context).add(request);
    }
    /**
     * Loads the whole user list and shows, on the extraBalance label, the balance of the entry
     * whose mobNum equals inputMobile. With no match, the label keeps its existing text. An entry
     * that fails to parse is skipped and the loop goes on.
     */
    private void getData(String inputMobile) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("WAIT...");
        progressDialog.show();

        String url = getString(R.string.MAIN_URL) + "TAkaPay/accountlist/getUserDetails.php";
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressDialog.dismiss();
                        // Every element is scanned, even after a match, so if several entries
                        // share the number, the last one's balance is shown.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject user = response.getJSONObject(i);
                                String mobNum = user.getString("mobNum");
                                if (inputMobile.equals(mobNum)) {
                                    String balance = user.getString("balance");
                                    extraBalance.setText("\u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0 \u09af\u09cb\u0997\u09cd\u09af \u09ac\u09cd\u09af\u09be\u09b2\u09c7\u09a8\u09cd\u09b8 " + balance + " \u099f\u09be\u0995\u09be");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                });
        requestQueue.add(request);
    }
}
