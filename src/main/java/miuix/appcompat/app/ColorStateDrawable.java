/*
 * Fills a rounded rectangle with a color picked from view state (pressed, hovered, focused,
 * checked, activated, disabled or normal). State tracking and color animation are handed to a
 * ColorStateEffect, which reports each color back through onColorChanged. The drawable's alpha
 * scales that color before it is painted. inflate reads colors, size and corner radius from XML
 * into a ColorStateData, and syncColors then pushes them into the effect. Copies made through the
 * constant state get their own copy of that data.
 */
package miuix.appcompat.app;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.io.IOException;

import miuix.animation.styles.ColorStateEffect;
import miuix.appcompat.R;
import miuix.internal.util.AnimationSupport;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ColorStateDrawable extends Drawable implements ColorStateEffect.ColorObserver {
   /**
    * Read once when the class loads, so every instance animates or none does.
    */
   private static final boolean enableAnim = !AnimationSupport.isAnimationDisabled();
   protected final RectF bounds = new RectF();
   /**
    * inflate fills all eight values (x and y for four corners) with the tint radius, but draw uses
    * tintRadius directly.
    */
   protected float[] radii = new float[8];
   private int alpha = 255;
   private final Paint paint = new Paint();
   private final ColorStateEffect stateEffect = new ColorStateEffect(this);
   private final ColorStateData state;

   public ColorStateDrawable() {
      this.stateEffect.setEnableAnim(enableAnim);
      this.state = new ColorStateData();
   }

   /**
    * Syncs right away, so a copy draws with the source's colors without needing inflate.
    */
   ColorStateDrawable(ColorStateData source, Resources resources) {
      this.stateEffect.setEnableAnim(enableAnim);
      this.state = new ColorStateData(source);
      this.syncColors();
   }

   /**
    * Starts the paint at the normal color and copies every configured color into the effect.
    * initStates runs only after all colors are assigned.
    */
   private void syncColors() {
      this.paint.setColor(this.state.normalColor);
      this.stateEffect.normalColor = this.state.normalColor;
      this.stateEffect.pressedColor = this.state.pressedColor;
      this.stateEffect.hoveredColor = this.state.hoveredColor;
      this.stateEffect.focusedColor = this.state.focusedColor;
      this.stateEffect.checkedColor = this.state.checkedColor;
      this.stateEffect.activatedColor = this.state.activatedColor;
      this.stateEffect.hoveredCheckedColor = this.state.hoveredCheckedColor;
      this.stateEffect.disabledColor = this.state.disabledColor;
      this.stateEffect.initStates();
   }

   // Scales the alpha channel of the color by the given alpha (0-255).
   private int applyAlpha(int color, int alpha) {
      // The source alpha is multiplied before dividing, and 255*255 fits in an int. Example: color
      // 0x80FF0000 with alpha 128 gives 128*128/255 = 64, so the result is 0x40FF0000.
      return color & 16777215 | (color >>> 24) * alpha / 255 << 24;
   }

   public void draw(Canvas canvas) {
      // The effect gets the canvas first. The fill is drawn only while the drawable is visible.
      this.stateEffect.draw(canvas);
      if (this.isVisible()) {
         canvas.drawRoundRect(this.bounds, (float)this.state.tintRadius, (float)this.state.tintRadius, this.paint);
      }

   }

   public ConstantState getConstantState() {
      return this.state;
   }

   public int getIntrinsicHeight() {
      return this.state.height;
   }

   public int getIntrinsicWidth() {
      return this.state.width;
   }

   public int getOpacity() {
      // 0 is PixelFormat.UNKNOWN.
      return 0;
   }

   public void inflate(Resources resources, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
      super.inflate(resources, parser, attrs, theme);
      TypedArray array;
      // Theme-aware lookup when a theme is given, otherwise plain resource attributes.
      if (theme != null) {
         array = theme.obtainStyledAttributes(attrs, R.styleable.StateTransitionDrawable, 0, 0);
      } else {
         array = resources.obtainAttributes(attrs, R.styleable.StateTransitionDrawable);
      }

      this.state.tintRadius = array.getDimensionPixelSize(R.styleable.StateTransitionDrawable_miuixDrawableTintRadius, 0);
      // -1 is kept when the attribute is absent and is returned as the intrinsic size.
      this.state.width = array.getDimensionPixelSize(R.styleable.StateTransitionDrawable_android_width, -1);
      this.state.height = array.getDimensionPixelSize(R.styleable.StateTransitionDrawable_android_height, -1);
      this.state.normalColor = array.getColor(R.styleable.StateTransitionDrawable_normalColor, 0);
      ColorStateData data = this.state;
      // Each state color falls back to normalColor when unset, so a drawable that sets only
      // normalColor looks the same in every state.
      data.pressedColor = array.getColor(R.styleable.StateTransitionDrawable_pressedColor, data.normalColor);
      data = this.state;
      data.hoveredColor = array.getColor(R.styleable.StateTransitionDrawable_hoveredColor, data.normalColor);
      data = this.state;
      // Focused falls back to the hovered color, not normal, so this must run after hoveredColor
      // is read. If only normal and hovered are set, focused equals hovered.
      data.focusedColor = array.getColor(R.styleable.StateTransitionDrawable_focusedColor, data.hoveredColor);
      data = this.state;
      data.activatedColor = array.getColor(R.styleable.StateTransitionDrawable_activatedColor, data.normalColor);
      data = this.state;
      data.checkedColor = array.getColor(R.styleable.StateTransitionDrawable_checkedColor, data.normalColor);
      data = this.state;
      data.hoveredCheckedColor = array.getColor(R.styleable.StateTransitionDrawable_hoveredCheckedColor, data.normalColor);
      data = this.state;
      data.disabledColor = array.getColor(R.styleable.StateTransitionDrawable_disabledColor, data.normalColor);
      array.recycle();
      this.radii = new float[]{(float)this.state.tintRadius, (float)this.state.tintRadius, (float)this.state.tintRadius, (float)this.state.tintRadius, (float)this.state.tintRadius, (float)this.state.tintRadius, (float)this.state.tintRadius, (float)this.state.tintRadius};
      // Without this the effect would keep its old colors and never see the inflated ones.
      this.syncColors();
   }

   public boolean isStateful() {
      return true;
   }

   public void jumpToCurrentState() {
      this.stateEffect.jumpToCurrentState();
   }

   protected void onBoundsChange(Rect rect) {
      // Each inset shrinks one side. For example, rect 0,0,100,40 with insetLeft 4 gives left 4
      // and a width of 96.
      this.bounds.set(rect);
      this.bounds.left += (float)this.state.insetLeft;
      this.bounds.top += (float)this.state.insetTop;
      this.bounds.right -= (float)this.state.insetRight;
      this.bounds.bottom -= (float)this.state.insetBottom;
   }

   /**
    * Called by the effect with each new, possibly mid-animation, color. The current alpha is
    * applied before redrawing.
    */
   public void onColorChanged(int color) {
      this.paint.setColor(this.applyAlpha(color, this.alpha));
      this.invalidateSelf();
   }

   protected boolean onStateChange(int[] stateSet) {
      return this.stateEffect.onStateChange(stateSet);
   }

   public void setAlpha(int alpha) {
      // Clamped to 0..255, so 300 becomes 255. The paint is recolored only when the value actually
      // changes, using the effect's current state color.
      alpha = Math.max(0, Math.min(alpha, 255));
      if (this.alpha != alpha) {
         this.alpha = alpha;
         this.paint.setColor(this.applyAlpha(this.stateEffect.getStateColor(), this.alpha));
      }

   }

   public void setColorFilter(ColorFilter colorFilter) {
   }

   /**
    * Holds everything inflate read. getConstantState returns this instance, and newDrawable builds
    * new drawables from copies of it.
    */
   static final class ColorStateData extends ConstantState {
      int activatedColor;
      int checkedColor;
      int disabledColor;
      int focusedColor;
      int height;
      int hoveredCheckedColor;
      int hoveredColor;
      int insetBottom;
      int insetLeft;
      int insetRight;
      int insetTop;
      int normalColor;
      int pressedColor;
      int tintRadius;
      int width;

      ColorStateData() {
      }

      /**
       * Field-by-field copy, so later edits to either instance do not affect the other.
       */
      ColorStateData(ColorStateData source) {
         this.tintRadius = source.tintRadius;
         this.width = source.width;
         this.height = source.height;
         this.insetLeft = source.insetLeft;
         this.insetTop = source.insetTop;
         this.insetRight = source.insetRight;
         this.insetBottom = source.insetBottom;
         this.normalColor = source.normalColor;
         this.pressedColor = source.pressedColor;
         this.hoveredColor = source.hoveredColor;
         this.focusedColor = source.focusedColor;
         this.activatedColor = source.activatedColor;
         this.checkedColor = source.checkedColor;
         this.hoveredCheckedColor = source.hoveredCheckedColor;
         this.disabledColor = source.disabledColor;
      }

      public int getChangingConfigurations() {
         return 0;
      }

      public Drawable newDrawable() {
         // The data is copied here and again in the constructor, so the new drawable never holds
         // this instance.
         return new ColorStateDrawable(new ColorStateData(this), (Resources)null);
      }

      public Drawable newDrawable(Resources resources) {
         return new ColorStateDrawable(new ColorStateData(this), resources);
      }
   }
}
