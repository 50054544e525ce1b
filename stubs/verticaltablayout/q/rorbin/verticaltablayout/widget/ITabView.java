// Stand-in for VerticalTabLayout's ITabView (q.rorbin.verticaltablayout.widget), which no registry serves:
// what a tab is made of; a TabTitle holds the tab's text, its two colours and its size.
package q.rorbin.verticaltablayout.widget;

public interface ITabView {

    TabView getTabView();

    class TabIcon {
    }

    class TabBadge {
    }

    class TabTitle {
        final String content;
        final int normalColor;
        final int selectedColor;
        final int textSize;

        TabTitle(Builder builder) {
            content = builder.content;
            normalColor = builder.normalColor;
            selectedColor = builder.selectedColor;
            textSize = builder.textSize;
        }

        public static class Builder {
            private String content = "";
            private int normalColor = 0xFF757575;
            private int selectedColor = 0xFF000000;
            private int textSize = 16;

            public Builder setContent(String content) {
                this.content = content;
                return this;
            }

            /** The text colour of the tab when not selected, then when selected. */
            public Builder setTextColor(int normalColor, int selectedColor) {
                this.normalColor = normalColor;
                this.selectedColor = selectedColor;
                return this;
            }

            /** In sp. */
            public Builder setTextSize(int sizeSp) {
                this.textSize = sizeSp;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(this);
            }
        }
    }
}
