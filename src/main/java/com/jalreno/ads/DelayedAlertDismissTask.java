/*
 * Runs after the 7 second alert delay and, if the container still exists, schedules its collapse
 * on the web view thread.
 */
package com.jalreno.ads;

class DelayedAlertDismissTask implements Runnable
{
	final BannerWebListener parent;

	DelayedAlertDismissTask(BannerWebListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void run()
	{
		if(parent.preference.container != null)
			AdUtils.runOnWebViewThread(parent.preference.container, new DismissAfterDelayCallable(this));
	}
}
