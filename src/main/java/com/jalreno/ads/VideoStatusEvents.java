/*
 * Listener for three outcomes: failure with a message, interruption, readiness.
 */
package com.jalreno.ads;

public interface VideoStatusEvents
{
	void onFail(String msg);

	void onInterrupted();

	void onReady();
}
