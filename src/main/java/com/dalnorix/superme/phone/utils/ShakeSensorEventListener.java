/*
 * Detects shakes from the accelerometer and reports each one to a subclass through onSensorShake.
 * A reading counts as a shake when any axis exceeds the threshold, and after a shake fires the
 * next one is held back for INTERVAL_TIME milliseconds. An optional vibration runs just before the
 * callback. Callers pair register and unRegister to start and stop listening.
 */
package com.dalnorix.superme.phone.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.dalnorix.superme.phone.App;

public abstract class ShakeSensorEventListener implements SensorEventListener{
	
	/**
	 * Compared with the absolute value of each axis, in the accelerometer's units.
	 */
	private int thresholdValue = 19;
	private long vibratorValue = 1000;
	public final static long INTERVAL_TIME = 3000;
	/**
	 * Static, so the debounce window is shared by every instance: a shake in one listener
	 * suppresses the others for 3000 ms.
	 */
	private static long currentTime;
	private static long preShakeTime;
	private boolean isVibrator = true;
	private SensorManager mSensorManager;
	
	
	public ShakeSensorEventListener(){
		initSensor();
	}
	
	/**
	 * Sets only the threshold; vibration keeps its defaults.
	 */
	public ShakeSensorEventListener(int vlaue){
		this.thresholdValue = vlaue;
		initSensor();
	}
	
	public void setVibratorValue(long vlaue){
		this.vibratorValue = vlaue;
	}
	
	public void setIsVibrator(boolean value){
		this.isVibrator = value;
	}
	
	private void initSensor() {  
        mSensorManager = (SensorManager) App.instance.getSystemService(Context.SENSOR_SERVICE);
    }
	
	public void register()
	{
		if(mSensorManager!=null){
			// Without a SensorManager, register does nothing.
			mSensorManager.registerListener(this,mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	
	public void unRegister(){
		if(mSensorManager!=null){
			mSensorManager.unregisterListener(this);
		}
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();  
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
        	float x = event.values[0];
            float y = event.values[1];  
            float z = event.values[2];
           
            //如果到达了阈值
            if ((Math.abs(x) > thresholdValue || Math.abs(y) > thresholdValue || Math.abs(z) > thresholdValue)) {  
                currentTime = System.currentTimeMillis(); 
                //超过间隔时间才触发摇动
                if(currentTime - preShakeTime >= INTERVAL_TIME){
                	preShakeTime = currentTime;
                	// Vibration needs both the setter flag and the subclass's isVibrator() to be
                	// true.
                	if(isVibrator&&isVibrator()){
                		vibrator();
					}
					onSensorShake();
                }
           
            }  
        }  
	}
	
	public abstract boolean isVibrator();
	
	public abstract void onSensorShake();

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
	private void vibrator() {
		Vibrator vib = (Vibrator) App.instance.getSystemService(Context.VIBRATOR_SERVICE);
		// The duration is vibratorValue milliseconds, 1000 by default.
		vib.vibrate(vibratorValue);
	} 
	
	

}
