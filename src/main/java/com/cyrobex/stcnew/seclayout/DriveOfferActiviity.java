/*
 * Shows one of five operator fragments in a shared container, driven by a row of tab layouts.
 * Every tab click, and one call at startup, goes through oparatorbuton. It animates the tapped
 * tab, repaints all five tabs to the plain color, highlights the tapped one and replaces the
 * container's fragment with a new instance.
 */
package com.cyrobex.stcnew.seclayout;

import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyrobex.stcnew.R;
import com.cyrobex.stcnew.drivefragments.AirtelFragment;
import com.cyrobex.stcnew.drivefragments.BgFragment;
import com.cyrobex.stcnew.drivefragments.GpFragment;
import com.cyrobex.stcnew.drivefragments.RobiFragment;
import com.cyrobex.stcnew.drivefragments.TeleFragment;

public class DriveOfferActiviity extends AppCompatActivity {
    LinearLayout bgButton,gpButton,robiButton,airtelButton,teletalkButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive_offer_activiity);
        bgButton=findViewById(R.id.bgButton);
        gpButton=findViewById(R.id.gpButton);
        robiButton=findViewById(R.id.robiButton);
        airtelButton=findViewById(R.id.airtelButton);
        teletalkButton=findViewById(R.id.teletalkButton);

        // This call runs after all five lookups because oparatorbuton repaints every tab field. It
        // makes the first tab the default, so the container is filled on launch.
        oparatorbuton(bgButton,new BgFragment());
        bgButton.setOnClickListener(view ->{
            oparatorbuton(bgButton,new BgFragment());
        });
        gpButton.setOnClickListener(view ->{
            oparatorbuton(gpButton,new GpFragment());
        });
        robiButton.setOnClickListener(view ->{
            oparatorbuton(robiButton,new RobiFragment());
        });
        airtelButton.setOnClickListener(view ->{
            oparatorbuton(airtelButton,new AirtelFragment());
        });
        teletalkButton.setOnClickListener(view ->{
            oparatorbuton(teletalkButton,new TeleFragment());
        });
    }
    void oparatorbuton(LinearLayout b, Fragment fragment){
        b.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down));
        // All tabs are reset before the highlight below. Highlighting first would let the reset
        // overwrite it, since b is always one of these fields.
        this.bgButton.setBackgroundColor(getColor(R.color.mainAppColorLight));
        this.gpButton.setBackgroundColor(getColor(R.color.mainAppColorLight));
        this.robiButton.setBackgroundColor(getColor(R.color.mainAppColorLight));
        this.airtelButton.setBackgroundColor(getColor(R.color.mainAppColorLight));
        this.teletalkButton.setBackgroundColor(getColor(R.color.mainAppColorLight));
        b.setBackground(getDrawable(R.drawable.lightbg_with_click));

        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        // The replace is not added to the back stack, so Back leaves the activity instead of
        // returning to the previous tab. Each click shows a newly built fragment instance.
        fragmentTransaction.replace(R.id.frameLayout,fragment).commit();
    }
}
