/*
 * Lets pull-to-refresh containers ask content whether it can be pulled down or up.
 */
package com.bridatix.commonlibrary.view.pullrefreshview;

public interface Pullable {
    /**
     * 判断是否可以下拉
     * @return
     */
    public boolean canPullDown();
    /**
     * 判断是否可以上拉
     * @return
     */
    public boolean canPullUp();
}
