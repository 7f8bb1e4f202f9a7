/*
 * Wraps AdConfig's private initialization as a Callable so NetworkPollTask can run it once the
 * network is up, carrying the caller's InitSDKEvents along and returning null.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class InitCallable implements Callable {
  final AdConfig owner;
  final InitSDKEvents events;

  InitCallable(AdConfig config, InitSDKEvents callback) {
    this.owner = config;
    this.events = callback;
  }

  public Void runInit() {
    AdConfig.runInitialize(this.owner, this.events);
    return null;
  }

  @Override
  public Object call() {
    return this.runInit();
  }
}
