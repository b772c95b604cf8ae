// Stand-in for appcompat v7's LinearLayoutManager, which no registry serves: one item per row.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
        super(1);
    }
}
