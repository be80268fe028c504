/*
 * Forwards an activity's onActivityResult to the sign-in platform chosen at construction; only the
 * Facebook type has a platform here, so results for any other type are dropped.
 */
package com.dalnorix.superme.phone.module;

import android.app.Activity;
import android.content.Intent;

import com.dalnorix.superme.phone.plantform.FBPlatform;

/**
 * Hands the results of a third-party sign-in activity to its platform.
 */
public class ThirdLoginController {

    public static final int LOGIN_FACEBOOK = 1;

    private final int type;

    public ThirdLoginController(Activity activity, int type) {
        this.type = type;
    }

    public void callInOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (type == LOGIN_FACEBOOK) {
            FBPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
}
