/*
 * Turns one YUV_420_888 camera frame into a cropped, rotated, optionally blurred output of a
 * requested size, returned either as packed planar YUV bytes or as JPEG. processImage takes the
 * frame's settings out of pendingSettings by image timestamp. It derives a rotation from camera
 * facing, device orientation and orientationCompensation, and fills three plane buffers leased
 * from bufferPool before encoding. Rejected input, failed allocations and failed encoding return
 * the shared emptyResult array, and the finally block closes every lease taken.
 */
package image.processing;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;
import android.util.Size;

import com.xiaomi.camera.companion.util.ImageUtils;
import com.xiaomi.vtcamera.utils.AspectRatio;
import com.xiaomi.vtcamera.utils.ExifHelper;
import com.xiaomi.vtcamera.utils.Lazy;
import com.xiaomi.vtcamera.utils.VcsLog;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentHashMap;

import bufferpool.BufferAllocator;
import bufferpool.BufferPool;
import bufferpool.DirectBufferPool;

/**
 * Camera facing and orientation are fixed per instance, while the public mutable fields are read
 * on each processImage call; only pendingSettings is a concurrent structure.
 */
public final class ImageProcessor {
  private static final String TAG = "ImageProcessor";

  /**
   * Shared sentinel returned by processImage on failure; being one static array, any write to it
   * affects every later failure result.
   */
  public static final byte[] emptyResult =
      new byte[] {
          'Y', 'U', 'V', 'I', 'M', 'A', 'G', 'E', 'P', 'O', 'S', 'T', 'P',
          'R', 'O', 'C', 'E', 'S', 'S', 'I', 'N', 'G', 'F', 'A', 'I', 'L',
          'E', 'D', 0x00, 0x00, 0x00, 0x00
      };

  /**
   * create builds a DirectBufferPool, and each constructor obtains its pool through factory.get().
   */
  public static final Lazy<BufferPool> factory =
      new Lazy<BufferPool>() {
        @Override
        public final BufferPool create() {
          return new DirectBufferPool();
        }
      };

  public final BufferPool bufferPool;

  public ImageProcessor(int cameraFacing, int cameraOrientation) {
    this.cameraFacing = cameraFacing;
    this.cameraOrientation = cameraOrientation;
    bufferPool = factory.get();
  }

  /**
   * Keyed by Image timestamp; processImage removes the matching entry, so each entry serves at
   * most one frame, and a frame without one falls back to zero rotations.
   */
  public final ConcurrentHashMap<Long, JpegSettings> pendingSettings = new ConcurrentHashMap<>();

  public static final class JpegSettings {
    public int deviceOrientation;
    public int jpegRotation;

    public JpegSettings() {
      deviceOrientation = 0;
      jpegRotation = 0;
    }
  }

  public final int cameraFacing;
  public final int cameraOrientation;

  public int nextId = 1;
  public int orientationCompensation = 0;
  public int mirrorMode = 0;
  public boolean blurEnabled = false;

  /**
   * Any destPixelFormat other than HEIC or YUV_420_888 produces JPEG; odd sizes truncate the
   * chroma dimensions, e.g. width 641 gives chroma stride 320.
   */
  public final byte[] processImage(Image image, int desiredWidth, int desiredHeight, int destPixelFormat) {
    if (destPixelFormat == ImageFormat.HEIC) {
      VcsLog.warn(TAG, "[YUV_POST_PROCESSING]: HEIC not implemented yet");
      return emptyResult;
    }

    if (image == null || image.getFormat() != ImageFormat.YUV_420_888) {
      VcsLog.warn(TAG, "[YUV_POST_PROCESSING]: invalid YUV image");
      return emptyResult;
    }

    // remove rather than get consumes the entry, so settings for processed frames do not stay in
    // the map.
    JpegSettings settings = pendingSettings.remove(image.getTimestamp());
    if (settings == null) {
      VcsLog.warn(TAG, "[YUV_POST_PROCESSING]: No jpeg settings found with matching timestamp for current processed input!");
      settings = new JpegSettings();
      settings.deviceOrientation = 0;
      settings.jpegRotation = 0;
    }

    VcsLog.debug(TAG, "[YUV_POST_PROCESSING]: cameraFacing = "+cameraFacing);
    VcsLog.debug(TAG, "[YUV_POST_PROCESSING]: cameraOrientation = "+cameraOrientation);
    VcsLog.debug(TAG, "[YUV_POST_PROCESSING]: jpegRotation = "+settings.jpegRotation);
    VcsLog.debug(TAG, "[YUV_POST_PROCESSING]: deviceOrientation = "+settings.deviceOrientation);
    VcsLog.debug(TAG, "[YUV_POST_PROCESSING]: orientationCompensation = "+orientationCompensation);

    int dstY, dstU, dstV;

    // Plane sizes for 4:2:0 output: 640x480 gives Y 307200 bytes and U, V 76800 each.
    dstY = desiredWidth * desiredHeight;
    dstU = dstY / 4;
    dstV = dstY / 4;

    // leases are released in allocation order once processing is done
    BufferAllocator.Lease dstYLease = null;
    BufferAllocator.Lease dstULease = null;
    BufferAllocator.Lease dstVLease = null;
    BufferAllocator.Lease dstLease = null;
    BufferAllocator.Lease tmpLease = null;
    try {
      /* Y */
      dstYLease = bufferPool.acquire(dstY);
      ByteBuffer dstYBuf = dstYLease.getBuffer();
      // A lease without a buffer aborts with the sentinel; leases already taken are still closed
      // in finally.
      if (dstYBuf == null) {
        VcsLog.error(TAG, "failed to allocate dst y direct byte buffer");
        return emptyResult;
      }

      /* U */
      dstULease = bufferPool.acquire(dstU);
      ByteBuffer dstUBuf = dstULease.getBuffer();
      if (dstUBuf == null) {
        VcsLog.error(TAG, "failed to allocate dst u direct byte buffer");
        return emptyResult;
      }

      /* V */
      dstVLease = bufferPool.acquire(dstV);
      ByteBuffer dstVBuf = dstVLease.getBuffer();
      if (dstVBuf == null) {
        VcsLog.error(TAG, "failed to allocate dst v direct byte buffer");
        return emptyResult;
      }

      int deviceCompensation;
      // For facing value 0 the device orientation is negated modulo 360, e.g. 90 becomes 270;
      // other facings use it unchanged.
      if (cameraFacing == 0) {
        deviceCompensation = (360 - settings.deviceOrientation) % 360;
      } else {
        deviceCompensation = settings.deviceOrientation;
      }
      // for yuv
      int rotation = (deviceCompensation + orientationCompensation) % 360;

      VcsLog.debug(TAG, "[YUV_POST_PROCESSING]: yuv rotation = "+rotation);
      VcsLog.debug(TAG, "[YUV_POST_PROCESSING]: actual size = "+image.getWidth()+"x"+image.getHeight());
      VcsLog.debug(TAG, "[YUV_POST_PROCESSING]: desired size = "+desiredWidth+"x"+desiredHeight);

      /* rect的acpectRatio逻辑上需要是crop的帧才是对的 */
      Rect rect;
      // Rotation 90 or 270 swaps output width and height, so the source crop uses the swapped
      // ratio, e.g. 480:640 for a 640x480 result; a rotation not a multiple of 90, such as from
      // deviceOrientation 45, reaches the AssertionError.
      switch(rotation) {
        case 0:
        case 180:
          rect = AspectRatio
                  .of(desiredWidth, desiredHeight)
                  .getCenteredCropRect(new Size(image.getWidth(), image.getHeight()));
          break;
        case 90:
        case 270:
          rect = AspectRatio
                  .of(desiredHeight, desiredWidth)
                  .getCenteredCropRect(new Size(image.getWidth(), image.getHeight()));
          break;
        default:
          throw new AssertionError("should never reach here");
      }

      VcsLog.debug(TAG, "[YUV_POST_PROCESSING]: crop rect = "+rect);

      /* perform clipping and rotation here */

      ImageUtils.convertFromYUV420Image(
          image,
          dstYBuf, desiredWidth,
          dstUBuf, desiredWidth / 2,
          dstVBuf, desiredWidth / 2,
          rect, rotation, false,
          desiredWidth, desiredHeight);

      // Each plane is blurred in place, chroma planes at half width and height.
      if (blurEnabled) {
        com.xiaomi.vtcamera.utils.ImageUtils.stackblur(
            dstYBuf, desiredWidth, desiredHeight,
            128);
        com.xiaomi.vtcamera.utils.ImageUtils.stackblur(
            dstUBuf, desiredWidth / 2, desiredHeight / 2,
            128);
        com.xiaomi.vtcamera.utils.ImageUtils.stackblur(
            dstVBuf, desiredWidth / 2, desiredHeight / 2,
            128);
      }

      // Planes are packed back to back as Y, U, V with no padding, 460800 bytes at 640x480.
      if (destPixelFormat == ImageFormat.YUV_420_888) {
        byte[] buffer = new byte[dstY + dstU + dstV];
        dstYBuf.get(buffer, 0, dstY);
        dstUBuf.get(buffer, dstY, dstU);
        dstVBuf.get(buffer, dstY + dstU, dstV);
        return buffer;
      }

      // rewind for jpeg encoding for reading
      dstYBuf.rewind();
      dstUBuf.rewind();
      dstVBuf.rewind();

      // The first JPEG buffer is sized like raw 4:2:0 data.
      int maxSize = desiredWidth * desiredHeight * 3 / 2;
      dstLease = bufferPool.acquire(maxSize);
      ByteBuffer dstBuf = dstLease.getBuffer();
      if (dstBuf == null) {
        VcsLog.error(TAG, "failed to allocate jpeg direct byte buffer");
        return emptyResult;
      }

      // The returned length drives the retry and failure checks below; a negative value is treated
      // as failure.
      int jpegSize = ImageUtils.compressJpegFromYUV420p(
          desiredWidth, desiredHeight,
          dstYBuf, 1, desiredWidth,
          dstUBuf, 1, desiredWidth / 2,
          dstVBuf, 1, desiredWidth / 2,
          dstBuf, 90,
          0, 0,
          desiredWidth, desiredHeight,
          0);

      // If the reported size exceeds the first buffer, encoding repeats into a buffer twice as
      // large, 921600 bytes at 640x480.
      if (jpegSize > maxSize) {
        tmpLease = bufferPool.acquire(desiredWidth * desiredHeight  * 3);
        ByteBuffer tmpBuf = tmpLease.getBuffer();
        if (tmpBuf == null) {
          VcsLog.error(TAG, "failed to allocate jpeg direct byte buffer");
          return emptyResult;
        }

        jpegSize = ImageUtils.compressJpegFromYUV420p(
            desiredWidth, desiredHeight,
            dstYBuf, 1, desiredWidth,
            dstUBuf, 1, desiredWidth / 2,
            dstVBuf, 1, desiredWidth / 2,
            tmpBuf, 90,
            0, 0,
            desiredWidth, desiredHeight,
            0);
        // the larger buffer now holds the encoded jpeg
        dstBuf = tmpBuf;
      }

      if (jpegSize < 0) {
        VcsLog.error(TAG, "failed to compress yuv to jpeg");
        return emptyResult;
      }

      // Exactly jpegSize bytes are copied from the start of whichever buffer holds the result.
      byte[] bytes = new byte[jpegSize];
      dstBuf.position(0);
      dstBuf.limit(jpegSize);
      dstBuf.get(bytes, 0, jpegSize);

      // A nonzero jpegRotation is applied to the encoded bytes by ExifHelper.rotateJpegBytes; zero
      // returns them as encoded.
      if (settings.jpegRotation != 0) {
        byte[] rotatedJpegBytes = ExifHelper.rotateJpegBytes(bytes, settings.jpegRotation);
        return rotatedJpegBytes;
      }
      return bytes;
    } finally {
      // A lease is non-null only if its acquire returned, so only leases actually taken are
      // closed, on normal return, sentinel return or exception.
      if (dstYLease != null) {
        dstYLease.close();
      }
      if (dstULease != null) {
        dstULease.close();
      }
      if (dstVLease != null) {
        dstVLease.close();
      }
      if (dstLease != null) {
        dstLease.close();
      }
      if (tmpLease != null) {
        tmpLease.close();
      }
    }
  }
}
