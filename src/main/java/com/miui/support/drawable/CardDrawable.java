/*
 * Paints a card background as a filled rounded rectangle and reports fixed padding and an outline
 * for it, with the base drawable's own drawing on top. Values come either from XML through inflate
 * or from a CardConstantState through the copying constructor. In both cases they are applied to
 * the paint, the padding rect and the radius, and then syncState copies them, along with the base
 * fields, into constantState. getConstantState hands out that object, and newDrawable copies it,
 * so each drawable gets its own state. draw rebuilds path, and getOutline reuses it on newer
 * platforms.
 */
package com.miui.support.drawable;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.miui.support.cardview.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CardDrawable extends CardStateDrawable {
    private final Paint paint;
    /**
     * Snapshot returned by getConstantState; it mirrors the live fields only after syncState runs,
     * so clones don't see later field changes until then.
     */
    private CardConstantState constantState;
    private int backgroundColor;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    private int cardRadius;

    /**
     * Holds the four paddings in its left, top, right and bottom slots rather than a rectangle on
     * screen; getPadding copies it out as is.
     */
    private final Rect paddingRect = new Rect();
    /**
     * When false, getOutline defers to the base class instead of describing the card shape.
     */
    private boolean supportOutline = true;

    public CardDrawable() {
        this.paint = new Paint();
        this.constantState = new CardConstantState();
    }

    public CardDrawable(CardConstantState state, Resources resources) {
        super(state, resources);
        this.paint = new Paint();
        // Copies the incoming state so this drawable never writes into the object it was created
        // from: restoreState reads the original, and syncState writes into the copy.
        this.constantState = new CardConstantState(state);
        restoreState(state);
        syncState();
    }

    private void syncState() {
        this.constantState.backgroundColor = backgroundColor;
        this.constantState.cardRadius = cardRadius;
        this.constantState.paddingLeft = paddingLeft;
        this.constantState.paddingTop = paddingTop;
        this.constantState.paddingRight = paddingRight;
        this.constantState.paddingBottom = paddingBottom;
        this.constantState.radiusMode = radiusMode;
        this.constantState.supportOutline = supportOutline;
        syncBaseState();
    }

    /**
     * Applies a saved state to the live fields, the paint, the padding rect and the radius,
     * repeating the steps inflate takes after reading attributes.
     */
    private void restoreState(CardConstantState constantState) {
        this.paint.setStyle(Paint.Style.FILL);
        this.backgroundColor = constantState.backgroundColor;
        this.paddingLeft = constantState.paddingLeft;
        this.paddingRight = constantState.paddingRight;
        this.paddingTop = constantState.paddingTop;
        this.paddingBottom = constantState.paddingBottom;
        this.cardRadius = constantState.cardRadius;
        this.radiusMode = constantState.radiusMode;
        this.supportOutline = constantState.supportOutline;
        paddingRect.set(paddingLeft, paddingTop, paddingRight, paddingBottom);
        paint.setColor(backgroundColor);
        updateRadius(cardRadius, radiusMode);
    }

    /**
     * Copies the base class's colour, alpha, offset, stroke, elevation and shadow fields into the
     * snapshot so a clone carries them too.
     */
    private void syncBaseState() {
        this.constantState.innerColor = innerColor;
        this.constantState.innerAlpha = innerAlpha;
        this.constantState.offsetX = offsetX;
        this.constantState.offsetY = offsetY;
        this.constantState.offsetZ = offsetZ;
        this.constantState.strokeWidth = strokeWidth;
        this.constantState.strokeColor = strokeColor;
        this.constantState.elevation = elevation;
        this.constantState.shadowRadius = shadowRadius;
    }

    @Override
    public void draw(Canvas canvas) {
        // The card fill is skipped while invisible, but super.draw still runs; filling first puts
        // the base drawing on top of the card.
        if (this.isVisible()) {
            // path is rebuilt from rectF and radii on every visible draw, and getOutline reads
            // this same path from API 30 on, so the outline follows the last drawn shape.
            this.path.reset();
            this.path.addRoundRect(this.rectF, this.radii, Path.Direction.CW);
            canvas.drawPath(this.path, this.paint);
        }
        super.draw(canvas);
    }


    @Override
    public ConstantState getConstantState() {
        return this.constantState;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void getOutline(Outline outline) {
        if (!supportOutline) {
            super.getOutline(outline);
            return;
        }
        // From API 30 the outline can follow the per-corner path; earlier it uses the bounds with
        // one uniform cardRadius, for example 16 on every corner even if radii differ.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            outline.setPath(this.path);
        } else {
            outline.setRoundRect(this.getBounds(), this.cardRadius);
        }
    }

    @Override
    public boolean getPadding(Rect padding) {
        padding.set(paddingRect);
        // Returning true reports that padding applies, even when all four values are 0.
        return true;
    }

    @Override
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs,
                        Resources.Theme theme) throws IOException, XmlPullParserException {
        super.inflate(r, parser, attrs, theme);
        TypedArray array;
        // With a theme, attribute references to theme values can resolve; without one, only plain
        // resource values are read.
        if (theme != null) {
            array = theme.obtainStyledAttributes(attrs, R.styleable.CardDrawable, 0, 0);
        } else {
            array = r.obtainAttributes(attrs, R.styleable.CardDrawable);
        }
        paint.setStyle(Paint.Style.FILL);
        // Defaults when an attribute is absent: black fill, zero padding and radius, radiusMode 0,
        // and outline support on.
        this.backgroundColor = array.getColor(R.styleable.CardDrawable_backgroundColor, Color.BLACK);
        this.paddingLeft = array.getDimensionPixelSize(R.styleable.CardDrawable_paddingLeft, 0);
        this.paddingRight = array.getDimensionPixelSize(R.styleable.CardDrawable_paddingRight, 0);
        this.paddingTop = array.getDimensionPixelSize(R.styleable.CardDrawable_paddingTop, 0);
        this.paddingBottom = array.getDimensionPixelSize(R.styleable.CardDrawable_paddingBottom, 0);
        this.cardRadius = array.getDimensionPixelSize(R.styleable.CardDrawable_cardRadius, 0);
        this.radiusMode = array.getInteger(R.styleable.CardDrawable_radiusMode, 0);
        this.supportOutline = array.getBoolean(R.styleable.CardDrawable_supportOutline, true);
        paddingRect.set(paddingLeft, paddingTop, paddingRight, paddingBottom);

        paint.setColor(backgroundColor);
        updateRadius(cardRadius, radiusMode);
        // syncState must follow the reads so clones made from getConstantState see the inflated
        // values; recycle comes last because the array is not read after it.
        syncState();
        array.recycle();
    }

    public final static class CardConstantState extends CardStateConstantState {
        int backgroundColor;
        int paddingLeft;
        int paddingRight;
        int paddingTop;
        int paddingBottom;
        int cardRadius;
        int radiusMode;
        boolean supportOutline = true;


        public CardConstantState() {
        }

        @Override
        public Drawable newDrawable() {
            return newDrawable(null);
        }

        @Override
        public Drawable newDrawable(Resources res) {
            // Copies this state, and the constructor copies it once more, so the new drawable
            // shares no state object with this one or with later clones.
            return new CardDrawable(new CardConstantState(this), res);
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }


        /**
         * Copies only the card fields; the base fields are copied by the super constructor.
         */
        CardConstantState(CardConstantState constantState) {
            super(constantState);
            this.backgroundColor = constantState.backgroundColor;
            this.paddingLeft = constantState.paddingLeft;
            this.paddingRight = constantState.paddingRight;
            this.paddingTop = constantState.paddingTop;
            this.paddingBottom = constantState.paddingBottom;
            this.cardRadius = constantState.cardRadius;
            this.radiusMode = constantState.radiusMode;
            this.supportOutline = constantState.supportOutline;
        }


    }
}
