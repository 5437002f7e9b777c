package com.zenribex.txtviewer;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.zenribex.txtviewer";
    public static final String BUILD_TYPE = "debug";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 39;
    public static final String VERSION_NAME = "1.1.4.39";
}
