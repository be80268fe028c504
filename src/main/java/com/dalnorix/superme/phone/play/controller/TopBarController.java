/*
 * Drives the visibility and content of the player's top bar controls, each looked up once by id
 * under a root view. changeOrientation reads the current screen orientation from the root view's
 * resources and the video type from the passed MediaParams runtime, then shows or hides the title,
 * quality, episode, play-bill, share, collect and go-live controls for that combination. The title
 * given to setTitle is only cached; it reaches the screen on a later changeOrientation call in
 * landscape, while portrait clears it. One click listener is shared by all seven controls, so the
 * caller must tell them apart by view. show, close and isShown act on the root view as a whole.
 */
package com.dalnorix.superme.phone.play.controller;

import android.content.res.Configuration;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.play.bean.MediaParams;

public class TopBarController implements Displayable {
    private View rootView;
    private TextView titleTxt;
    private TextView qualityTxt;
    private ImageView episodeImg;
    private ImageView playBillTxt;
    private ImageButton shareButton;
    private CheckBox collectChk;
    private ImageButton goLiveButton;

    /**
     * Cached title text, written by setTitle and copied into titleTxt only by the landscape branch
     * of changeOrientation, so it may still be null there if setTitle has not run.
     */
    private String titleContent;

    public TopBarController(View view) {
        this.rootView = view;

        titleTxt = view.findViewById(R.id.player_title_name);
        qualityTxt = view.findViewById(R.id.player_btn_quality);
        episodeImg = view.findViewById(R.id.player_btn_episode);
        playBillTxt = view.findViewById(R.id.player_btn_playback);
        shareButton = view.findViewById(R.id.player_btn_share);
        collectChk = view.findViewById(R.id.player_chk_collect);
        goLiveButton = view.findViewById(R.id.player_btn_golive);

    }

    /**
     * Must be called after the orientation changes and whenever the video type or episode count
     * changes, since no other method here updates visibility; share and its runtime must not be
     * null. Each orientation has three cases: VOD, LIVE, and any other type, and only that last
     * case shows the go-live button.
     */
    public void changeOrientation(MediaParams share) {
        int orientation = rootView.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleTxt.setVisibility(View.VISIBLE);
            titleTxt.setText("");
            qualityTxt.setVisibility(View.VISIBLE);
            playBillTxt.setVisibility(View.GONE);
            if(share.getRuntime().getVideoType() == MediaParams.VideoType.VOD){
                // The episode picker appears only for multi-episode VOD: an all-index of 3 shows
                // it, while 1 hides it.
                episodeImg.setVisibility(share.getRuntime().getAllIndex() > 1 ? View.VISIBLE: View.GONE);
                shareButton.setVisibility(View.VISIBLE);
                collectChk.setVisibility(View.VISIBLE);
                goLiveButton.setVisibility(View.GONE);
            }else if(share.getRuntime().getVideoType() == MediaParams.VideoType.LIVE){
                shareButton.setVisibility(View.GONE);
                episodeImg.setVisibility(View.GONE);
                collectChk.setVisibility(View.GONE);
                goLiveButton.setVisibility(View.GONE);
            }else{
                shareButton.setVisibility(View.GONE);
                collectChk.setVisibility(View.GONE);
                goLiveButton.setVisibility(View.VISIBLE);
                episodeImg.setVisibility(View.GONE);
            }
        } else {
            titleTxt.setVisibility(View.VISIBLE);
            titleTxt.setText(titleContent);
            qualityTxt.setVisibility(View.VISIBLE);
            // Collect and share start hidden in landscape; the VOD branch below turns both back
            // on.
            collectChk.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            episodeImg.setVisibility(View.GONE);
            if(share.getRuntime().getVideoType() == MediaParams.VideoType.VOD) {
                playBillTxt.setVisibility(View.GONE);
                goLiveButton.setVisibility(View.GONE);
                collectChk.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
            }else if(share.getRuntime().getVideoType() == MediaParams.VideoType.LIVE){
                playBillTxt.setVisibility(View.VISIBLE);
                goLiveButton.setVisibility(View.GONE);
            }else{
                playBillTxt.setVisibility(View.VISIBLE);
                goLiveButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setTitle(String txt) {
        titleContent = txt;
    }

    public void setQualityText(String txt) {
        qualityTxt.setText(txt);
    }

    public void setCollectChk(boolean isCheck) {
        collectChk.setChecked(isCheck);
    }

    public boolean getCollectState() {
        return collectChk.isChecked();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        titleTxt.setOnClickListener(onClickListener);
        qualityTxt.setOnClickListener(onClickListener);
        episodeImg.setOnClickListener(onClickListener);
        playBillTxt.setOnClickListener(onClickListener);
        shareButton.setOnClickListener(onClickListener);
        collectChk.setOnClickListener(onClickListener);
        goLiveButton.setOnClickListener(onClickListener);
    }

    @Override
    public boolean isShown() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void close() {
        rootView.setVisibility(View.GONE);
    }
}
