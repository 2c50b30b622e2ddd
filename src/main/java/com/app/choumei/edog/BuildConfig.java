package com.app.choumei.edog;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
