/*
 * Controls the centre overlay of play/pause, previous/next episode and 15-step rewind/forward
 * buttons. It shows or hides each button by the runtime's video type and episode selection. The
 * player sets one shared click listener and calls showAsPrepare or the play/pause state methods,
 * which also make the overlay visible.
 */
package com.dalnorix.superme.phone.play.controller;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.play.bean.MediaParams;
import com.dalnorix.superme.phone.play.bean.MediaParams.VideoType;

public class CenterBarController implements Displayable {

	private View rootView;
	private ImageView previousBtn;
	private ImageView previous15Btn;
	private CheckBox playPause;
	private ImageView nextBtn;
	private ImageView next15Btn;

	public CenterBarController(View rootView) {
		this.rootView = rootView;
		previousBtn = rootView.findViewById(R.id.previous_btn);
		previous15Btn = rootView.findViewById(R.id.previous_15);
		playPause = rootView.findViewById(R.id.play_pause);
		nextBtn = rootView.findViewById(R.id.next_btn);
		next15Btn = rootView.findViewById(R.id.next_15);
	}

	/**
	 * showPlayState leaves the checkbox unchecked and showPauseState checks it. isPauseState reads
	 * only that checked flag.
	 */
	public void showPlayState() {
		show();
		playPause.setChecked(false);
	}

	public void showPauseState() {
		show();
		playPause.setChecked(true);
	}

	public boolean isPauseState() {
		if (playPause.isChecked())
			return true;
		return false;
	}

	public void showAsPrepare(MediaParams mediaParams, boolean state) {
		// A true state calls showPlayState and false calls showPauseState.
		if (state) {
			showPlayState();
		} else
		{
			showPauseState();
		}
		// Live streams keep only play/pause. Playback adds the 15-step skip buttons, and VOD also
		// adds previous/next when there is more than one episode. Any other type leaves
		// visibilities unchanged.
		if (mediaParams.getRuntime().getVideoType() == VideoType.LIVE) {
            playPause.setVisibility(View.VISIBLE);
			previousBtn.setVisibility(View.GONE);
			previous15Btn.setVisibility(View.GONE);
			nextBtn.setVisibility(View.GONE);
			next15Btn.setVisibility(View.GONE);
        } else if (mediaParams.getRuntime().getVideoType() == VideoType.PLAYBACK) {
            playPause.setVisibility(View.VISIBLE);
			previousBtn.setVisibility(View.GONE);
			previous15Btn.setVisibility(View.VISIBLE);
			nextBtn.setVisibility(View.GONE);
			next15Btn.setVisibility(View.VISIBLE);
        } else if (mediaParams.getRuntime().getVideoType() == VideoType.VOD) {
            playPause.setVisibility(View.VISIBLE);
			previous15Btn.setVisibility(View.VISIBLE);
			next15Btn.setVisibility(View.VISIBLE);
			if (mediaParams.getRuntime().getAllIndex() > 1) {
				previousBtn.setVisibility(View.VISIBLE);
				nextBtn.setVisibility(View.VISIBLE);
				// Example with three episodes: at index 0 previous is disabled and next enabled.
				// At index 2 next is disabled, because 2 is not below size 3 minus 1.
				previousBtn.setEnabled(mediaParams.getRuntime().getSelectedEpisodeIndex() > 0);
				// Next also stays disabled when the episode list is null, even though visibility
				// was decided from getAllIndex.
				nextBtn.setEnabled(mediaParams.getRuntime().getEpisode() != null && mediaParams.getRuntime().getSelectedEpisodeIndex() < mediaParams.getRuntime().getEpisode().size() - 1);
			} else {
				previousBtn.setVisibility(View.GONE);
				nextBtn.setVisibility(View.GONE);
			}
        }
	}

	/**
	 * One listener handles all five buttons, so it must dispatch on the clicked view.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		previousBtn.setOnClickListener(listener);
		previous15Btn.setOnClickListener(listener);
		playPause.setOnClickListener(listener);
		nextBtn.setOnClickListener(listener);
		next15Btn.setOnClickListener(listener);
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
