/*
 * Maps an integer index to an icon style, with SQUARE as the fallback for any index that matches
 * no other entry.
 */
package com.fenmevio.views.expandable

enum class ExpandableIconStyles {
    SQUARE,
    CIRCLE,
    ROUNDED_SQUARE;

    companion object {
        /**
         * Get [ExpandableIconStyles] enum by it's index
         */
        fun getByIndex(index: Int): ExpandableIconStyles = when(index) {
            // Indexes are matched against declaration order, so reordering the entries changes
            // which index selects each style.
            CIRCLE.ordinal -> CIRCLE
            ROUNDED_SQUARE.ordinal -> ROUNDED_SQUARE
            else -> SQUARE
        }
    }
}
