// Stand-in for RecyclerCoverFlow (recycler.coverflow), which no registry serves: a RecyclerView that shows
// its items in one horizontal row, without the cover-flow overlap and scaling.
package recycler.coverflow;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RecyclerCoverFlow extends RecyclerView {

    public RecyclerCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /** How far apart the cover-flow items stand; the plain row of this stand-in has no overlap to set. */
    public void setIntervalRatio(float intervalRatio) {
    }
}
