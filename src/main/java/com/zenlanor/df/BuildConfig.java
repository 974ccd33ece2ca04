package com.zenlanor.df;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
