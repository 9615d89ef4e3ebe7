/*
 * Callback that receives one CategoryChildren item through onItemClickListener.
 */
package com.brivaLia.dinoo.utils;

import com.brivaLia.dinoo.module.CategoryChildren;

public interface CategoryClickedListener {
    void onItemClickListener(CategoryChildren child);
}
