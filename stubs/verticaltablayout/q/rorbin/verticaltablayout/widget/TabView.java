// Stand-in for VerticalTabLayout's TabView (q.rorbin.verticaltablayout.widget), which no registry serves:
// one tab, a clickable FrameLayout holding the title TextView, coloured by its selected state.
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A concrete tab showing only a title coloured by its selected state; the library's TabView is
 * abstract and also carries an icon and a badge.
 */
public class TabView extends FrameLayout implements ITabView {

    private final TextView titleView;
    private ITabView.TabTitle title;

    public TabView(Context context) {
        super(context);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setClickable(true);
    }

    public void setTitle(ITabView.TabTitle title) {
        this.title = title;
        titleView.setText(title.content);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, title.textSize);
        refreshColor();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        refreshColor();
    }

    private void refreshColor() {
        if (title != null) titleView.setTextColor(isSelected() ? title.selectedColor : title.normalColor);
    }

    @Override
    public TabView getTabView() {
        return this;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
