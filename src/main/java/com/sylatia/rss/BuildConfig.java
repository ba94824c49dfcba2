package com.sylatia.rss;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
