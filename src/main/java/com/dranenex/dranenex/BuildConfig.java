package com.dranenex.dranenex;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
