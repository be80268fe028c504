/*
 * Holds an initial metadata response for a home tab that overlays the action bar and inflates a
 * fixed layout. The response travels in the fragment arguments under the key "n36_response" and is
 * read back in onCreate. Later responses arrive through setN36Data, which replaces the stored one.
 */
package com.dalnorix.superme.phone.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.net.bean.N36A1GetInitMetaData;

public class HomeTestFragment extends BaseHomeFragment {


    public static HomeTestFragment newInstance(N36A1GetInitMetaData.Response n36Response) {
        Bundle args = new Bundle();
        // The key must match the one read in onCreate; the response is stored as a Serializable so
        // it can travel with the arguments.
        args.putSerializable("n36_response", n36Response);
        HomeTestFragment fragment = new HomeTestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean isCanOverlayWithActionBar() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be built with newInstance, or the arguments read here are absent.
        n36Response = (N36A1GetInitMetaData.Response) getArguments().getSerializable("n36_response");
    }

    @Override
    protected View instanceRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_test, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setN36Data(N36A1GetInitMetaData.Response n36Response) {
        super.setN36Data(n36Response);
        this.n36Response = n36Response;
        showData();
    }

    private void showData() {

    }

}
