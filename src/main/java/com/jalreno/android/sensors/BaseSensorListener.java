/*
 * Subclasses fill sensorManager, sensor and values in their constructors, and startSensor and
 * stopSensor register and unregister at the fastest rate, doing nothing when no sensor was found.
 */
package com.jalreno.android.sensors;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.badlogic.gdx.Gdx;
import com.jalreno.android.livewallpapers.asteroidbelt.AsteroidBeltBase;

public abstract class BaseSensorListener implements SensorEventListener {
	protected SensorManager sensorManager;
	protected Sensor sensor;
	
	protected float [] values;
	
	/**
	 * Returns the live array that onSensorChanged overwrites, not a copy.
	 */
	public float[] getValues(){
		return values;
	}
	
	
	public void stopSensor(){
		if(sensor != null){
			sensorManager.unregisterListener(this);
			Gdx.app.log( AsteroidBeltBase.appName, "STOP SENSOR" );
		}
	}
	
	public void startSensor(){
		if(sensor != null){
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
			Gdx.app.log( AsteroidBeltBase.appName, "START SENSOR" );
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

}
