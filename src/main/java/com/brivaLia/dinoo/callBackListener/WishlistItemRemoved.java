package com.brivaLia.dinoo.callBackListener;

public interface WishlistItemRemoved {
    /**
     * Callback run when a wishlist item is removed, with its position.
     */
    void onWishlistItemRemoved(int position);
}
