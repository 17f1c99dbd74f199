package com.xiaomi.dist.data;

public final class BuildConfig {
    public static final int VERSION_CODE = 170020300;
}
