/*
 * Hosts live TV playback: on creation it puts either a preload ad (non-VIP users) or the live
 * player (VIP users) in the player slot, and LiveProgramFragment in the schedule slot. EventBus
 * handlers on the main thread then change the fragments. The preload ad's end swaps in the live
 * player. A playbill or channel change rebuilds the player slot by the same VIP rule. Pause-ad
 * events show or remove an overlay fragment in its own layout. Back presses go to the player
 * fragments before the activity.
 */
package com.dalnorix.superme.phone.play;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.ad.PauseAdFragment;
import com.dalnorix.superme.phone.ad.PreLoadAdFragment;
import com.dalnorix.superme.phone.module.AccountManager;
import com.dalnorix.superme.phone.play.event.PauseAdEndEvent;
import com.dalnorix.superme.phone.play.event.PauseAdShowEvent;
import com.dalnorix.superme.phone.play.event.PlayBillChangeEvent;
import com.dalnorix.superme.phone.play.event.PlayChannelChangeEvent;
import com.dalnorix.superme.phone.play.event.PreLoadAdEndEvent;
import com.dalnorix.superme.phone.play.live.LivePlayFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveActivity extends PlayerActivity {
    /**
     * The schedule fragment is added under this tag, so a recreated activity can find the restored
     * one instead of adding a second.
     */
    private static final String TAG_LIVE_PROGRAM = "live_program";
    private static final String TAG_BILL_INFO = "playbill";

    private LivePlayFragment livePlayFragment;
    /**
     * Set when a pause ad is shown; the other handlers add its removal to their transaction
     * whenever it is non-null.
     */
    private PauseAdFragment pauseAdFragment;
    private LiveProgramFragment liveProgramFragment;
    private PreLoadAdFragment preLoadAdFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_new);
        initView();
    }

    private void initView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // Non-VIP users get the preload ad in the player slot first, and receivePreLoadAdEndEvent
        // replaces it with the live player once the ad ends.
        if (!AccountManager.getInstance().isUserVip()) {
            preLoadAdFragment = PreLoadAdFragment.newInstance(mediaParams, true);
            fragmentTransaction.replace(R.id.player_content, preLoadAdFragment).show(preLoadAdFragment);
            preLoadAdFragment.setPlayWhenReady(true);
        } else {
            livePlayFragment = LivePlayFragment.newInstance(mediaParams);
            fragmentTransaction.replace(R.id.player_content, livePlayFragment).show(livePlayFragment);
        }

        // The fragment manager restores this fragment after a recreation, so it is looked up by
        // tag and only created and added when missing.
        liveProgramFragment = (LiveProgramFragment) getSupportFragmentManager().findFragmentByTag(TAG_LIVE_PROGRAM);
        if (liveProgramFragment == null) {
            liveProgramFragment = LiveProgramFragment.newInstance(mediaParams);
            fragmentTransaction.replace(R.id.bill_content_layout, liveProgramFragment, TAG_LIVE_PROGRAM);
        }

        // A plain commit works here because onCreate runs before state is saved; the event
        // handlers use commitAllowingStateLoss because events may arrive after
        // onSaveInstanceState, where commit would throw.
        fragmentTransaction.commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePreLoadAdEndEvent(PreLoadAdEndEvent event) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        if (pauseAdFragment != null) {
            fragmentTransaction.remove(pauseAdFragment);
        }

        // A new instance built from the current mediaParams, so playback starts from whatever the
        // runtime holds now.
        livePlayFragment = LivePlayFragment.newInstance(mediaParams);
        fragmentTransaction.replace(R.id.player_content, livePlayFragment).show(livePlayFragment);

        fragmentTransaction.commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePlayBillChange(PlayBillChangeEvent event) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        if (pauseAdFragment != null) {
            fragmentTransaction.remove(pauseAdFragment);
        }

        // This is the same VIP split as initView, so a schedule click or channel switch replays
        // the preload ad for non-VIP users before the new stream.
        if (!AccountManager.getInstance().isUserVip()) {
            preLoadAdFragment = PreLoadAdFragment.newInstance(mediaParams, true);
            fragmentTransaction.replace(R.id.player_content, preLoadAdFragment).show(preLoadAdFragment);
            preLoadAdFragment.setPlayWhenReady(true);
        } else {
            livePlayFragment = LivePlayFragment.newInstance(mediaParams);
            fragmentTransaction.replace(R.id.player_content, livePlayFragment).show(livePlayFragment);
        }

        fragmentTransaction.commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePlayChannelChange(PlayChannelChangeEvent event) {
        // receivePlayBillChange never reads its event argument, so passing null here is enough.
        receivePlayBillChange(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePauseAdShowEvent(PauseAdShowEvent event) {
        // The overlay container is made visible before the fragment is placed in it;
        // receivePauseAdEndEvent hides it again.
        findViewById(R.id.pause_ad_layout).setVisibility(View.VISIBLE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        pauseAdFragment = PauseAdFragment.newInstance();
        fragmentTransaction.replace(R.id.pause_ad_layout, pauseAdFragment).show(pauseAdFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePauseAdEndEvent(PauseAdEndEvent event) {
        findViewById(R.id.pause_ad_layout).setVisibility(View.GONE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        if (pauseAdFragment != null) {
            fragmentTransaction.remove(pauseAdFragment);
        }

        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs only when every non-null player fragment returns true. A
        // false from the live player short-circuits, so the preload ad's onBackPressed is not
        // called.
        if ((livePlayFragment == null || livePlayFragment.onBackPressed())
                && (preLoadAdFragment == null || preLoadAdFragment.onBackPressed())) {
            super.onBackPressed();
        }
    }
}
