package com.xiaomi.dist.hardware.kit;

public final class BuildConfig {
    public static final Integer versionCode = 3000010;
}
