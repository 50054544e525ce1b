// Stand-in for VerticalTabLayout's TabAdapter (q.rorbin.verticaltablayout.adapter), which no registry
// serves: gives the number of tabs and each tab's title, icon, badge and background resource (0 for none).
package q.rorbin.verticaltablayout.adapter;

import q.rorbin.verticaltablayout.widget.ITabView;

public interface TabAdapter {
    int getCount();

    ITabView.TabBadge getBadge(int position);

    ITabView.TabIcon getIcon(int position);

    ITabView.TabTitle getTitle(int position);

    int getBackground(int position);
}
