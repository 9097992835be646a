package com.syvadex.caredrive.manager.client.timehandler;

/**
 * Wheel changed listener interface.
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     * 当前Wheel更改时调用
     * @param wheel the wheel view whose state has changed
     *              oldValue 旧的位置
     *              newValue  新的位置
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
