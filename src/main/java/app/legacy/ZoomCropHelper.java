package app.legacy;

import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * Crop rectangles, in active-array coordinates, for the legacy zoom steps of Camera.Parameters.
 * Zoom ratios there are percentages (100 = no zoom).
 */
public final class ZoomCropHelper {

    public static final class ZoomCropResult {
        /** Index into Camera.Parameters.getZoomRatios(). */
        public final int zoomIndex;
        /** The crop of the preview stream (its aspect ratio). */
        public final Rect previewCrop;
        /** The crop reported for the whole active array. */
        public final Rect reportedCrop;

        public ZoomCropResult(int zoomIndex, Rect previewCrop, Rect reportedCrop) {
            this.zoomIndex = zoomIndex;
            this.previewCrop = previewCrop;
            this.reportedCrop = reportedCrop;
        }
    }

    private ZoomCropHelper() {
    }

    /** The largest rectangle of size's aspect ratio centred in activeArray. */
    public static Rect cropForSize(Rect activeArray, Size size) {
        int width = activeArray.width();
        int height = activeArray.height();
        float arrayRatio = (float) width / height;
        float sizeRatio = (float) size.getWidth() / size.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (sizeRatio > arrayRatio) {
            cropHeight = Math.round(width / sizeRatio);
        } else if (sizeRatio < arrayRatio) {
            cropWidth = Math.round(height * sizeRatio);
        }
        int left = activeArray.left + (width - cropWidth) / 2;
        int top = activeArray.top + (height - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }

    /** One crop per legacy zoom step, for a stream of streamSize; one unzoomed crop when zoom is unsupported. */
    public static List<Rect> cropRegions(Camera.Parameters params, Rect activeArray, Size streamSize) {
        Rect unzoomed = cropForSize(activeArray, streamSize);
        List<Rect> crops = new ArrayList<>();
        List<Integer> ratios = params.isZoomSupported() ? params.getZoomRatios() : null;
        if (ratios == null || ratios.isEmpty()) {
            crops.add(unzoomed);
            return crops;
        }
        for (Integer ratio : ratios) {
            crops.add(zoomCentered(unzoomed, ratio / 100.0f));
        }
        return crops;
    }

    /** The largest legacy zoom step not above ratio, with its preview and active-array crops. */
    public static ZoomCropResult zoomCrop(Rect activeArray, float ratio, Size previewSize, Camera.Parameters params) {
        Rect arrayRect = new Rect(0, 0, activeArray.width(), activeArray.height());
        List<Rect> reported = cropRegions(params, arrayRect, new Size(arrayRect.width(), arrayRect.height()));
        List<Rect> preview = cropRegions(params, arrayRect, previewSize);
        int index = 0;
        List<Integer> ratios = params.isZoomSupported() ? params.getZoomRatios() : null;
        if (ratios != null) {
            for (int i = 0; i < ratios.size() && i < reported.size(); i++) {
                if (ratios.get(i) <= ratio * 100.0f) {
                    index = i;
                }
            }
        }
        return new ZoomCropResult(index, new Rect(preview.get(index)), new Rect(reported.get(index)));
    }

    private static Rect zoomCentered(Rect crop, float zoom) {
        if (zoom <= 1.0f) {
            return new Rect(crop);
        }
        int width = Math.round(crop.width() / zoom);
        int height = Math.round(crop.height() / zoom);
        int left = crop.left + (crop.width() - width) / 2;
        int top = crop.top + (crop.height() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }
}
