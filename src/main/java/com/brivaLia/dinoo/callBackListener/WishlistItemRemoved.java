package com.brivaLia.dinoo.callBackListener;

public interface WishlistItemRemoved {
    /**
     * Callback run when a wishlist item is removed, with the number of items left.
     */
    void onWishlistItemRemoved(int wishlistSize);
}
