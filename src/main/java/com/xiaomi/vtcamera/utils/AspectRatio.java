/*
 * Represents a width-to-height ratio reduced by the greatest common divisor, and computes the
 * largest centered rectangle of that ratio inside a given image size.
 */
package com.xiaomi.vtcamera.utils;

import android.graphics.Rect;
import android.util.Size;

import java.math.BigInteger;
import java.util.Objects;

/**
 * 约分后的宽高比
 */
public final class AspectRatio {

    public static final AspectRatio FOUR_BY_THREE = of(4, 3);
    public static final AspectRatio SIXTEEN_BY_NINE = of(16, 9);

    public final int widthRatio;
    public final int heightRatio;

    /**
     * This constructor stores the values unreduced, so new AspectRatio(8, 6) is not equal to of(4,
     * 3).
     */
    public AspectRatio(int widthRatio, int heightRatio) {
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }

    /**
     * 按最大公约数约分后创建宽高比。
     *
     * @param width 宽
     * @param height 高
     * @return new {@link AspectRatio} 实例
     */
    public static AspectRatio of(int width, int height) {
        // For example, of(1920, 1080) has gcd 120 and gives 16:9, while of(0, 0) has gcd 0 and
        // throws ArithmeticException on the division.
        int gcd = BigInteger.valueOf(width).gcd(BigInteger.valueOf(height)).intValue();
        return new AspectRatio(width / gcd, height / gcd);
    }

    /**
     * 在给定的图像大小中，居中的最大该宽高比矩形。
     */
    @SuppressWarnings("SuspiciousNameCombination")
    public Rect getCenteredCropRect(Size srcSize) {
        int srcWidth = srcSize.getWidth();
        int srcHeight = srcSize.getHeight();

        AspectRatio srcRatio = AspectRatio.of(srcWidth, srcHeight);

        // 目标比例比源更宽：保留全宽，裁剪高度；否则保留全高，裁剪宽度
        if (widthRatio * srcRatio.heightRatio > srcRatio.widthRatio * heightRatio) {
            // Example: for 16:9 inside 1440x1080 (reduced to 4:3), 16*3 exceeds 4*9, so the height
            // is 1440*9/16 = 810 and the offset is 135, giving Rect(0, 135, 1440, 945); the float
            // result is truncated.
            int outHeight = (int) ((float) srcWidth * heightRatio / widthRatio);
            int yOffset = (srcHeight - outHeight) / 2;
            return new Rect(0, yOffset, srcWidth, yOffset + outHeight);
        } else {
            // Equal ratios land here and keep about the full size. For example, 4:3 inside
            // 1920x1080 gives width 1440 and offset 240, so Rect(240, 0, 1680, 1080).
            int outWidth = (int) ((float) srcHeight * widthRatio / heightRatio);
            int xOffset = (srcWidth - outWidth) / 2;
            return new Rect(xOffset, 0, xOffset + outWidth, srcHeight);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AspectRatio)) {
            return false;
        }
        AspectRatio that = (AspectRatio) o;
        return this.widthRatio == that.widthRatio && this.heightRatio == that.heightRatio;
    }

    @Override
    public int hashCode() {
        return Objects.hash(widthRatio, heightRatio);
    }

    @Override
    public String toString() {
        return String.format("AspectRatio[%d:%d]", widthRatio, heightRatio);
    }
}
