/*
 * Places a sticker image inside a device-shaped frame for circulate cards. The sticker's corner
 * and size come from the number at the end of its icon file name, which indexes a location table;
 * the frame size, margins and sticker scale come from dimension resources chosen by device type.
 * The result is a single-layer LayerDrawable whose insets pin the sticker to one corner. When a
 * lookup fails, the code falls back to defaults instead of throwing.
 */
package com.miui.circulate.world.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;

import com.miui.circulate.world.R;
import com.miui.circulate.world.sticker.data.StickerItem;
import com.miui.circulate.world.sticker.utils.StickerUtils;

public class AppCirculateStickerHelper {

    /**
     * Selectors for getDeviceSize: the square frame size, the horizontal margin and the vertical
     * margin.
     */
    private static final int TYPE_DEVICE_FRAME = 0;
    private static final int TYPE_DEVICE_MARGIN_X = 1;
    private static final int TYPE_DEVICE_MARGIN_Y = 2;

    /**
     * 设置流转端贴纸
     * @param imageView 显示的位置
     * @param stickerItem 贴纸具体的样式信息
     * @param deviceType Pad/Windows/Tv
     */
    public static void setAppCirculateSticker(ImageView imageView, StickerItem stickerItem, String deviceType) {
        if (imageView == null || stickerItem == null) {
            return;
        }
        // Order is large, top, left; the defaults put a large sticker at the top left.
        boolean[] configs = getStickerConfig(stickerItem);
        imageView.setImageDrawable(getAppcirculateSticker(new BitmapDrawable(imageView.getContext().getResources(),
                        StickerUtils.getBitmapFromUri(imageView.getContext(), stickerItem.getBigIconPath())),
                imageView.getContext(), deviceType, configs[0], configs[1], configs[2]));
    }

    /**
     * 测试流转端贴纸位置
     * @param deviceType 设备类型
     * @param isLarge LARGE OR SMALL
     * @param isTop TOP OR BOTTOM
     * @param isLeft LEFT OR RIGHT
     */
    @Deprecated
    public static void testAppCirculateSticker(ImageView imageView, String deviceType, boolean isLarge, boolean isTop, boolean isLeft) {
        if (imageView == null) {
            return;
        }
        imageView.setImageDrawable(
                getAppcirculateSticker(new ColorDrawable(Color.RED),
                        imageView.getContext(), deviceType, isLarge, isTop, isLeft));
    }

    private static boolean[] getStickerConfig(StickerItem stickerItem) {
        boolean[] result = new boolean[]{true, true, true};
        if (stickerItem != null) {
            try {
                // The text before the first dot is split on underscores, and the last piece is a
                // 1-based table index. For example, "x_y_3.png" gives "x_y_3", then "3", then
                // location[2]. A path with an earlier dot, a non-number or an index outside the
                // table throws, and the defaults are kept.
                String[] array = stickerItem.getBigIconPath().split("\\.")[0].split("_");
                int location = Integer.parseInt(array[array.length - 1]);
                int[] items = StickerUtils.location[location - 1];
                // 大/小
                result[0] = (items[0] == 1);
                // 上/下
                result[1] = ((items[1] % 3 == 0));
                // 左/右
                result[2] = (items[1] < 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取适配好后的流转端贴纸drawable
     * @param deviceType 设备类型
     * @param isLarge LARGE OR SMALL
     * @param isTop TOP OR BOTTOM
     * @param isLeft LEFT OR RIGHT
     */
    private static Drawable getAppcirculateSticker(Drawable stickerDrawable, Context context, String deviceType, boolean isLarge, boolean isTop, boolean isLeft) {
        // The drawable is mutated before wrapping so that layer changes do not spread through
        // constant state it may share with other drawables.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{stickerDrawable.mutate()});
        float sWidth = getStickerSize(context, deviceType, isLarge, true);
        float sHeight = getStickerSize(context, deviceType, isLarge, false);
        float deviceFrame = getDeviceSize(context, deviceType, AppCirculateStickerHelper.TYPE_DEVICE_FRAME);
        float deviceMarginX = getDeviceSize(context, deviceType, AppCirculateStickerHelper.TYPE_DEVICE_MARGIN_X);
        float deviceMarginY = getDeviceSize(context, deviceType, AppCirculateStickerHelper.TYPE_DEVICE_MARGIN_Y);

        // 计算“边栏贴图”在屏幕中的位置
        layerDrawable.setLayerHeight(0, (int) sHeight);
        if (isTop) {
            layerDrawable.setLayerInsetTop(0, (int) deviceMarginY);
            layerDrawable.setLayerInsetBottom(0, (int) (deviceFrame - sHeight - deviceMarginY));
        } else {
            layerDrawable.setLayerInsetBottom(0, (int) deviceMarginY);
            layerDrawable.setLayerInsetTop(0, (int) (deviceFrame - sHeight - deviceMarginY));
        }
        layerDrawable.setLayerWidth(0, (int) sWidth);
        if (isLeft) {
            layerDrawable.setLayerInsetLeft(0, (int) deviceMarginX);
            layerDrawable.setLayerInsetRight(0, (int) (deviceFrame - sWidth - deviceMarginX));
        } else {
            layerDrawable.setLayerInsetRight(0, (int) deviceMarginX);
            layerDrawable.setLayerInsetLeft(0, (int) (deviceFrame - sWidth - deviceMarginX));
        }

        // Zero padding keeps the layer bounds exactly at the computed insets.
        layerDrawable.setPadding(0, 0, 0, 0);

        return layerDrawable;
    }

    /**
     * 获取适配好后的流转端贴纸size
     * @param deviceType 设备类型
     * @param isLarge LARGE OR SMALL
     * @param isWidth WIDTH OR HEIGHT
     */
    private static float getStickerSize(Context context, String deviceType, boolean isLarge, boolean isWidth) {
        float scale = 1;
        // A switch on a null String throws, so null becomes "" and falls to the default branch.
        if (deviceType == null) {
            deviceType = "";
        }
        // Matching is exact and case-sensitive, so only "Windows" (×1.1) and "TV" (×1.2) scale;
        // any other value keeps 1.
        switch (deviceType) {
            case "Windows":
                // 在计算贴纸大小时Windows设备做一次缩放
                scale = 1.1f;
                break;
            case "TV":
                scale = 1.2f;
                break;
            case "AndroidPad":
            default:
                break;
        }
        // The scale multiplies the chosen sticker dimension. For example, a TV sticker 50 wide
        // becomes 60.
        return scale * (isWidth ? (isLarge ? getDimen(context, R.dimen.appcirculate_sticker_large_sticker_width) : getDimen(context, R.dimen.appcirculate_sticker_small_sticker_width)) : (isLarge ? getDimen(context, R.dimen.appcirculate_sticker_large_sticker_height) : getDimen(context, R.dimen.appcirculate_sticker_small_sticker_height)));
    }

    /**
     * 获取设备属性
     * @param deviceType 设备类型 Pad/Windows/Tv
     * @param type 获取的哪个属性值
     * @return 返回适配该设备的属性
     */
    private static float getDeviceSize(Context context, String deviceType, int type) {
        if (deviceType == null) {
            deviceType = "";
        }
        // MARGIN_X returns the x dimension and MARGIN_Y the y dimension; any other type, including
        // FRAME, returns the circle size. Unknown device types use the pad values.
        switch (deviceType) {
            case "Windows":
                if (type != TYPE_DEVICE_MARGIN_X) {
                    if (type != TYPE_DEVICE_MARGIN_Y) {
                        return getDimen(context, R.dimen.appcirculate_sticker_pc_circle_size);
                    } else {
                        return getDimen(context, R.dimen.appcirculate_sticker_pc_y);
                    }
                } else {
                    return getDimen(context, R.dimen.appcirculate_sticker_pc_x);
                }
            case "TV":
                if (type != TYPE_DEVICE_MARGIN_X) {
                    if (type != TYPE_DEVICE_MARGIN_Y) {
                        return getDimen(context, R.dimen.appcirculate_sticker_tv_circle_size);
                    } else {
                        return getDimen(context, R.dimen.appcirculate_sticker_tv_y);
                    }
                } else {
                    return getDimen(context, R.dimen.appcirculate_sticker_tv_x);
                }
            case "AndroidPad":
            default:
                if (type != TYPE_DEVICE_MARGIN_X) {
                    if (type != TYPE_DEVICE_MARGIN_Y) {
                        return getDimen(context, R.dimen.appcirculate_sticker_pad_circle_size);
                    } else {
                        return getDimen(context, R.dimen.appcirculate_sticker_pad_y);
                    }
                } else {
                    return getDimen(context, R.dimen.appcirculate_sticker_pad_x);
                }
        }
    }

    /**
     * A failed lookup returns 0, so a missing dimension shrinks a size or margin to zero instead
     * of throwing.
     */
    private static float getDimen(Context context, int id) {
        float size = 0f;
        try {
            size = context.getResources().getDimension(id);
        } catch (Exception e) {
        }
        return size;
    }
}
