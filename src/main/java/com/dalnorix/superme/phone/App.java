/*
 * Sets up the process-wide Application: on creation it stores itself in a static field, registers
 * a lifecycle counter, initializes third-party SDKs and starts RuntimeServices. The nested handler
 * counts activity created/destroyed and started/stopped callbacks. isForceGround and
 * isHaveActivityLive compare those counts. Both read lifecycleCallbacks, which is only set in
 * onCreate, so they must not be called before onCreate has run.
 */
package com.dalnorix.superme.phone;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.dalnorix.superme.phone.module.LanguageController;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.config.AutoLayoutConifg;

import jp.line.android.sdk.LineSdkContextManager;

import org.obdezo.agility.util2.service.LogUtils;

public class App extends Application {
    public static App instance = null;
    private LifecycleHandler lifecycleCallbacks;
    @Override
    public void onCreate() {
        super.onCreate();
        // The field is static, so other code can reach the Application without a Context; it stays
        // null until this line runs.
        instance = this;
        lifecycleCallbacks = new LifecycleHandler();
        // Registering in Application.onCreate, before any activity of the process is created,
        // means the counters start at zero and no callback is missed.
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
        initThirdLib();
        initDataReport();
        LogUtils.LOGOUT_SYS = false;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    private void initThirdLib() {
        // init auto size layout
        AutoLayoutConifg.getInstance().useDeviceSize();

        // init facebook
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);

        //init line-sdk
        LineSdkContextManager.initialize(this);

        // init analytics
        MobclickAgent.enableEncrypt(true);
        MobclickAgent.setDebugMode(true);
    }

    private void initDataReport() {
        startService(new Intent(this, RuntimeServices.class));
        LanguageController.getInstance();
    }

    class LifecycleHandler implements ActivityLifecycleCallbacks {
        private int created = 0;
        private int destroyed = 0;
        private int started = 0;
        private int stopped = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            created++;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            destroyed++;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            started++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            stopped++;
        }

        /**
         * Compares start and stop counts: two starts and one stop give true, while equal counts
         * give false.
         */
        public boolean isApplicationInForeground() {
            return started > stopped;
        }

        public boolean isActivityVisible() {
            // Created 2 and destroyed 2 gives false; created 2 and destroyed 1 gives true.
            return created > destroyed;
        }
    }

    public boolean isForceGround() {
        return lifecycleCallbacks.isApplicationInForeground();
    }

    public boolean isHaveActivityLive() {
        return lifecycleCallbacks.isActivityVisible();
    }

}
