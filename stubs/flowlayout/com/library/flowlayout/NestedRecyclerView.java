// Stand-in for FlowLayoutManager's NestedRecyclerView (com.library.flowlayout), which no registry serves: a
// RecyclerView for use inside another scrolling list.
package com.library.flowlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class NestedRecyclerView extends RecyclerView {

    public NestedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
