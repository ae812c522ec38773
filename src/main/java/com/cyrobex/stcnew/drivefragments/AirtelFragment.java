/*
 * A fragment with no code of its own: Fragment's constructor takes the layout id and inflates
 * fragment_airtel as its view.
 */
package com.cyrobex.stcnew.drivefragments;

import androidx.fragment.app.Fragment;

import com.cyrobex.stcnew.R;

// Airtel's drive-offer page
public class AirtelFragment extends Fragment {
    public AirtelFragment() {
        super(R.layout.fragment_airtel);
    }
}
