/*
 * Mirrors the system music-stream volume on a vertical seek bar and reports each progress change
 * to one optional listener. The constructor sizes the bar to the stream's maximum and moves it to
 * the current volume. The bar never writes the system volume itself, so applying a new value is up
 * to the listener.
 */
package com.dalnorix.superme.phone.play.controller;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.SeekBar;

import com.dalnorix.superme.phone.R;

import org.obdezo.agility.view.SeekBarVertical;

public class VoicePanelController implements SeekBar.OnSeekBarChangeListener, Displayable {
    private View rootView;
    private AudioManager mAudioManager;
    private SeekBarVertical mVoiceSeeker;
    private OnVoiceChangedListener mListener;

    public VoicePanelController(View v) {
        rootView = v;
        mAudioManager = (AudioManager) v.getContext().getSystemService(Context.AUDIO_SERVICE);

        mVoiceSeeker = v.findViewById(R.id.player_voice_seeker);
        mVoiceSeeker.setOnSeekBarChangeListener(this);
        // Runs before any listener can be set, so this first progress update is reported to no
        // one.
        syncVoiceValue();
    }
    public int  getProgress(){
        return mVoiceSeeker.getProgress();
    }
    public int  getMax(){
        return mVoiceSeeker.getMax();
    }
    public void setOnVoiceChangedListener(OnVoiceChangedListener listener){
        mListener = listener;
    }
    /**
     * Clamps to the bar's range before setting it; with a max of 15, 20 becomes 15 and -3 becomes
     * 0.
     */
    public void setVoiceValue(int current_voice_value){
        if(current_voice_value > mVoiceSeeker.getMax()){
            current_voice_value = mVoiceSeeker.getMax();
        }else if(current_voice_value < 0){
            current_voice_value = 0;
        }
        mVoiceSeeker.setProgress(current_voice_value);
    }

    public void syncVoiceValue() {
        mVoiceSeeker.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mVoiceSeeker.setProgress(volume);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(mListener != null){
            mListener.onVoiceChanged(seekBar.getProgress());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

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

    public interface OnVoiceChangedListener {
        public void onVoiceChanged(int voice);
    }
}
