// Stand-in for VerticalTabLayout's VerticalTabLayout (q.rorbin.verticaltablayout), which no registry
// serves. A ScrollView with one tab per adapter position in a column; the first tab starts selected, and
// a click on a tab selects it and tells the listeners (onTabReselected if it already was).
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.TabView;

/**
 * Builds one title-only tab per adapter position in a scrolling column and selects the first;
 * unlike the library, it ignores the adapter's icons and badges and draws no selection indicator.
 */
public class VerticalTabLayout extends ScrollView {

    public interface OnTabSelectedListener {
        void onTabSelected(TabView tab, int position);

        void onTabReselected(TabView tab, int position);
    }

    private final LinearLayout tabStrip;
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private TabAdapter tabAdapter;
    private int selectedPosition = -1;

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.VERTICAL);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TabAdapter getTabAdapter() {
        return tabAdapter;
    }

    public void setTabAdapter(TabAdapter adapter) {
        tabAdapter = adapter;
        tabStrip.removeAllViews();
        selectedPosition = -1;
        if (adapter == null) return;
        // Only getTitle and getBackground are read for each tab; getIcon and getBadge are never
        // called, while the library puts both on its tabs.
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TabView tab = new TabView(getContext());
            tab.setTitle(adapter.getTitle(i));
            int background = adapter.getBackground(i);
            if (background != 0) tab.setBackgroundResource(background);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabSelected(position);
                }
            });
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (adapter.getCount() > 0) {
            selectedPosition = 0;
            getTabAt(0).setSelected(true);
        }
    }

    public TabView getTabAt(int position) {
        return (TabView) tabStrip.getChildAt(position);
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (listener != null) listeners.add(listener);
    }

    private void setTabSelected(int position) {
        TabView tab = getTabAt(position);
        boolean reselected = position == selectedPosition;
        if (!reselected) {
            if (selectedPosition >= 0) getTabAt(selectedPosition).setSelected(false);
            tab.setSelected(true);
            selectedPosition = position;
        }
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            if (reselected) listener.onTabReselected(tab, position);
            else listener.onTabSelected(tab, position);
        }
    }
}
