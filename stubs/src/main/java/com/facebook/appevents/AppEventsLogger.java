// Stand-in for the Facebook Android SDK's AppEventsLogger (Facebook analytics cannot be reached here):
// keeps every logged event name, in order, in a list tests read with getLoggedEvents().
package com.facebook.appevents;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    private static final List<String> loggedEvents = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        loggedEvents.add(eventName);
    }

    public static List<String> getLoggedEvents() {
        return loggedEvents;
    }
}
