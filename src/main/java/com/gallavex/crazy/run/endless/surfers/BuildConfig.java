package com.gallavex.crazy.run.endless.surfers;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.ralnovik.road.racinggame.icon";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 34;
    public static final String VERSION_NAME = "3.4.0";
}
