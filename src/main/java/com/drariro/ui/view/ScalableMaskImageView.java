/*
 * A view that draws a bitmap resource through an alpha mask resource, each scaled to its own
 * target size, then centres or crops the result inside the view. Callers set the image and mask
 * resource ids and the scale sizes through setters. onDraw decodes both bitmaps once and caches
 * them. On every draw it scales them and composites them into an offscreen bitmap with DST_IN, so
 * the image survives only where the mask is opaque. It then copies that bitmap to the screen,
 * clipped to the placement rectangle. computeRects writes the shared srcRect and dstRect fields
 * for the image pass and then for the mask pass, so the mask pass sets the final clip.
 */
package com.drariro.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class ScalableMaskImageView extends View {
    /**
     * Decoded on the first draw and cached. Once it is non-null, a later setImageSrc is not
     * decoded again.
     */
    private Bitmap sourceBitmap;
    private Bitmap maskBitmap;
    private int maskWidth;
    private int maskHeight;
    private int maskResId;
    private int imageWidth;
    private int imageHeight;
    private int imageRes;
    /**
     * -1 means unset. Both width and height must be positive for the image to be scaled.
     */
    private int imageScaleWidth = -1;
    private int imageScaleHeight = -1;
    private int maskScaleWidth = -1;
    private int maskScaleHeight = -1;
    private Bitmap resultBitmap;
    private Canvas resultCanvas;
    private Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect srcRect;
    private Rect dstRect;
    private Matrix matrix;

    public ScalableMaskImageView(Context context) {
        this(context, null);
    }

    public ScalableMaskImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScalableMaskImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ScalableMaskImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        matrix = new Matrix();
        srcRect = new Rect();
        dstRect = new Rect();
    }

    /**
     * Places content of dimenX by dimenY in a view of widthSize by heightSize without scaling.
     * Horizontally, wider content is cropped at its centre and narrower content is centred.
     * Examples: content 400 wide in a 300 view gives src 50..350 and dst 0..300; content 200 wide
     * gives src 0..200 and dst 50..250.
     */
    private void computeRects(int dimenX, int dimenY, int widthSize, int heightSize) {
        dstRect.left = 0;
        srcRect.left = 0;
        srcRect.top = 0;
        dstRect.top = 0;
        if (widthSize < dimenX) {
            srcRect.left = (dimenX - widthSize) / 2;
            srcRect.right = srcRect.left + widthSize;
            dstRect.right = dstRect.left + widthSize;
        } else if (widthSize > dimenX) {
            srcRect.right = dimenX;
            dstRect.left = (widthSize - dimenX) / 2;
            dstRect.right = dstRect.left + dimenX;
        } else {
            srcRect.right = dimenX;
            dstRect.right = dstRect.left + widthSize;
        }
        // Vertically, both rectangles start at the top. Taller content is cut at the view height,
        // and shorter content leaves empty space below.
        if (heightSize < dimenY) {
            srcRect.bottom = heightSize;
            dstRect.bottom = dstRect.top + heightSize;
        } else if (heightSize > dimenY) {
            srcRect.bottom = dimenY;
            dstRect.bottom = dstRect.top + dimenY;
        } else {
            srcRect.bottom = dimenY;
            dstRect.bottom = dstRect.top + heightSize;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sourceBitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // inScaled false decodes at the resource's own pixel size, ignoring density, so the
            // scale targets are measured in bitmap pixels.
            options.inScaled = false;
            sourceBitmap = BitmapFactory.decodeResource(getResources(), imageRes, options);
            imageWidth = sourceBitmap.getWidth();
            imageHeight = sourceBitmap.getHeight();
        }
        if (maskBitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inScaled = false;
            maskBitmap = BitmapFactory.decodeResource(getResources(), maskResId, options);
            maskWidth = maskBitmap.getWidth();
            maskHeight = maskBitmap.getHeight();
        }
        Bitmap scaledSource = null;
        Bitmap scaledMask = null;
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // The scale factor is the target size divided by the decoded size. Example: an 800 by 600
        // image with targets 400 by 300 is scaled by 0.5 on each axis.
        if (imageScaleWidth > 0 && imageScaleHeight > 0) {
            float scaleX = (float) imageScaleWidth / imageWidth;
            float scaleY = (float) imageScaleHeight / imageHeight;
            matrix = new Matrix();
            matrix.setScale(scaleX, scaleY, 0.5f, 0.5f);
            scaledSource = Bitmap.createBitmap(sourceBitmap, 0, 0, imageWidth,
                    imageHeight, matrix, true);
        }
        if (maskScaleWidth > 0 && maskScaleHeight > 0) {
            float scaleX = (float) maskScaleWidth / maskWidth;
            float scaleY = (float) maskScaleHeight / maskHeight;
            matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            scaledMask = Bitmap.createBitmap(maskBitmap, 0, 0, maskWidth,
                    maskHeight, matrix, true);
        }
        // prepare the canvas to draw
        // use a temp bitmap to do the masking
        resultBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        resultCanvas = new Canvas(resultBitmap);
        // The image is drawn only when both scaled bitmaps exist. Its placement uses the target
        // sizes, falling back to the decoded size.
        if (scaledSource != null && scaledMask != null) {
            int imageScaledWidth = imageScaleWidth > 0 ? imageScaleWidth : imageWidth;
            int imageScaledHeight = imageScaleHeight > 0 ? imageScaleHeight : imageHeight;
            computeRects(imageScaledWidth, imageScaledHeight, viewWidth, viewHeight);
            resultCanvas.drawBitmap(scaledSource, srcRect, dstRect, imagePaint);
        }
        // The mask is drawn second with DST_IN over the image, and this overwrites srcRect and
        // dstRect with the mask's placement.
        if ( (scaledMask != null) && (maskScaleWidth > 0) &&(maskScaleHeight > 0) ) {
            computeRects(maskScaleWidth, maskScaleHeight, viewWidth, viewHeight);
            resultCanvas.drawBitmap(scaledMask, srcRect, dstRect, maskPaint);
        }
        // draw the result on the canvas
        canvas.save();
        // Clips to the dstRect left by the last computeRects call, which is the mask's area when
        // the mask pass ran.
        canvas.clipRect(dstRect);
        Paint bitmapPaint = new Paint();
        // The result bitmap is the same size as the view, so this copy is one-to-one.
        Rect src = new Rect(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
        Rect dst = new Rect(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(resultBitmap, src, dst, bitmapPaint);
        canvas.restore();
        // createBitmap can return the source bitmap itself when the scaling changes nothing, so
        // the identity check keeps the cached originals from being recycled.
        if (scaledSource != null && scaledSource != sourceBitmap) {
            scaledSource.recycle();
        }
        if (scaledMask != null && scaledMask != maskBitmap) {
            scaledMask.recycle();
        }
        resultBitmap.recycle();
    }

    /**
     * These setters only store values and do not invalidate the view. Resource ids are read only
     * while the matching cached bitmap is still null.
     */
    public void setImageMask(int resId) {
        maskResId = resId;
    }

    public void setImageScaleHeight(int value) {
        imageScaleHeight = value;
    }

    public void setImageScaleWidth(int value) {
        imageScaleWidth = value;
    }

    public void setImageSrc(int resId) {
        this.imageRes = resId;
    }

    public void setMaskScaleHeight(int value) {
        maskScaleHeight = value;
    }

    public void setMaskScaleWidth(int value) {
        maskScaleWidth = value;
    }
}
