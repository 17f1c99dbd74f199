/*
 * Material shape drawable for a tooltip bubble with centred text and an optional arrow marker on
 * its bottom edge. create constructs the drawable, then loads styled attributes. attachTo records
 * the anchor's screen X and the window's visible frame and keeps both current on layout changes.
 * getXOffset uses these values to push the bubble back inside the frame, and createArrowShape
 * offsets the marker the opposite way. setEnterProgress feeds the scale and text alpha that draw
 * applies around a pivot before drawing the shape, then the text.
 */
package tooltip;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;
import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.TextDrawableHelper;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.resources.TextAppearance;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.MarkerEdgeTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.OffsetEdgeTreatment;

public class TooltipDrawable extends MaterialShapeDrawable
    implements TextDrawableHelper.TextDrawableDelegate {
  private static final int DEFAULT_STYLE_ATTR;
  private static final int DEFAULT_STYLE_RES;
  /**
   * Screen X of the anchor view, and 0 until attachTo runs; like windowVisibleFrame, it stays
   * stale unless the anchor lays out again.
   */
  private int anchorX;
  private int arrowSize;
  /**
   * Reused on every draw, so measuring the baseline allocates nothing.
   */
  private final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
  private float contentAlpha;
  private final Context context;
  /**
   * Re-reads the anchor position on each layout pass of the view given to attachTo, until
   * detachFrom removes it.
   */
  private final View.OnLayoutChangeListener layoutChangeListener =
      new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(
            View view,
            int left,
            int top,
            int right,
            int bottom,
            int oldLeft,
            int oldTop,
            int oldRight,
            int oldBottom) {
          TooltipDrawable.this.updateAnchor(view);
        }
      };
  /**
   * Pixel sizes read from the styled attributes, all defaulting to 0; layoutMargin is the minimum
   * gap kept from the window frame edges.
   */
  private int layoutMargin;
  private int minHeight;
  private int minWidth;
  private int padding;
  private final float pivotX;
  /**
   * Fraction of the height, measured from the top, used as the vertical scale pivot; 0.5 is the
   * centre, and setEnterProgress moves it to 1.2, below the bottom edge.
   */
  private float pivotY;
  private float scale;
  private float scaleY;
  private boolean showMarker;
  private CharSequence text;
  private final TextDrawableHelper textDrawableHelper;
  private final Rect windowVisibleFrame;

  static {
    DEFAULT_STYLE_RES = R.style.Widget_MaterialComponents_Tooltip;
    DEFAULT_STYLE_ATTR = R.attr.tooltipStyle;
  }

  /**
   * Private, so callers go through create, which loads the attributes only after the text helper
   * and context fields are set here.
   */
  private TooltipDrawable(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    this.textDrawableHelper = new TextDrawableHelper(this);
    this.windowVisibleFrame = new Rect();
    this.scale = 1.0F;
    this.scaleY = 1.0F;
    this.pivotX = 0.5F;
    this.pivotY = 0.5F;
    this.contentAlpha = 1.0F;
    this.context = context;
    // Display density is set so the text paint measures and draws in that screen's pixels.
    this.textDrawableHelper.getTextPaint().density = context.getResources().getDisplayMetrics().density;
    // Centre alignment lets drawText pass bounds.centerX() as x and still centre the string
    // horizontally.
    this.textDrawableHelper.getTextPaint().setTextAlign(Paint.Align.CENTER);
  }

  /**
   * The screen location is read into a new two-element array, and the visible frame is copied into
   * the reused rect.
   */
  private void updateAnchor(View view) {
    int[] location = new int[2];
    view.getLocationOnScreen(location);
    this.anchorX = location[0];
    view.getWindowVisibleDisplayFrame(this.windowVisibleFrame);
  }

  // Horizontal shift that keeps the tooltip inside the visible window frame.
  private float getXOffset() {
    // For example, with frame right 1080, bounds right 200, anchorX 900 and margin 16, the right
    // check gives 1080-200-900-16 = -36, so the bubble shifts 36 px left. With frame left 0,
    // bounds left 0, anchorX 0 and margin 16, the left check gives 16, so it shifts 16 px right. A
    // left value of 0 or less returns 0.
    int i2;
    if (this.windowVisibleFrame.right
            - this.getBounds().right
            - this.anchorX
            - this.layoutMargin
        < 0) {
      i2 =
          this.windowVisibleFrame.right
              - this.getBounds().right
              - this.anchorX
              - this.layoutMargin;
    } else {
      if (this.windowVisibleFrame.left
              - this.getBounds().left
              - this.anchorX
              + this.layoutMargin <= 0) {
        return 0.0F;
      }

      i2 =
          this.windowVisibleFrame.left
              - this.getBounds().left
              - this.anchorX
              + this.layoutMargin;
    }

    return (float) i2;
  }

  private float getTextBaselineOffset() {
    this.textDrawableHelper.getTextPaint().getFontMetrics(this.fontMetrics);
    // Ascent is negative and descent positive. For example, ascent -28 and descent 8 give -10, so
    // getTextY places the baseline 10 px below the centre and the glyphs sit vertically centred.
    return (this.fontMetrics.descent + this.fontMetrics.ascent) / 2.0F;
  }

  private float getTextY(Rect bounds) {
    return (float) bounds.centerY() - this.getTextBaselineOffset();
  }

  public static TooltipDrawable create(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    TooltipDrawable tooltipDrawable =
        new TooltipDrawable(context, attrs, defStyleAttr, defStyleRes);
    // Attribute loading needs the context and text helper, which the constructor has just
    // assigned.
    tooltipDrawable.loadAttributes(attrs, defStyleAttr, defStyleRes);
    return tooltipDrawable;
  }

  private EdgeTreatment createArrowShape() {
    // Negating draw's translation keeps the marker's tip in place while the body shifts.
    float arrowCenterOffset =
        -this.getXOffset();
    // The marker is clamped so its diagonal stays on the edge. For example, with width 200 and
    // arrowSize 10, maxXOffset is (200-14.14)/2 ≈ 92.93, so an xOffset of -36 gives an offset of
    // 36, while -120 would be clamped to 92.93.
    float maxXOffset =
        (float) (this.getBounds().width() - this.arrowSize * Math.sqrt(2.0)) / 2.0F;
    float offset =
        Math.min(
            Math.max(
                arrowCenterOffset, -maxXOffset), maxXOffset);
    return new OffsetEdgeTreatment(new MarkerEdgeTreatment((float) this.arrowSize), offset);
  }

  private void drawText(Canvas canvas) {
    if (this.text == null) {
      return;
    }

    Rect bounds = this.getBounds();
    int centerY = (int) this.getTextY(bounds);
    if (this.textDrawableHelper.getTextAppearance() != null) {
      // Styling is refreshed only when a text appearance exists; the paint's drawable state is
      // synced so state-dependent text colours resolve first.
      this.textDrawableHelper.getTextPaint().drawableState = this.getState();
      this.textDrawableHelper.updateTextPaintDrawState(this.context);
      // Applies the entry fade; for example, a contentAlpha of 0.5 becomes paint alpha 127.
      this.textDrawableHelper.getTextPaint().setAlpha((int) (this.contentAlpha * 255.0F));
    }

    CharSequence s = this.text;
    canvas.drawText(s, 0, s.length(), (float) bounds.centerX(), (float) centerY,
        this.textDrawableHelper.getTextPaint());
  }

  private float getTextWidth() {
    // Null text measures as 0, so getIntrinsicWidth falls back to padding or minWidth.
    return this.text == null ? 0.0F :
        this.textDrawableHelper.getTextWidth(this.text.toString());
  }

  private void loadAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    TypedArray attributes =
        ThemeEnforcement.obtainStyledAttributes(
            this.context,
            attrs,
            R.styleable.Tooltip,
            defStyleAttr,
            defStyleRes
        );

    // The arrow size comes from a fixed dimension resource, not from a styled attribute.
    this.arrowSize = this.context.getResources().getDimensionPixelSize(R.dimen.mtrl_tooltip_arrowSize);
    this.showMarker = attributes.getBoolean(R.styleable.Tooltip_showMarker, true);
    if (showMarker) {
      // The marker is built from the current bounds; onBoundsChange rebuilds it whenever the
      // bounds change.
      setShapeAppearanceModel(getShapeAppearanceModel().toBuilder().setBottomEdge(createArrowShape()).build());
    } else {
      // A zero arrow size also makes draw's vertical offset 0, since arrowSize*√2 - arrowSize = 0.
      this.arrowSize = 0;
    }

    this.setText(attributes.getText(R.styleable.Tooltip_android_text));
    TextAppearance textAppearance =
        MaterialResources.getTextAppearance(
            this.context, attributes, R.styleable.Tooltip_android_textAppearance
        );
    // The explicit textColor attribute overrides the appearance colour only when a text appearance
    // was found.
    if (textAppearance != null && attributes.hasValue(R.styleable.Tooltip_android_textColor)) {
      textAppearance.setTextColor(MaterialResources.getColorStateList(this.context, attributes, R.styleable.Tooltip_android_textColor));
    }

    this.setTextAppearance(textAppearance);
    int colorOnBackground = MaterialColors.getColor(this.context, R.attr.colorOnBackground, TooltipDrawable.class.getCanonicalName());
    // The default fill layers colorOnBackground at alpha 153 (60%) over colorBackground at alpha
    // 229 (about 90%); a backgroundTint attribute replaces it.
    int backgroundFillColor =
        MaterialColors.layer(
            ColorUtils.setAlphaComponent(MaterialColors.getColor(this.context, android.R.attr.colorBackground, TooltipDrawable.class.getCanonicalName()), 229),
            ColorUtils.setAlphaComponent(colorOnBackground, 153)
        );
    backgroundFillColor = attributes.getColor(R.styleable.Tooltip_backgroundTint, backgroundFillColor);
    this.setFillColor(ColorStateList.valueOf(backgroundFillColor));
    int strokeColor =
        MaterialColors.getColor(this.context, R.attr.colorSurface,
            TooltipDrawable.class.getCanonicalName());
    this.setStrokeColor(ColorStateList.valueOf(strokeColor));
    this.padding = attributes.getDimensionPixelSize(R.styleable.Tooltip_android_padding, 0);
    this.minWidth = attributes.getDimensionPixelSize(R.styleable.Tooltip_android_minWidth, 0);
    this.minHeight = attributes.getDimensionPixelSize(R.styleable.Tooltip_android_minHeight, 0);
    this.layoutMargin = attributes.getDimensionPixelSize(R.styleable.Tooltip_android_layout_margin, 0);
    // All reads are done before recycling, because the TypedArray must not be used afterwards.
    attributes.recycle();
  }

  public void attachTo(View view) {
    // A null view is ignored, leaving the previous anchor values in place.
    if (view == null) {
      return;
    }

    this.updateAnchor(view);
    view.addOnLayoutChangeListener(this.layoutChangeListener);
  }

  public void setEnterProgress(float enterProgress) {
    // The pivot stays at 1.2 after the first call, so later draws scale from below the bubble, and
    // both axes scale by the same progress.
    this.pivotY = 1.2F;
    this.scale = enterProgress;
    this.scaleY = enterProgress;
    // The text stays fully transparent until progress reaches 0.19, then fades linearly to opaque
    // at progress 1.
    this.contentAlpha = AnimationUtils.lerp(0.0F, 1.0F, 0.19F, 1.0F, enterProgress);
    this.invalidateSelf();
  }

  public void setText(CharSequence text) {
    // TextUtils.equals accepts nulls, so setting the same text, or null again, causes no remeasure
    // or redraw.
    if (!TextUtils.equals(this.text, text)) {
      this.text = text;
      this.textDrawableHelper.setTextWidthDirty(true);
      this.invalidateSelf();
    }
  }

  public void setTextAppearance(TextAppearance textAppearance) {
    this.textDrawableHelper.setTextAppearance(textAppearance, this.context);
  }

  @Override
  public void onTextSizeChange() {
    this.invalidateSelf();
  }

  @Override
  public void draw(Canvas canvas) {
    canvas.save();
    float xOffset = this.getXOffset();
    // The bubble is lifted by the arrow's extra diagonal length; for example, an arrowSize of 10
    // gives -(14.14-10) ≈ -4.14 px.
    float yOffset =
        (float) -(this.arrowSize * Math.sqrt(2.0) - this.arrowSize);
    // Scales around the horizontal centre and the point at pivotY of the height. For example, with
    // top 0, height 40 and pivotY 1.2, the pivot is y = 48.
    canvas.scale(this.scale, this.scaleY, (float) this.getBounds().left + (float)
        this.getBounds().width() * 0.5F, (float) this.getBounds().top + (float) this.getBounds().height() * this.pivotY);
    canvas.translate(xOffset, yOffset);
    super.draw(canvas);
    this.drawText(canvas);
    // Restoring the canvas undoes the scale and translation so they do not leak into later drawing
    // on the same canvas.
    canvas.restore();
  }

  @Override
  public int getIntrinsicHeight() {
    // The height is the larger of the text size and minHeight; padding is not included.
    return (int) Math.max(this.textDrawableHelper.getTextPaint().getTextSize(),
        (float) this.minHeight);
  }

  @Override
  public int getIntrinsicWidth() {
    // For example, padding 16 and a text width of 100 give 132, which beats a minWidth of 80.
    return (int) Math.max(2.0F * (float) this.padding + this.getTextWidth(),
        (float) this.minWidth);
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    // Rebuilt so the arrow clamp and offset use the new width.
    if (this.showMarker) {
      this.setShapeAppearanceModel(this.getShapeAppearanceModel().toBuilder().setBottomEdge(this.createArrowShape()).build());
    }
  }

  @Override
  public boolean onStateChange(int[] state) {
    return super.onStateChange(state);
  }

  public void detachFrom(View view) {
    if (view == null) {
      return;
    }

    // Must be paired with attachTo on the same view, or the listener keeps updating this drawable.
    view.removeOnLayoutChangeListener(this.layoutChangeListener);
  }
}
