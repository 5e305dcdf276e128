// Stand-in for the Facebook Audience Network error class "com.facebook.ads.b" (AdError).
package com.facebook.ads;

public class b {
    private final String message;

    public b(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
