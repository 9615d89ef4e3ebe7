/*
 * Callback that receives one HomeResponse.Country through onItemClickListener.
 */
package com.brivaLia.dinoo.utils;

import com.brivaLia.dinoo.module.HomeResponse;

public interface CountryItemListener {
    void onItemClickListener(HomeResponse.Country country);
}
