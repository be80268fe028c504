/*
 * Settings tab with three rows (language switch, cache clearing and the about page), all routed
 * through one click listener by view id. The cache size label is filled when the view is created,
 * refreshed on every resume and filled again after a confirmed clear.
 */
package com.dalnorix.superme.phone.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnorix.superme.phone.App;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.activity.AboutUsActivity;
import com.dalnorix.superme.phone.activity.SwitchLanguageActivity;
import com.dalnorix.superme.phone.utils.DataCleanManager;
import com.dalnorix.superme.phone.utils.DialogUtils;

public class SettingFragment extends BaseHomeFragment {

    /**
     * Set in onViewCreated, so onResume and the clear dialog rely on the view having been created
     * first.
     */
    TextView tvCacheSize;

    /**
     * Unknown ids fall through the switch and do nothing; only the three rows wired in
     * onViewCreated reach it.
     */
    View.OnClickListener clickListener = v -> {
        switch (v.getId()) {
            case R.id.layout_switch_language:
                startActivity(new Intent(getContext(), SwitchLanguageActivity.class));
                break;
            case R.id.layout_clear_cache:
                clearCache();
                break;
            case R.id.layout_about_us:
                startActivity(new Intent(getContext(), AboutUsActivity.class));
                break;
        }
    };

    @Override
    protected View instanceRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dismissActionBarRight();
        tvCacheSize = view.findViewById(R.id.tv_cache_size);
        tvCacheSize.setText(DataCleanManager.getCachesSize(App.instance));
        view.findViewById(R.id.layout_switch_language).setOnClickListener(clickListener);
        view.findViewById(R.id.layout_clear_cache).setOnClickListener(clickListener);
        view.findViewById(R.id.layout_about_us).setOnClickListener(clickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume keeps the label current when coming back from the language or about
        // screens.
        tvCacheSize.setText(DataCleanManager.getCachesSize(App.instance));
    }

    private void clearCache() {
        // Nothing is cleared until the user confirms; the cancel button's handler is empty.
        DialogUtils.showConfirm(getContext(), getResources().getString(R.string.txt_clear_cache_notice)
                , App.instance.getString(R.string.common_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The size is read again right after cleaning, so the label shows what
                        // remains.
                        DataCleanManager.cleanApplicationData(App.instance);
                        tvCacheSize.setText(DataCleanManager.getCachesSize(App.instance));
                    }
                }, App.instance.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
    }


}
