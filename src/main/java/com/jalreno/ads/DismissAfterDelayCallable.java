/*
 * Web-view-thread step of the delayed dismissal: reaches the container through the task chain,
 * collapses it over 700 ms and returns null.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class DismissAfterDelayCallable implements Callable
{
	final DelayedAlertDismissTask parent;

	DismissAfterDelayCallable(DelayedAlertDismissTask parent)
	{
		this.parent = parent;
	}

	public Void dismissAfterDelay()
	{
		AdUtils.collapseView(parent.parent.preference.container, 700);
		return null;
	}

	@Override
	public Object call()
	{
		return dismissAfterDelay();
	}
}
