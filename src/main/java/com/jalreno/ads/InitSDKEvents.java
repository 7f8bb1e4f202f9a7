package com.jalreno.ads;

/**
 * The interface declares callback methods to handle the SDK initialization events.
 * <p>An instance of it can be passed to the 'initialize' method.</p>
 */
public interface InitSDKEvents {

	/**
	 * This event is fired when initialization is failed.
	 * 
	 * @param errorMessage
	 *            SDK error message.
	 */
	void onError (String errorMessage);

	/**
	 * This event is fired when initialization is done.
	 */
	void onSuccess ();
	
}
