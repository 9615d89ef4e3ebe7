/*
 * Declares one callback, onLoadMore, which takes a single int argument named to.
 */
package com.brivaLia.dinoo.callBackListener;

public interface OnLoadMoreListener {
    void onLoadMore(int to);
}
