/*
 * Loads contact handles from the server and turns taps on the helpline cards into outside intents.
 * onCreate binds the cards, starts fetchData, then wires each card to a method that reads one of
 * the string fields. Those fields are only filled when fetchData's Volley response arrives, so
 * loading comes first and tapping later. The WhatsApp and call cards build a VIEW link or a DIAL
 * tel: URI from the stored value and show a toast when no app can take it. The Telegram card tries
 * the app scheme before a web link.
 */
package com.cyrobex.stcnew.seclayout;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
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

import org.json.JSONObject;

public class HelplineActivity extends AppCompatActivity {
    CardView whatsappB1,whatsappB2,whatsappB3,whatsappB4;
    CardView callB1,callB2;
    CardView telegram;
    TextView whatsappText,telegramText,titletext;

    /**
     * Contact values filled by fetchData's response. Each stays null until then, and a card tapped
     * earlier puts that null into its link text.
     */
    String whatsapp1,whatsapp2,whatsapp3,whatsapp4,telegramLi,call1,call2;
SharedPreferences sharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpline);
        // The preference file name is the resource id number of app_name turned into text, not the
        // app's label. Other screens must use the same expression to share the stored values.
        sharedPreferences=getSharedPreferences(""+R.string.app_name,MODE_PRIVATE);

        whatsappB1=findViewById(R.id.whatsapp1);
        whatsappB2=findViewById(R.id.whatsapp2);
        whatsappB3=findViewById(R.id.whatsapp3);
        whatsappB4=findViewById(R.id.whatsapp4);
        callB1=findViewById(R.id.call1);
        callB2=findViewById(R.id.call2);
        telegram=findViewById(R.id.telegram);
        telegramText=findViewById(R.id.telegramText);
        titletext=findViewById(R.id.titletext);


        // The request is started before the listeners are set. It runs asynchronously, so onCreate
        // finishes while the dialog is still showing.
        fetchData();

        whatsappB1.setOnClickListener(view ->{
            openWhatsApp1();
        });
        whatsappB2.setOnClickListener(view ->{
            openWhatsApp2();
        });
        whatsappB3.setOnClickListener(view ->{
            openWhatsApp3();
        });
        whatsappB4.setOnClickListener(view ->{
            openWhatsApp4();
        });
        callB1.setOnClickListener(view ->{
                    openDialPad1();
        });
        callB2.setOnClickListener(view ->{
                    openDialPad2();
        });


        telegram.setOnClickListener(view ->{
            openTelegram(telegramLi);
        });
    }

    /**
     * Builds a WhatsApp send link for whatsapp1. startActivity throws when no app handles the VIEW
     * intent; the catch reports this with a toast. The other three WhatsApp methods differ only in
     * the field they read.
     */
    public void openWhatsApp1() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + whatsapp1));

        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "WhatsApp is not installed.", Toast.LENGTH_SHORT).show();
        }
    }
    public void openWhatsApp3() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + whatsapp3));

        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "WhatsApp is not installed.", Toast.LENGTH_SHORT).show();
        }
    }
    public void openWhatsApp2() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + whatsapp2));

        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "WhatsApp is not installed.", Toast.LENGTH_SHORT).show();
        }
    }
    public void openWhatsApp4() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + whatsapp4));

        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "WhatsApp is not installed.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * ACTION_DIAL only fills the dialer with call1 and needs no call permission; the user still
     * has to press call.
     */
    public void openDialPad1() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + call1));

        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "Unable to open dial pad.", Toast.LENGTH_SHORT).show();
        }
    }
    public void openDialPad2() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + call2));

        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "Unable to open dial pad.", Toast.LENGTH_SHORT).show();
        }
    }
    void openTelegram(String username) {
        try {
            Intent intent=new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("tg://resolve?domain="+username));
            startActivity(intent);
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/"+username)));
        }
    }

    /**
     * Fetches the helpline settings with one GET and shows a progress dialog that both listeners
     * dismiss. A JSON body with an error key is only printed. Otherwise the seven keys are read,
     * in order, into the fields.
     */
    public void fetchData() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("WAIT....");
        progressDialog.show();

        String url = getString(R.string.MAIN_URL) + "TAkaPay/OtherSettings/getfacebook.php";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            // A body that is not a JSON object throws here and lands in the catch,
                            // leaving all fields unchanged.
                            JSONObject jsonResponse = new JSONObject(response);
                            if (jsonResponse.has("error")) {
                                String errorMessage = jsonResponse.getString("error");
                                System.out.println("Error: " + errorMessage);
                            } else {
                                // Parse the response JSON
                                    telegramLi=jsonResponse.getString("telegram");
                                    // getString throws when a key is missing, so reading stops
                                    // there. For example, if call2 is absent, telegramLi and call1
                                    // keep their new values while call2 and the WhatsApp fields
                                    // keep their old ones.
                                    call1=jsonResponse.getString("call1");
                                    call2=jsonResponse.getString("call2");
                                    whatsapp1=jsonResponse.getString("whatsapp");
                                    whatsapp2=jsonResponse.getString("whatsapp2");
                                    whatsapp3=jsonResponse.getString("whatsapp3");
                                    whatsapp4=jsonResponse.getString("whatsapp4");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        progressDialog.dismiss();
                    }
                });

        // A new request queue is created on each call rather than shared.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

}
