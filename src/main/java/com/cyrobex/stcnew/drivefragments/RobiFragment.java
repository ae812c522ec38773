/*
 * A fragment with no code of its own: Fragment's constructor takes the layout id and inflates
 * fragment_robi as its view.
 */
package com.cyrobex.stcnew.drivefragments;

import androidx.fragment.app.Fragment;

import com.cyrobex.stcnew.R;

// Robi's drive-offer page
public class RobiFragment extends Fragment {
    public RobiFragment() {
        super(R.layout.fragment_robi);
    }
}
