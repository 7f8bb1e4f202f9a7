/*
 * Tracks one activity while listening to lifecycle events for the whole application; the
 * constructor needs a non-null activity, since it registers through that activity's application.
 * When the tracked activity is destroyed it is dropped, and if it was finishing the watcher also
 * unregisters and shuts down AdConfig.instance. Each resumed activity other than an
 * AdJalrenoActivity is passed to AdConfig.instance.
 */
package com.jalreno.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

class ActivityLifecycleWatcher implements Application.ActivityLifecycleCallbacks
{
	private Activity activity;

	ActivityLifecycleWatcher(Activity activity)
	{
		setActivity(activity);
		this.activity.getApplication().registerActivityLifecycleCallbacks(this);
	}

	void setActivity(Activity activity)
	{
		this.activity = activity;
	}

	boolean hasActivity()
	{
		return activity != null;
	}

	@Override
	public void onActivityCreated(Activity theActivity, Bundle savedInstanceState)
	{
	}

	@Override
	public void onActivityDestroyed(Activity theActivity)
	{
		// Unregistering comes before the field is cleared because it reaches the application
		// through that field.
		if(activity == theActivity && AdConfig.instance != null && theActivity.isFinishing())
		{
			activity.getApplication().unregisterActivityLifecycleCallbacks(this);
			activity = null;
			AdConfig.instance.shutdown();
		}
		if(activity == theActivity && AdConfig.instance != null && !theActivity.isFinishing())
			activity = null;
	}

	@Override
	public void onActivityPaused(Activity activity)
	{
	}

	@Override
	public void onActivityResumed(Activity theActivity)
	{
		// AdConfig.instance is used here without a null check, so it must be set before any
		// activity resumes.
		if(!(theActivity instanceof AdJalrenoActivity))
			AdConfig.instance.setActivity(theActivity);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState)
	{
	}

	@Override
	public void onActivityStarted(Activity activity)
	{
	}

	@Override
	public void onActivityStopped(Activity activity)
	{
	}
}
