package com.rallarel;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
