/*
 * Lets the user pay a utility bill. They pick a bill category, enter or pick an amount, an account
 * number, a month and their PIN. The screen then posts to the backend named by R.string.MAIN_URL.
 * On open, getData fetches the user list and shows the caller's balance. Confirm first calls
 * successData, which debits the balance. Only when that call replies with the exact success text
 * does it fire sendNotification and call sendData, which records the bill and hands its details to
 * SuccessAddMoney through static fields before starting that screen. Each method builds its own
 * Volley RequestQueue.
 */
package com.cyrobex.stcnew.addmoney;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.Animation;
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

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaybillActivity extends AppCompatActivity {

    TextView extraBalance,nextButtonText,electricityText,gasText,tvText,waterText,interNetText;
    LinearLayout electricity,gas,tv,water,interNet;
    TextView twentyFiveThosand,fiveThousand,oneThousand,fivehundred;

    EditText edPin,edAmount,edAcNum,edMonth;
    CardView confirmButton;
    SharedPreferences sharedPreferences;

    /**
     * Holds the chosen category label; the empty string means no tile has been tapped yet, and the
     * confirm handler treats that as missing input.
     */
    String bilName="";
    TextView titletext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paybill);

        // The preferences name is the int resource id turned into text, the same expression
        // SendMonConfim uses, so both screens read the same "lan", "pin", "number" and "name"
        // entries.
        sharedPreferences=getSharedPreferences(R.string.app_name+"",MODE_PRIVATE);

        electricity=findViewById(R.id.electricity);
        gas=findViewById(R.id.gas);
        tv=findViewById(R.id.tv);
        water=findViewById(R.id.water);
        interNet=findViewById(R.id.interNet);

        extraBalance=findViewById(R.id.extraBalance);

        twentyFiveThosand=findViewById(R.id.twentyFiveThosand);
        edPin=findViewById(R.id.edPin);
        fiveThousand=findViewById(R.id.fiveThousand);
        oneThousand=findViewById(R.id.oneThousand);
        fivehundred=findViewById(R.id.fivehundred);
        edAmount=findViewById(R.id.edAmount);
        edAcNum=findViewById(R.id.edAcNum);
        edMonth=findViewById(R.id.edMonth);
        confirmButton=findViewById(R.id.confirmButton);




        titletext=findViewById(R.id.titletext);
        electricityText=findViewById(R.id.electricityText);
        gasText=findViewById(R.id.gasText);
        tvText=findViewById(R.id.tvText);
        waterText=findViewById(R.id.waterText);
        interNetText=findViewById(R.id.interNetText);
        nextButtonText=findViewById(R.id.nextButtonText);

        // Any stored language other than exactly "eng", including a missing entry, falls through
        // to the Bengali labels.
        if(sharedPreferences.getString("lan","").equals("eng")){
            titletext.setText("Bill Pay");
            electricityText.setText("Electricity");
            gasText.setText("Gas");
            tvText.setText("TV");
            waterText.setText("Water");
            interNetText.setText("Internet");
            nextButtonText.setText("Confirm");

        }else {
            titletext.setText("বিল পে");
            electricityText.setText("বিদ্যুৎ");
            gasText.setText("গ্যাস");
            tvText.setText("টিভি");
            waterText.setText("পানি");
            interNetText.setText("ইন্টারনেট");
            nextButtonText.setText("কনফার্ম করুন");

        }

        // Each tile passes its Bengali label whatever the display language, so the stored bilName
        // and the "bill" value sent to the server are always the Bengali text.
        electricity.setOnClickListener(v -> oparatorbuton(electricity,"বিদ্যুৎ"));
        gas.setOnClickListener(v -> oparatorbuton(gas,"গ্যাস"));
        tv.setOnClickListener(v -> oparatorbuton(tv,"টিভি"));
        water.setOnClickListener(v -> oparatorbuton(water,"পানি"));
        interNet.setOnClickListener(v -> oparatorbuton(interNet,"ইন্টারনেট"));

        // These presets only overwrite the amount field, so the user can still edit the amount
        // afterwards.
        fivehundred.setOnClickListener(v -> TkButton(fivehundred,"500"));
        oneThousand.setOnClickListener(v -> TkButton(oneThousand,"1000"));
        fiveThousand.setOnClickListener(v -> TkButton(fiveThousand,"5000"));
        twentyFiveThosand.setOnClickListener(v -> TkButton(twentyFiveThosand,"25000"));
        extraBalance.setOnClickListener(v -> TkButton(extraBalance,"extra"));

        confirmButton.setOnClickListener(v -> {
            String amount=edAmount.getText().toString();
            String acNum=edAcNum.getText().toString();
            String month=edMonth.getText().toString();
            String txtPin=edPin.getText().toString();

            // The PIN is checked before the other fields, so a wrong PIN shows its toast even when
            // other inputs are also empty. The entered PIN is trimmed; the stored one is compared
            // as saved, and a missing stored PIN compares as "".
            if(!txtPin.trim().equals(sharedPreferences.getString("pin",""))){
                Toast.makeText(this, "পিন সঠিক নয়", Toast.LENGTH_SHORT).show();
                return;
            }

            // Fields are tested untrimmed, so a value of spaces alone passes this check.
            if (bilName.isEmpty() || amount.isEmpty() ||acNum.isEmpty() || month.isEmpty()) {
                Toast.makeText(this, "বিলের ধরন সিলেক্ট করুন এবং সব ডাটা দিন", Toast.LENGTH_SHORT).show();

            } else {
                // The transaction id is the first 12 hex digits of a random UUID, upper-cased. For
                // example, 1b4e28ba-2fa1-11d2-883f-0016d3cca427 loses its dashes and becomes
                // 1B4E28BA2FA1.
                final String Trxid = UUID.randomUUID().toString()
                        .replace("-", "")
                        .substring(0, 12).toUpperCase();
                // The stored "number" entry is the user_id for the debit call. The account-number
                // field goes in as the third argument, the bill number.
                successData(sharedPreferences.getString("number",""),edAmount.getText().toString(),edAcNum.getText().toString(),bilName,
                        Trxid,
                        edMonth.getText().toString());

            }

        });

        // The balance lookup runs once per onCreate, so a balance shown here is not refreshed
        // after a payment unless the activity is recreated.
        getData(sharedPreferences.getString("number",""));



    }

    /**
     * Resets all five tiles to the plain light colour before highlighting the tapped one, so
     * exactly one tile looks selected. The last tap wins bilName.
     */
    void oparatorbuton(LinearLayout linearLayout,String oparatorName){
        Animation animationSlideDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down);
        linearLayout.startAnimation(animationSlideDown);

        electricity.setBackgroundColor(getColor(R.color.mainAppColorLight));
        gas.setBackgroundColor(getColor(R.color.mainAppColorLight));
        tv.setBackgroundColor(getColor(R.color.mainAppColorLight));
        water.setBackgroundColor(getColor(R.color.mainAppColorLight));
        interNet.setBackgroundColor(getColor(R.color.mainAppColorLight));
        linearLayout.setBackground(getDrawable(R.drawable.lightbg_with_click));
        bilName=oparatorName;


    }
    /**
     * Plays the same slide-down animation as the category tiles, then writes the given string into
     * the amount field.
     */
    void TkButton(TextView textView, String amount){
        Animation animationSlideDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down);
        textView.startAnimation(animationSlideDown);

        edAmount.setText(amount);


    }


    /**
     * Runs only after a successful debit. It posts the bill record with type "insert" and, on any
     * server reply, opens the success screen. On a network or HTTP error it only dismisses the
     * dialog and shows a toast, so the debit has already happened by then.
     */
    private void sendData(String mobNum,String billNom,String bill,String amount,String Trxid,String billMonth) {
        ProgressDialog progressDialog=new ProgressDialog(PaybillActivity.this);
        progressDialog.setMessage("WAIT...");
        progressDialog.show();
        // One timestamp is taken here and reused, so the "date" parameter and the date shown on
        // the success screen match exactly.
        String isoTime = ZonedDateTime.now(ZoneOffset.UTC).toString();
        String url = getString(R.string.MAIN_URL)+"TAkaPay/Paybill/addData.php";

        // Create a RequestQueue
        RequestQueue queue = Volley.newRequestQueue(this);

        // Create a StringRequest
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        // SuccessAddMoney reads these static fields, so they must all be set
                        // before startActivity. The bill category goes in the countryTexts slot
                        // and the account number in mobNumTexts.
                        SuccessAddMoney.TYPE = "paybill";
                        SuccessAddMoney.countryTexts=bill;
                        SuccessAddMoney.amountTexts=amount;
                        SuccessAddMoney.mobNumTexts=billNom;
                        SuccessAddMoney.trxIds=Trxid;
                        SuccessAddMoney.dates=isoTime;

                        Intent intent = new Intent(PaybillActivity.this, SuccessAddMoney.class);
                        startActivity(intent);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();

                        Toast.makeText(PaybillActivity.this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "insert");
                params.put("mobNum", mobNum);
                params.put("billno", billNom);
                params.put("bill", bill);
                params.put("date", isoTime);
                params.put("phone", "null");
                params.put("amount", amount);
                // The transaction id is sent under the senderName key.
                params.put("senderName", Trxid);
                params.put("billMonth", billMonth);
                return params;
            }
        };

        // Add request to the RequestQueue
        queue.add(stringRequest);
    }


    /**
     * Posts only user_id and amount to the payment calculation endpoint. Its reply decides whether
     * the rest of the flow runs; the category, account number and month ride along in the closure
     * for the follow-up calls.
     */
    private void successData(String user_id, String amount, String number,String bill,String Trxid,String billMonth) {
        String url = getString(R.string.MAIN_URL)+"TAkaPay/Calculation/payBill.php";
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The follow-up happens only on an exact, case-sensitive match of the
                        // whole reply. Any other text, such as a balance message, skips the
                        // notification and the record.
                        if(response.equals("Bill paid successfully!")){


                            sendNotification(bill+" বিলের এর জন্য রিকোয়েস্ট করেছে","বিল নাম্বারঃ "+number+"\nটাকাঃ "+amount,getApplicationContext());

                            sendData(user_id,number,bill,amount,Trxid,billMonth);

                        }

                        // Every reply, success or not, is shown as a toast, which is how a
                        // non-success message from the server reaches the user.
                        Toast.makeText(PaybillActivity.this, response, Toast.LENGTH_SHORT).show();
                        // Log the response to debug
                        Log.d("VolleyResponse", "Response: " + response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Log the error to debug
                        Log.e("VolleyError", "Error: " + error.toString());
                        Toast.makeText(PaybillActivity.this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id",user_id);
                params.put("amount", amount);

                return params;
            }
        };

        requestQueue.add(stringRequest);
    }

    /**
     * Downloads the whole user list and filters it here; mobNum is never sent to the server. The
     * progress dialog is dismissed on a reply or an error, so it cannot stay up after either.
     */
    private void getData(String mobNum) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        ProgressDialog progressDialog=new ProgressDialog(PaybillActivity.this);
        progressDialog.setMessage("WAIT...");
        progressDialog.show();
        String url = getString(R.string.MAIN_URL)+"TAkaPay/accountlist/getUserDetails.php";

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressDialog.dismiss();

                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                String mobnumber= obj.getString("mobNum");

                                // If several entries share the number, each match overwrites the
                                // label and the last one wins. With no match the label keeps its
                                // layout text.
                                if(mobNum.equals(mobnumber)) {

                                    String balance= obj.getString("balance");
                                    if(sharedPreferences.getString("lan","").equals("eng")){
                                        extraBalance.setText("Available Balance "+balance+" Tk");
                                    }else {
                                        extraBalance.setText("ব্যবহার যোগ্য ব্যালেন্স "+balance+" টাকা");
                                    }



                                }
                            } catch (JSONException e) {
                                // A malformed entry is logged and skipped, and the loop goes on
                                // with the next one. Dismissing an already dismissed dialog here
                                // repeats the dismissal.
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

        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Posts a title and body for the backend to broadcast. The outcome is only logged, so a failed
     * notification never affects the payment flow.
     */
    public void sendNotification(String title, String body, Context context) {
        String url = getString(R.string.MAIN_URL)+"TAkaPay/Firebase/firebase.php";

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

        // The queue is built from the passed context, which the caller gives as the application
        // context, not this activity.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }
}
