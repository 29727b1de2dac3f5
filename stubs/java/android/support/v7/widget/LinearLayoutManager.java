/*
 * Stand-in for the support library's LinearLayoutManager: a vertical list, which is how the
 * RecyclerView stand-in always lays out its rows.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    private final Context context;

    public LinearLayoutManager(Context context) {
        this.context = context;
    }
}
