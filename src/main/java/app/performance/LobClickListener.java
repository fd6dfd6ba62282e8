/*
 * Forwards a tap to PerformanceFragment.select_LOB, passing the tapped view along.
 */
package app.performance;

import android.view.View;

/** Opens the LOB picker. */
public class LobClickListener implements View.OnClickListener {
    public final PerformanceFragment fragment;

    public LobClickListener(PerformanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.select_LOB(view);
    }
}
