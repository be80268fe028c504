package com.dalnorix.superme.phone;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * The base of every fragment: mActivity is the host from onAttach to onDetach.
 */
public class BaseFragment extends Fragment {

    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * Asked by the host on the back key; what true means is the host's own rule.
     */
    public boolean onBackPressed() {
        return false;
    }
}
