// Stand-in for appcompat v7's GridLayoutManager, which no registry serves: rows of spanCount items.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        // A span count below 1 is not rejected here, unlike GridLayoutManager, which throws.
        super(spanCount);
    }
}
