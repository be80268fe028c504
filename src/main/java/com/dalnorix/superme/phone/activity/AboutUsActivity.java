/*
 * Shows the about page: it inflates the layout, lets the action bar's left button close the page,
 * and fills the version line from the build's version name.
 */
package com.dalnorix.superme.phone.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dalnorix.superme.phone.BaseActivity;
import com.dalnorix.superme.phone.BuildConfig;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.view.ActionBarView;

/**
 * The about page opened from the settings: the logo, the app's name and its version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity.onCreate registers the close_app receiver, so this page also closes on a
        // language switch.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ActionBarView actionBarView = findViewById(R.id.action_bar_view);
        actionBarView.setLeftBtnOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.about_version, BuildConfig.VERSION_NAME));
    }
}
