// Small working replacement for the pull-to-refresh library's scroll-state callback: told each scroll
// state change of the list (AbsListView.OnScrollListener.SCROLL_STATE_*).
package com.example.library_listview_pulltofresh;

public interface ListViewScrollStateChanged {
    void nowState(int scrollState);
}
