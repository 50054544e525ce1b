// Stand-in for Android-PullToRefresh's PullToRefreshScrollView (com.handmark.pulltorefresh.library), which
// no registry serves: a PullToRefreshBase around a real ScrollView that holds the layout's child view and
// tells the OnScrollToBottomListener when it is scrolled to its end.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.extras.OnScrollToBottomListener;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    private OnScrollToBottomListener mOnScrollToBottomListener;

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context, attrs) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                View child = getChildAt(0);
                if (mOnScrollToBottomListener != null && child != null && t != oldt
                        && t + getHeight() >= child.getHeight()) {
                    mOnScrollToBottomListener.onScrollToBottom();
                }
            }
        };
    }

    public void setOnScrollToBottomListener(OnScrollToBottomListener listener) {
        mOnScrollToBottomListener = listener;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View child = getRefreshableView().getChildAt(0);
        // With no child this stub reports the view as ready for a pull at the end, where the
        // library's scroll view returns false.
        return child == null || getRefreshableView().getScrollY() >= child.getHeight() - getRefreshableView().getHeight();
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }
}
