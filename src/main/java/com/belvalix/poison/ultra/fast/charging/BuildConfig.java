package com.belvalix.poison.ultra.fast.charging;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
