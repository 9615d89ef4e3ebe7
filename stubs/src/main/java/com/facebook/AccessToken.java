// Stand-in for the Facebook Android SDK's AccessToken: names the signed-in account; here it also carries
// the profile (name, email) that the GraphRequest stand-in answers for it.
package com.facebook;

public final class AccessToken {
    private final String userId;
    final String name;
    final String email;

    public AccessToken(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public String getUserId() {
        return userId;
    }
}
