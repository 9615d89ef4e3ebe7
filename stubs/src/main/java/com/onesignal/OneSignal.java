// Stand-in for the OneSignal 3.x SDK's OneSignal (a push service, not reachable here): the subscription
// state reports what setSubscription last set; unsubscribed at first.
package com.onesignal;

public final class OneSignal {
    private static boolean subscribed;

    private OneSignal() {
    }

    public static void setSubscription(boolean enable) {
        subscribed = enable;
    }

    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        return new OSPermissionSubscriptionState(new OSSubscriptionState(subscribed));
    }

    public static final class OSPermissionSubscriptionState {
        private final OSSubscriptionState subscriptionStatus;

        OSPermissionSubscriptionState(OSSubscriptionState subscriptionStatus) {
            this.subscriptionStatus = subscriptionStatus;
        }

        public OSSubscriptionState getSubscriptionStatus() {
            return subscriptionStatus;
        }
    }

    public static final class OSSubscriptionState {
        private final boolean subscribed;

        OSSubscriptionState(boolean subscribed) {
            this.subscribed = subscribed;
        }

        public boolean getSubscribed() {
            return subscribed;
        }
    }
}
