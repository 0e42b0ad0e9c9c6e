package com.torbevan.bgy.ui.pullfefreshview;

/**
 * Implemented by header and footer views whose display follows the State values below.
 */
public interface ILoadingLayout {

    enum State {
        /**
         * 初始默认状态
         */
        NONE,
        /**
         * 重置视图状态 开始拖动状态
         */
        RESET,
        /**
         * 下拉刷新状态
         */
        PULL_TO_REFRESH,
        /**
         * 释放刷新状态
         */
        RELEASE_TO_REFRESH,
        /**
         * 正在刷新状态
         */
        REFRESHING,
        @Deprecated
        LOADING,
        /**
         * 无更多数据状态
         */
        NO_MORE_DATA
    }

    /**
     * @return The height of this view
     */
    int getContentSize();

    State getState();

    /**
     * The argument is a scale relative to this layout, not a pixel offset; the pixel height comes
     * from getContentSize().
     */
    void onPull(float scaleOfLayout);

    void setState(State state);
}
