/*
 * Runs when the web view fade-out ends: calls AdUtils.setVisible on the offerwall's web view, then
 * drops the reference.
 */
package com.jalreno.ads;

class HideProgressTask implements Runnable {
    final AdapterSetupTask task;

    HideProgressTask(AdapterSetupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AdUtils.setVisible(task.offerwall.webView, true);
        task.offerwall.webView = null;
    }
}
