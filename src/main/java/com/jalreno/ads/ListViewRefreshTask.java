/*
 * Callable wrapping one AdJalrenoSDK.showOfferwallList call for the given ListView; it returns
 * null because only the call's effect matters.
 */
package com.jalreno.ads;

import android.widget.ListView;

import java.util.concurrent.Callable;

final class ListViewRefreshTask implements Callable {

    final ListView listView;

    ListViewRefreshTask(final ListView listView) {
        super();
        this.listView = listView;
    }

    public final Void updateListView() {
        AdJalrenoSDK.showOfferwallList(listView);
        return null;
    }

    @Override
    public Object call() {
        return updateListView();
    }
}
