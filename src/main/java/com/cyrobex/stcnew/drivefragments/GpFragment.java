/*
 * A fragment with no code of its own: Fragment's constructor takes the layout id and inflates
 * fragment_gp as its view.
 */
package com.cyrobex.stcnew.drivefragments;

import androidx.fragment.app.Fragment;

import com.cyrobex.stcnew.R;

// Grameenphone's drive-offer page
public class GpFragment extends Fragment {
    public GpFragment() {
        super(R.layout.fragment_gp);
    }
}
