/*
 * Shows a full-player cover for loading, completion, errors, login, region limits and VIP
 * purchase, each a preset of logo, tip text and an action text with a caller-supplied listener. A
 * Handler cycles ten logo frames every 150 ms; show() restarts the cycle when it is not running
 * and close() stops it. Each state method calls show(), which re-syncs the episode and full-screen
 * buttons with orientation, then sets isLoadState and re-applies the episode button's visibility.
 */
package com.dalnorix.superme.phone.play.controller;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.play.bean.MediaParams;
import com.dalnorix.superme.phone.play.bean.MediaParams.VideoType;

public class CoverPanelController implements Displayable {

	private Handler handler = new Handler();
	private int pos = 0;
	/**
	 * Set true when a frame first runs and cleared by close(), so show() knows whether the frame
	 * loop is already going.
	 */
	private boolean isShowGif = false;
	public View rootView;
    private ImageView episodeImg;
    private CheckBox fullScreenChk;// 全屏控制
	private TextView mTipsTxt;
	private ImageView logoImg;
	private TextView mLoginTxt;
	private boolean isLoadState;
    private MediaParams mediaParams;
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			isShowGif = true;
			// Example: after the tenth frame pos is 10, which wraps to 0 so the first frame shows
			// next.
			if (pos >= 10) {
				pos = pos % 10;
			}
			logoImg.setImageResource(drawableArr[pos]);
			pos++;
			// Re-posts itself, so the loop runs until close() clears the handler's queue.
			handler.postDelayed(runnable, 150);
		}
	};

    private int[] drawableArr = {R.drawable.logo_1, R.drawable.logo_2, R.drawable.logo_3, R.drawable.logo_4,
            R.drawable.logo_5, R.drawable.logo_6, R.drawable.logo_7, R.drawable.logo_8,
            R.drawable.logo_9, R.drawable.logo_10};

    public CoverPanelController(View root) {
        // Without MediaParams, isNeedShowEpisode is always false, so the episode button never
        // shows.
        this(root, null);
    }

    public CoverPanelController(View root, MediaParams mediaParams) {
        this.mediaParams = mediaParams;
        rootView = root;
		// Consumes every touch, so views under the cover receive none while it is visible.
		rootView.setOnTouchListener((v, event) -> true);
        logoImg = root.findViewById(R.id.img_logo);
        // The frame loop starts at construction, before show() is ever called.
        handler.post(runnable);
        mTipsTxt = root.findViewById(R.id.player_tips_txt);
        mLoginTxt = root.findViewById(R.id.player_tips_login);
        episodeImg = root.findViewById(R.id.player_btn_episode_cover);
        fullScreenChk = root.findViewById(R.id.player_chk_fullscreen_cover);
	}

    public void changeOrientation() {
        // The null checks cover layouts without these views, since findViewById returns null for a
        // missing id.
        if (episodeImg != null) {
            episodeImg.setVisibility(isNeedShowEpisode() ? View.VISIBLE : View.GONE);
        }
        if (fullScreenChk != null) {
            if (rootView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fullScreenChk.setChecked(true);
            } else {
                fullScreenChk.setChecked(false);
            }
        }
    }

	public void showComplete(String tips, View.OnClickListener l) {
		show();
		// show() has already run changeOrientation with the previous isLoadState, so the episode
		// button is re-evaluated after the flag changes.
		isLoadState = false;
        if (episodeImg != null) {
            episodeImg.setVisibility(isNeedShowEpisode() ? View.VISIBLE : View.GONE);
        }
		logoImg.setVisibility(View.GONE);
		mTipsTxt.setVisibility(View.VISIBLE);
		mTipsTxt.setText(tips);
        mTipsTxt.setTextColor(Color.WHITE);
		mLoginTxt.setVisibility(View.VISIBLE);
		mLoginTxt.setText(R.string.player_replay_tips);
		setOnLoginClickListener(l);
	}

    public void showLoading(String tips) {
        show();
        isLoadState = true;
        if (episodeImg != null) {
            // Loading hides the episode button directly and shows the animated logo with no action
            // text.
            episodeImg.setVisibility(View.GONE);
        }
        logoImg.setVisibility(View.VISIBLE);
        mTipsTxt.setVisibility(View.VISIBLE);
        mTipsTxt.setText(tips);
        mTipsTxt.setTextColor(Color.WHITE);
        mLoginTxt.setVisibility(View.GONE);
    }

    public void showError(String tips, View.OnClickListener l) {
		show();
		isLoadState = false;
        if (episodeImg != null) {
            episodeImg.setVisibility(isNeedShowEpisode() ? View.VISIBLE : View.GONE);
        }
        logoImg.setVisibility(View.GONE);
		mTipsTxt.setVisibility(View.VISIBLE);
		mLoginTxt.setVisibility(View.VISIBLE);
        mLoginTxt.setText(R.string.player_replay_tips);
		mTipsTxt.setText(tips);
        mTipsTxt.setTextColor(mTipsTxt.getResources().getColor(R.color.live_program_orange));
		setOnLoginClickListener(l);
	}

	public void showLogin(String tips, View.OnClickListener l) {
		show();
		isLoadState = false;
        if (episodeImg != null) {
            episodeImg.setVisibility(isNeedShowEpisode() ? View.VISIBLE : View.GONE);
        }
		logoImg.setVisibility(View.GONE);
		mTipsTxt.setVisibility(View.VISIBLE);
		mLoginTxt.setVisibility(View.VISIBLE);
		mTipsTxt.setText(tips);
        mTipsTxt.setTextColor(Color.WHITE);
		// Here the action text serves as the login button; showVipBuy reuses it as the purchase
		// button with a different label.
		mLoginTxt.setText(R.string.please_login);
		setOnLoginClickListener(l);
	}

	public void showAreaLimit(String tips) {
		show();
		isLoadState = false;
        if (episodeImg != null) {
            episodeImg.setVisibility(isNeedShowEpisode() ? View.VISIBLE : View.GONE);
        }
		logoImg.setVisibility(View.GONE);
		mTipsTxt.setVisibility(View.VISIBLE);
		mTipsTxt.setText(tips);
        mTipsTxt.setTextColor(Color.WHITE);
		mLoginTxt.setVisibility(View.GONE);
		// Clears any listener an earlier state left on the action text, since the area-limit state
		// offers no action.
		setOnLoginClickListener(null);
	}

	public void showVipBuy(String tips, View.OnClickListener l) {
		show();
		isLoadState = false;
        if (episodeImg != null) {
            episodeImg.setVisibility(isNeedShowEpisode() ? View.VISIBLE : View.GONE);
        }
		logoImg.setVisibility(View.GONE);
		mTipsTxt.setVisibility(View.VISIBLE);
		mLoginTxt.setVisibility(View.VISIBLE);
		mTipsTxt.setText(tips);
        mTipsTxt.setTextColor(Color.WHITE);
		mLoginTxt.setText(R.string.please_go_to_buy);
		setOnLoginClickListener(l);
	}

	private void setOnLoginClickListener(View.OnClickListener l) {
		mLoginTxt.setOnClickListener(l);
	}

	public void setOnClickListener(View.OnClickListener l) {
        if (fullScreenChk != null) {
            fullScreenChk.setOnClickListener(l);
        }
        if (episodeImg != null) {
            episodeImg.setOnClickListener(l);
        }
	}

	@Override
	public boolean isShown() {
		return rootView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void show() {
		rootView.setVisibility(View.VISIBLE);
        changeOrientation();
		if (!isShowGif) {
			// Clearing the queue first means repeated calls before the first frame cannot queue
			// two loops.
			handler.removeCallbacksAndMessages(null);
			handler.post(runnable);
		}
	}

	@Override
	public void close() {
		rootView.setVisibility(View.GONE);
		handler.removeCallbacksAndMessages(null);
		// Resetting the flag lets the next show() restart the frame loop.
		isShowGif = false;
	}

    private boolean isNeedShowEpisode() {
        // The episode button appears only outside loading, in portrait, and for VOD with more than
        // one episode; in landscape the bottom bar shows its list instead.
        return !isLoadState &&
                rootView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT &&
                mediaParams != null &&
                mediaParams.getRuntime().getVideoType() == VideoType.VOD &&
                mediaParams.getRuntime().getEpisode() != null &&
                mediaParams.getRuntime().getEpisode().size() > 1;
    }
}
