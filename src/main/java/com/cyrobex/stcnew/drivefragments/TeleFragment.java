/*
 * A fragment with no code of its own: Fragment's constructor takes the layout id and inflates
 * fragment_tele as its view.
 */
package com.cyrobex.stcnew.drivefragments;

import androidx.fragment.app.Fragment;

import com.cyrobex.stcnew.R;

// Teletalk's drive-offer page
public class TeleFragment extends Fragment {
    public TeleFragment() {
        super(R.layout.fragment_tele);
    }
}
