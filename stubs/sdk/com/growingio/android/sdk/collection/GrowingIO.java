package com.growingio.android.sdk.collection;

/**
 * Stand-in for the GrowingIO analytics SDK's entry point (not served by any registry): keeps the
 * user id the app reports, with no analytics service behind it.
 */
public class GrowingIO {
    private static final GrowingIO instance = new GrowingIO();
    public String userId;

    public static GrowingIO getInstance() {
        return instance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
