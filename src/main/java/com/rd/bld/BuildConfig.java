package com.rd.bld;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
