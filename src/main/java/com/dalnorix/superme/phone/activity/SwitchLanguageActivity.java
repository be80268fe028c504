/*
 * Lets the user choose the app language from radio buttons whose tags hold language codes.
 * showCurrentLanguage reads the current code from LanguageController, stores it in currentLanguage
 * and marks the matching button with a check icon. Tapping a different button asks for
 * confirmation in that language's own strings. On confirm, updateLanguage switches the language,
 * sends a "close_app" broadcast and starts MainActivity.
 */
package com.dalnorix.superme.phone.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalnorix.superme.phone.App;
import com.dalnorix.superme.phone.BaseActivity;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.module.LanguageController;
import com.dalnorix.superme.phone.utils.DialogUtils;
import com.dalnorix.superme.phone.view.ActionBarView;

/**
 * 语言切换activity
 */
public class SwitchLanguageActivity extends BaseActivity {

    private RadioGroup radioGroup;
    String currentLanguage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_language);
        radioGroup = findViewById(R.id.radio_group_language);
        // Each child of the group is cast to RadioButton and needs a tag, because the handlers
        // call getTag().toString().
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            final RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
            radioButton.setOnClickListener((v) -> {
                // Tapping the current language does nothing; showCurrentLanguage sets
                // currentLanguage at the end of onCreate, before any tap can arrive.
                if (!(currentLanguage.equals(radioButton.getTag().toString()))) {
                    // The dialog uses the tapped language's strings: "zh" and "kh" have their own
                    // set, and any other tag uses the English set.
                    if ("zh".equals(radioButton.getTag())) {
                        DialogUtils.showConfirm(this, R.string.tips_change_language_zh,
                            R.string.common_confirm_zh,
                            (dialog, which) -> updateLanguage((String) radioButton.getTag()),
                            R.string.common_cancel_zh, (dialog, which) -> {
                            });
                    } else if ("kh".equals(radioButton.getTag())) {
                        DialogUtils.showConfirm(this, R.string.tips_change_language_kh,
                            R.string.common_confirm_kh,
                            (dialog, which) -> updateLanguage((String) radioButton.getTag()),
                            R.string.common_cancel_kh, (dialog, which) -> {
                            });
                    } else {
                        DialogUtils.showConfirm(this, R.string.tips_change_language_en,
                            R.string.common_confirm_en,
                            (dialog, which) -> updateLanguage((String) radioButton.getTag()),
                            R.string.common_cancel_en, (dialog, which) -> {
                            });
                    }
                }
            });
        }
        ActionBarView actionBar = findViewById(R.id.action_bar_view);
        // The left action-bar button behaves as back.
        actionBar.setLeftBtnOnClickListener((v) -> SwitchLanguageActivity.this.onBackPressed());
        showCurrentLanguage();
    }

    private void showCurrentLanguage() {
        currentLanguage = LanguageController.getInstance().getCurrentLanguage();
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            final RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
            if (currentLanguage.equals(radioButton.getTag().toString())) {
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_selected);
                // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
                // minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
                radioButton.setCompoundDrawables(null, null, drawable, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_unchecked);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
                radioButton.setCompoundDrawables(null, null, drawable, null);
            }
        }
    }

    /**
     * Handles a confirmed choice: stores the code through LanguageController, broadcasts
     * "close_app", then opens MainActivity with the application instance as context.
     */
    public void updateLanguage(String language) {
        LanguageController.getInstance().switchLanguage(language);
        sendBroadcast(new Intent("close_app"));
        Intent intent = new Intent(App.instance, MainActivity.class);
        startActivity(intent);
    }
}
