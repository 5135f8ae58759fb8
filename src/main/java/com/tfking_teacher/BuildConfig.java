package com.tfking_teacher;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.tfking_teacher";
    public static final String VERSION_NAME = "1.0";
}
