package com.growingio.android.sdk.instrumentation;

/**
 * Stand-in for the GrowingIO SDK's marker annotation on instrumented click handlers.
 */
public @interface Instrumented {
}
