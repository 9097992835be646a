package com.syvadex.caredrive.manager.client.timehandler;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelQuarterScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * 滚轴滚动时触发
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelViewQuarter wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     * 滚轴静止时触发
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelViewQuarter wheel);
}
