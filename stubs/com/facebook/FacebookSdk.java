// Stand-in for the Facebook SDK, which no registry here serves: sign-in and sharing are not
// rebuilt. Login and share end at once through the registered callbacks, as for a user who goes
// through them, with a token made on this machine.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
