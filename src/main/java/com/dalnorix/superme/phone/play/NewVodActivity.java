/*
 * Hosts on-demand playback. A player fragment fills the player slot and the video info fragment
 * fills the bill slot, and EventBus handlers on the main thread make each later swap. Video info
 * arrival, an episode change, a related-title click and the preload ad's end each replace the
 * player slot. startPlay routes non-VIP users through the preload ad. Pause-ad events add or
 * remove an overlay fragment in its own layout, and startPlay, quality changes, related clicks and
 * the ad's end also drop that overlay.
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
import com.dalnorix.superme.phone.play.event.EpisodeChangeEvent;
import com.dalnorix.superme.phone.play.event.PauseAdEndEvent;
import com.dalnorix.superme.phone.play.event.PauseAdShowEvent;
import com.dalnorix.superme.phone.play.event.PreLoadAdEndEvent;
import com.dalnorix.superme.phone.play.event.QualityChangeEvent;
import com.dalnorix.superme.phone.play.event.RelateClickEvent;
import com.dalnorix.superme.phone.play.event.VodVideoInfoEvent;
import com.dalnorix.superme.phone.play.vod.VodPlayFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewVodActivity extends PlayerActivity {
    private static final String TAG_VOD_INFO = "vod_info";
    private static final String TAG_REVIEW = "vod_review";

    private VodPlayFragment vodPlayFragment;
    private VodVideoInfoFragment vodVideoInfoFragment;
    private PreLoadAdFragment preLoadAdFragment;
    private PauseAdFragment pauseAdFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_vod);
        initView();
    }

    private void initView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // The first player is built with isCheckAuth false; it replaces a player restored with a
        // recreated screen. receiveVideoInfo later swaps it through startPlay(true).
        vodPlayFragment = VodPlayFragment.newInstance(mediaParams, false);
        fragmentTransaction.replace(R.id.player_content, vodPlayFragment).show(vodPlayFragment);

        // 若TAG已存在...则代表未被回收...判断为临时回收(内存不足)...
        vodVideoInfoFragment = (VodVideoInfoFragment) fm.findFragmentByTag(TAG_VOD_INFO);
        if (vodVideoInfoFragment == null) {
            vodVideoInfoFragment = VodVideoInfoFragment.newInstance(mediaParams);
            // Added under a tag so the next recreation's lookup above finds it instead of stacking
            // a second info fragment.
            fragmentTransaction.add(R.id.bill_content_layout, vodVideoInfoFragment, TAG_VOD_INFO).show(vodVideoInfoFragment);
        }

        // If state was already saved, the transaction still runs but is not part of the saved
        // state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveVideoInfo(VodVideoInfoEvent event) {
        // A failed first attempt shows the error on a new player in place of the one on screen,
        // which after a related title is the ad's placeholder: its pending replace runs first, or
        // it would cover the error. A failed retry is ignored here.
        if (event.getResponse() == null && !event.isRetry()) {
            getSupportFragmentManager().executePendingTransactions();
            vodPlayFragment = VodPlayFragment.newInstance(mediaParams, false);
            // commitNow attaches the fragment before returning, so the onError call below reaches
            // a fragment that is already in place.
            getSupportFragmentManager().beginTransaction().replace(R.id.player_content, vodPlayFragment).commitNow();
            vodPlayFragment.onError(null, -1, -1);
        }
        // Any successful response, first try or retry, restarts playback through startPlay with
        // the auth check on.
        if (event.getResponse() != null) {
            startPlay(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveQualityChange(QualityChangeEvent event) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        if (pauseAdFragment != null) {
            fragmentTransaction.remove(pauseAdFragment);
            pauseAdFragment = null;
        }

        fragmentTransaction.commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePreLoadAdEndEvent(PreLoadAdEndEvent event) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        if (pauseAdFragment != null) {
            fragmentTransaction.remove(pauseAdFragment);
        }

        // After the ad, the player is always built with isCheckAuth true, matching what
        // startPlay(true) gives VIP users.
        vodPlayFragment = VodPlayFragment.newInstance(mediaParams, true);
        fragmentTransaction.replace(R.id.player_content, vodPlayFragment).show(vodPlayFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEpisodeChange(EpisodeChangeEvent event) {
        // An episode change goes through the same VIP split as freshly loaded video info.
        startPlay(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveRelateClick(RelateClickEvent event) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // Shown to every user, VIP or not, with false as the second argument where startPlay
        // passes true; the video info that follows decides what replaces it.
        preLoadAdFragment = PreLoadAdFragment.newInstance(mediaParams, false);
        fragmentTransaction.replace(R.id.player_content, preLoadAdFragment).show(preLoadAdFragment);

        if (pauseAdFragment != null) {
            fragmentTransaction.remove(pauseAdFragment);
            pauseAdFragment = null;
        }

        fragmentTransaction.commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePauseAdShowEvent(PauseAdShowEvent event) {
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
            pauseAdFragment = null;
        }

        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // As in the live screen, the activity handles back only when every non-null player
        // fragment returns true, and a false from the player short-circuits the ad's check.
        if ((vodPlayFragment == null || vodPlayFragment.onBackPressed())
                && (preLoadAdFragment == null || preLoadAdFragment.onBackPressed())) {
            super.onBackPressed();
        }
    }

    /**
     * Builds one transaction that drops the pause overlay, hiding its container, and fills the
     * player slot. Non-VIP users get the preload ad set to play when ready, and its end event
     * later brings in the player with isCheckAuth true. VIP users get the player directly with the
     * given flag.
     */
    private void startPlay(boolean isCheckAuth) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        if (pauseAdFragment != null) {
            fragmentTransaction.remove(pauseAdFragment);
            pauseAdFragment = null;
            findViewById(R.id.pause_ad_layout).setVisibility(View.GONE);
        }

        if (!AccountManager.getInstance().isUserVip()) {
            preLoadAdFragment = PreLoadAdFragment.newInstance(mediaParams, true);
            fragmentTransaction.replace(R.id.player_content, preLoadAdFragment).show(preLoadAdFragment);
            preLoadAdFragment.setPlayWhenReady(true);
        } else {
            vodPlayFragment = VodPlayFragment.newInstance(mediaParams, isCheckAuth);
            fragmentTransaction.replace(R.id.player_content, vodPlayFragment).show(vodPlayFragment);
        }

        fragmentTransaction.commitAllowingStateLoss();
    }
}
