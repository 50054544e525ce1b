// Stand-in for Android-PullToRefresh's extras.OnScrollToBottomListener (com.handmark.pulltorefresh.library),
// which no registry serves: told when a PullToRefreshScrollView is scrolled to its end.
package com.handmark.pulltorefresh.library.extras;

public interface OnScrollToBottomListener {
    void onScrollToBottom();
}
