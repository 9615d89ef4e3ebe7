package com.brivaLia.dinoo.utils;

import com.facebook.appevents.AppEventsLogger;

/**
 * Logs two fixed app events through AppEventsLogger, creating a logger from the Application on
 * each call; ApplicationController.onCreate must have run first.
 */
public class Utility {

    public static void trackAddToCartEvent() {
        AppEventsLogger.newLogger(ApplicationController.getInstance()).logEvent("fb_mobile_add_to_cart");
    }

    public static void trackPurchaseEvent() {
        AppEventsLogger.newLogger(ApplicationController.getInstance()).logEvent("fb_mobile_purchase");
    }
}
