package com.dorlaza.wecats.common.fragments;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments (support library, so that FragmentActivity hosts and pagers can hold them).
 */
public abstract class TFragment extends Fragment {

    /**
     * Called by the host on the back key; true when the fragment handled it.
     */
    public boolean onBackPressed() {
        // The default leaves the back key to the host; override and return true to consume it.
        return false;
    }
}
