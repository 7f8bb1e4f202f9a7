/*
 * Click listener that runs the given Runnable on each click, whichever view was clicked.
 */
package com.jalreno.ads;

import android.view.View;

final class RunnableClickListener implements View.OnClickListener {
    final Runnable action;

    RunnableClickListener(Runnable action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        this.action.run();
    }
}
