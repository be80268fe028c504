/*
 * Plays a channel and, when an item ends, either shows a login or VIP prompt after a preview or
 * moves the playbill selection forward. On view creation it shows a loading cover with the
 * upcoming tips and starts the play request manager's auth check. After a non-preview completion,
 * next() releases the player, resets the runtime's position, quality and preview state, then
 * selects the next playable time of the same day, the first time of the next day, or live. Each of
 * those paths ends by posting a PlayBillChangeEvent on the default EventBus; nothing here starts
 * the new item itself.
 */
package com.dalnorix.superme.phone.play.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnorix.library.player.core.OnReleaseListener;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.activity.WebActivity;
import com.dalnorix.superme.phone.module.AccountManager;
import com.dalnorix.superme.phone.play.PlayFragment;
import com.dalnorix.superme.phone.play.bean.MediaParams;
import com.dalnorix.superme.phone.play.bean.PlayBill;
import com.dalnorix.superme.phone.play.event.PlayBillChangeEvent;
import com.dalnorix.superme.phone.utils.CommonUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class LivePlayFragment extends PlayFragment {
    /**
     * Passes the params through the arguments Bundle under the "MediaParams" key, so they survive
     * fragment recreation.
     */
    public static LivePlayFragment newInstance(MediaParams mediaParams) {
        LivePlayFragment playFragment = new LivePlayFragment();
        Bundle args = new Bundle();
        args.putSerializable("MediaParams", mediaParams);
        playFragment.setArguments(args);
        return playFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent's view setup runs first, before the cover panel and request manager are used.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        coverPanelController.showLoading(getUpcomingTips());
        playRequestManager.checkAuthByParams();
        return rootView;
    }

    @Override
    public void onCompletion(Object player) {
        super.onCompletion(player);
        // A finished preview stops at a prompt: a user who isn't logged in gets a login button
        // opening url_login with 1, and a logged-in user gets a VIP button opening url_vip_info
        // with 2. Any other completion moves on through next().
        if (mediaParams.getRuntime().isPreView()) {
            if (!AccountManager.getInstance().isUserLogined()) {
                coverPanelController.showLogin(getString(R.string.please_login_after_preview), v -> WebActivity.forward(mActivity, CommonUtils.getGlobalParams("url_login"), 1));
            } else {
                coverPanelController.showVipBuy(getString(R.string.txt_vip_channel_tips), v -> WebActivity.forward(mActivity, CommonUtils.getGlobalParams("url_vip_info"), 2));
            }
        } else {
            next();
        }
    }

    private void next() {
        // The reset and the choice of the next item run in the release callback, after the current
        // player has been released.
        release(new OnReleaseListener() {
            @Override
            public void onReleaseComplete(boolean b, Object o) {
                // Clears position, pre-position, quality and quality list, and turns preview back
                // on with time 0. BillFragment.onShowClick does the same reset when a show is
                // tapped.
                mediaParams.getRuntime().setMediaPosition(0);
                mediaParams.getRuntime().setPreMediaPosition(0);
                mediaParams.getRuntime().setQuality(null);
                mediaParams.getRuntime().setPreView(true);
                mediaParams.getRuntime().setPreViewTime(0);
                mediaParams.getRuntime().setQualityList(new ArrayList<>());
                PlayBill.Day day = mediaParams.getRuntime().getSelectedDay();
                PlayBill.Time time = mediaParams.getRuntime().getSelectedTime();
                // With no selected day or time, nothing is chosen and no event is posted. Example:
                // in a day of 5 times, index 4 is the last (4 >= 4) and goes to the next day,
                // while index 2 goes on to index 3.
                if (day != null && time != null) {
                    // 如果是今天的最后一个，则跳到次日第一个
                    if (mediaParams.getRuntime().getSelectedTimeIndex() >= day.getTimeListSize() - 1) {
                        playNextDayVideoOrChangeToLive();
                    } else {
                        playNextVideo();
                    }
                }
            }
        }, null);
    }

    /**
     * 播放下一天的第一个进目视频
     */
    public void playNextDayVideoOrChangeToLive() {
        // Switches to LIVE when the selected day is the playbill's last, or when the next day's
        // first time is missing or its canPlay isn't "1". Otherwise that first time is selected as
        // PLAYBACK. Example: with 7 days, day index 5 tries day 6 time 0, and day index 6 goes
        // live.
        int dayIndex = mediaParams.getRuntime().getSelectedDayIndex();
        if (dayIndex >= mediaParams.getRuntime().getPlaybill().getDayListSize() - 1) {  // 当前已经是最后一天
            mediaParams.getRuntime().setVideoType(MediaParams.VideoType.LIVE);
            mediaParams.getRuntime().setSelectedTime(6, -1);  // 设置为最后一天非上次可播的点
        } else {  // 查找非最后一天下一个可播视频
            int nextDayPosition = mediaParams.getRuntime().getSelectedDayIndex() + 1;
            PlayBill.Day nextDay = mediaParams.getRuntime().getPlaybill().getDay(nextDayPosition);
            PlayBill.Time nextDayOfTime = nextDay.getTime(0);
            if (nextDayOfTime != null && "1".equals(nextDayOfTime.getCanPlay())) {
                mediaParams.getRuntime().setVideoType(MediaParams.VideoType.PLAYBACK);
                mediaParams.getRuntime().setSelectedTime(nextDayPosition, 0);
            } else {
                mediaParams.getRuntime().setVideoType(MediaParams.VideoType.LIVE);
                mediaParams.getRuntime().setSelectedTime(6, -1);  // 设置为最后一天非上次可播的点
            }
        }
        EventBus.getDefault().post(new PlayBillChangeEvent());
    }

    /**
     * Tries only the very next time of the same day; if that time isn't playable, this switches to
     * live and does not look further ahead. next() calls it only when the selected index is below
     * the day's last, so index + 1 stays inside the day.
     */
    public void playNextVideo() {
        PlayBill.Day day = mediaParams.getRuntime().getSelectedDay();
        int dayOfNextTimePosition = mediaParams.getRuntime().getSelectedTimeIndex() + 1;
        PlayBill.Time dayOfNextTime = day.getTime(dayOfNextTimePosition);
        if (dayOfNextTime != null && "1".equals(dayOfNextTime.getCanPlay())) {
            mediaParams.getRuntime().setVideoType(MediaParams.VideoType.PLAYBACK);
            mediaParams.getRuntime().setSelectedTime(mediaParams.getRuntime().getSelectedDayIndex(), dayOfNextTimePosition);
        } else {
            mediaParams.getRuntime().setVideoType(MediaParams.VideoType.LIVE);
            mediaParams.getRuntime().setSelectedTime(6, -1);  //设置为最后一天非上次可播的点
        }
        EventBus.getDefault().post(new PlayBillChangeEvent());
    }


}
