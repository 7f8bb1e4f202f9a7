/*
 * Callable that NetworkPollTask runs after shutdown to fetch settings again through
 * fetchRemoteSettings; it returns null.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class ReinitCallable implements Callable {
  final AdConfig owner;

  ReinitCallable(AdConfig config) {
    this.owner = config;
  }

  public Void runReinit() {
    this.owner.fetchRemoteSettings();
    return null;
  }

  @Override
  public Object call() {
    return this.runReinit();
  }
}
