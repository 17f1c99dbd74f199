/*
 * Describes a strong toast's content as a left area, a right area and an optional center area. It
 * serializes that content to the JSON string that StatusBarController.showStrongToast sends as
 * "param". Builder collects text and icon parts per side, and create wraps them in ViewArea
 * objects, refusing to build without both sides. Each part turns itself into a JSONObject, and
 * null parts are omitted rather than written as null, giving a shape like
 * {"left":{"textParams":{...}},"right":{"iconParams":{...}},"center":{"iconParams":{...}}}.
 */
package com.xiaomi.dist.statusbar;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatusBarGuideParams {
  /**
   * Unlike left and right, center is not final and may be reassigned or cleared after create; null
   * leaves the "center" key out.
   */
  @Nullable
  public ViewArea center;
  @NonNull
  public final ViewArea left;
  @NonNull
  public final ViewArea right;

  /**
   * This string is the wire format, so changing it changes what the status bar receives. The keys
   * are fixed literals.
   */
  @NonNull
  @Override
  public String toString() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("left", left.toJSONObject());
      jsonObject.put("right", right.toJSONObject());
      if (center != null) {
        jsonObject.put("center", center.toJSONObject());
      }
    } catch (JSONException e) {
      //do nothing
    }
    return jsonObject.toString();
  }

  private StatusBarGuideParams(@NonNull ViewArea left,
                               @NonNull ViewArea right,
                               @Nullable ViewArea center) {
    this.left = left;
    this.right = right;
    this.center = center;
  }

  /**
   * One side of the toast; either part may be null. The private constructor means only Builder
   * creates instances.
   */
  public static class ViewArea {
    @Nullable
    public final TextParams textParams;
    @Nullable
    public final IconParams iconParams;

    private ViewArea(@Nullable TextParams textParams,
                     @Nullable IconParams iconParams) {
      this.textParams = textParams;
      this.iconParams = iconParams;
    }

    /**
     * Absent parts are skipped, so a center area built from an icon alone yields just
     * {"iconParams":{...}}.
     */
    public JSONObject toJSONObject() {
      JSONObject jsonObject = new JSONObject();
      try {
        if (textParams != null) {
          jsonObject.put("textParams", textParams.toJSONObject());
        }
        if (iconParams != null) {
          jsonObject.put("iconParams", iconParams.toJSONObject());
        }
      } catch (JSONException e) {
        // do nothing
      }
      return jsonObject;
    }
  }

  /**
   * Setters overwrite the stored part and accept null to clear it. create can run again, and the
   * new objects share the same part instances.
   */
  @SuppressWarnings("UnusedReturnValue")
  public static class Builder {
    @Nullable
    private TextParams leftTextParams;
    @Nullable
    private IconParams leftIconParams;
    @Nullable
    private TextParams rightTextParams;
    @Nullable
    private IconParams rightIconParams;
    @Nullable
    private IconParams centerIconParams;

    public Builder setLeftText(@Nullable TextParams textParams) {
      leftTextParams = textParams;
      return this;
    }

    public Builder setLeftIcon(@Nullable IconParams iconParams) {
      leftIconParams = iconParams;
      return this;
    }

    public Builder setRightText(@Nullable TextParams textParams) {
      rightTextParams = textParams;
      return this;
    }

    public Builder setRightIcon(@Nullable IconParams iconParams) {
      rightIconParams = iconParams;
      return this;
    }

    public Builder setCenterIcon(@Nullable IconParams iconParams) {
      centerIconParams = iconParams;
      return this;
    }

    /**
     * @throws IllegalArgumentException 左侧或右侧的文本和图标同时为空
     */
    @SuppressWarnings("ReturnFromException")
    public StatusBarGuideParams create() {
      // A side exists when it has text, an icon or both: setLeftText plus setRightIcon gives left
      // {textParams} and right {iconParams}.
      ViewArea left = null;
      if (leftIconParams != null || leftTextParams != null) {
        left = new ViewArea(leftTextParams, leftIconParams);
      }
      ViewArea right = null;
      if (rightIconParams != null || rightTextParams != null) {
        right = new ViewArea(rightTextParams, rightIconParams);
      }
      ViewArea center = null;
      if (centerIconParams != null) {
        // The center takes only an icon; the builder has no center text setter.
        center = new ViewArea(null, centerIconParams);
      }
      // Checked after all areas are built, so a builder given only left parts, or only a center
      // icon, throws here.
      if (left == null || right == null) {
        throw new IllegalArgumentException("status bar params is null");
      }
      return new StatusBarGuideParams(left, right, center);
    }
  }

  /**
   * Text for one side, validated on construction. The flag constants are 0 and the distinct powers
   * of two 1 and 2.
   */
  public static final class TextParams {
    public static final int VIEW_FLAG_DEFAULT = 0;
    public static final int VIEW_FLAG_ANIMATION_FAILED = 1;
    public static final int VIEW_FLAG_ANIMATION_CHARGE = 1 << 1;

    @NonNull
    public final String text;

    @NonNull
    public final Integer textColor;

    @NonNull
    public final Integer viewFlags;

    /**
     * @param text      文本，不能为空字符串
     * @param textColor color
     */
    public TextParams(@NonNull String text,
                      @NonNull Integer textColor) {
      // Uses VIEW_FLAG_DEFAULT (0).
      this(text, textColor, VIEW_FLAG_DEFAULT);
    }

    /**
     * @param text      文本，不能为空字符串
     * @param textColor 文本颜色
     * @param viewFlags 文本框展示定制的flag，见VIEW_FLAG_*
     */
    public TextParams(@NonNull String text,
                      @NonNull Integer textColor,
                      @NonNull Integer viewFlags) {
      // Nulls are rejected before the emptiness test, so a null text gives NullPointerException
      // and "" gives IllegalArgumentException. " " passes because isEmpty only checks length.
      this.text = Objects.requireNonNull(text);
      this.textColor = Objects.requireNonNull(textColor);
      this.viewFlags = Objects.requireNonNull(viewFlags);
      if (this.text.isEmpty()) throw new IllegalArgumentException("invalid text,text is empty");
    }

    @NonNull
    public JSONObject toJSONObject() {
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("text", text);
        // The color Integer is written as a JSON number, not as a formatted color string.
        jsonObject.put("textColor", textColor);
        jsonObject.put("viewFlags", viewFlags);
      } catch (JSONException e) {
        // do nothing
      }
      return jsonObject;
    }
  }

  /**
   * Icon for one side or the center. iconType follows the ICON_TYPE values 0, 1 and 2, checked
   * only by lint through IconType. resPackageName is optional and the other fields must be
   * non-null.
   */
  public static final class IconParams {
    public static final int ICON_TYPE_NORMAL = 0;
    public static final int ICON_TYPE_ANIMATION = 1;
    public static final int ICON_TYPE_BUTTON = 1 << 1;

    @NonNull
    public final String iconResName;
    @NonNull
    @IconType
    public final Integer iconType;
    @NonNull
    @IconFormat
    public final String iconFormat;
    @Nullable
    public final String resPackageName;

    @NonNull
    @IconCategory
    public final String category;


    /**
     * @param iconResName 图标名称，用于拼接设备路径，"示例：watch4_awaken_02_gmbuone"
     * @param iconType    图标类型，0为常规图标，1为动态图标(入场动画)，2为按钮图标
     * @param iconFormat  图标格式，用于拼接文件路径
     * @param category    图标分类（不同厂商不同分类)
     */
    public IconParams(
        @NonNull String iconResName,
        @NonNull @IconType Integer iconType,
        @NonNull @IconFormat String iconFormat,
        @NonNull @IconCategory String category) {
      // Passes a null resPackageName, which toJSONObject then leaves out.
      this(iconResName, iconType, iconFormat, null, category);
    }

    /**
     * @param iconResName 图标名称，用于拼接设备路径，"示例：watch4_awaken_02_gmbuone"
     * @param iconType    图标类型，0为常规图标，1为动态图标(入场动画)，2为按钮图标
     * @param iconFormat  图标格式，用于拼接文件路径
     * @param category    图标分类（不同厂商不同分类)
     */
    public IconParams(
        @NonNull String iconResName,
        @NonNull @IconType Integer iconType,
        @NonNull @IconFormat String iconFormat,
        @Nullable String resPackageName,
        @NonNull @IconCategory String category) {
      // resPackageName is the only field stored without a null check.
      this.iconResName = Objects.requireNonNull(iconResName);
      this.iconType = Objects.requireNonNull(iconType);
      this.iconFormat = Objects.requireNonNull(iconFormat);
      this.category = Objects.requireNonNull(category);
      this.resPackageName = resPackageName;
    }

    @IntDef({ICON_TYPE_NORMAL, ICON_TYPE_ANIMATION, ICON_TYPE_BUTTON})
    @Retention(RetentionPolicy.SOURCE)
    public @interface IconType {
    }

    /**
     * The format of the icon resource; its values are not named here, so it only documents the
     * argument.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface IconFormat {
    }

    /**
     * The category of the icon; its values are not named here, so it only documents the argument.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface IconCategory {
    }

    @NonNull
    public JSONObject toJSONObject() {
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("iconResName", iconResName);
        jsonObject.put("iconType", iconType);
        jsonObject.put("iconFormat", iconFormat);
        jsonObject.put("category", category);
        // A missing package name drops the key rather than writing null.
        if (resPackageName != null) {
          jsonObject.put("resPackageName", resPackageName);
        }
      } catch (JSONException e) {
        // do nothing
      }
      return jsonObject;
    }
  }
}
