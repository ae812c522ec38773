/*
 * A fragment with no code of its own: Fragment's constructor takes the layout id and inflates
 * fragment_bg as its view.
 */
package com.cyrobex.stcnew.drivefragments;

import androidx.fragment.app.Fragment;

import com.cyrobex.stcnew.R;

// Banglalink's drive-offer page
public class BgFragment extends Fragment {
    public BgFragment() {
        super(R.layout.fragment_bg);
    }
}
