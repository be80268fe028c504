/*
 * Manages a touch-blocking overlay. It either shows a buffering spinner with the current download
 * speed, or stays up empty during a full pause.
 */
package com.dalnorix.superme.phone.play.controller;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.play.tool.BufferSpeedHelper;

public class TipsPanelController implements Displayable {

	private View rootView;
	private TextView bufferingSpeedTxt;
	private View bufferingProgress;

	public TipsPanelController(View rootView) {
		this.rootView = rootView;
		this.bufferingSpeedTxt = rootView.findViewById(R.id.player_buffer_speed);
		this.bufferingProgress = rootView.findViewById(R.id.player_progress);
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;// 拦截触控事件，不向下层传递
			}
		});
	}

	public void showBuffering() {
		// Indicators are re-shown only when the panel was hidden, so a panel already up from
		// showFullPause keeps them hidden.
		if (rootView.getVisibility() == View.GONE) {
			bufferingProgress.setVisibility(View.VISIBLE);
			bufferingSpeedTxt.setVisibility(View.VISIBLE);
		}
		show();
		// The speed text is refreshed on every call, so repeated calls update the reading.
		bufferingSpeedTxt.setText(BufferSpeedHelper.getBufferSpeed(bufferingSpeedTxt.getContext()));
	}

	public void endBuffering() {
		bufferingProgress.setVisibility(View.GONE);
		bufferingSpeedTxt.setVisibility(View.GONE);
		close();
	}

	public void showFullPause() {
		show();
		// The panel stays visible with no indicators and still swallows touches through the
		// constructor's listener.
		bufferingProgress.setVisibility(View.GONE);
		bufferingSpeedTxt.setVisibility(View.GONE);
	}

	public void setOnClickListener(View.OnClickListener listener) {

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
