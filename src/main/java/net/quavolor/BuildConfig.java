package net.quavolor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
