/*
 * Turns a local image or video path into JPEG bytes. getImageBytes sends video extensions to one
 * extracted frame and other paths to compressImageFile. That method reads bounds and MIME type
 * first, chooses a rotation from HEIF boxes or Exif, and picks a sample size for large or
 * HEIC/HEIF images. decodeAndCompress then decodes, rotates and re-encodes at quality 100.
 * Failures are logged and give null.
 */
package com.drariro.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;

import app.cydaza.DrariRoReflect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class ImageUtils2 {
	private static String TAG = "ML::ImageUtils";
	/**
	 * 5 * 1024 * 1024 is 5,242,880 bytes. A non-GIF file of this size or more takes the resizing
	 * branch of compressImageFile.
	 */
	public static int MAX_FILE_SIZE = 5 * 1024 * 1024;
	/**
	 * The UHD pair only sets the pixel count that triggers resizing (8,294,400). The FHD pair sets
	 * the target area (2,073,600) and the size passed when requesting a video frame.
	 */
	public static int UHD_WIDTH = 3840;
	public static int UHD_HEIGHT = 2160;
	public static int FHD_WIDTH = 1920;
	public static int FHD_HEIGHT = 1080;

	/**
	 * Reads the true bounds already in options and starts from the larger rounded ratio of actual
	 * to requested size. It then raises the factor by one until neither decoded side exceeds 4096.
	 * For 8000x6000 asked as 4000x3000, both ratios are 2 and the result is 2. For 10000x1000
	 * asked at full size, the start is 1. The width loop climbs to 3, since 10000/2 = 5000 is
	 * still above 4096 while 10000/3 = 3333 is not.
	 */
	private static int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio >= widthRatio ? heightRatio : widthRatio;
		}

		int preHeight = height / inSampleSize;
		while (preHeight > 4096) {
			inSampleSize++;
			preHeight = height / inSampleSize;
		}

		int preWidth = width / inSampleSize;
		while (preWidth > 4096) {
			inSampleSize++;
			preWidth = width / inSampleSize;
		}
		return inSampleSize;
	}

	/**
	 * Decodes with the sample size already set in options, rotates, and encodes JPEG at quality
	 * 100. inJustDecodeBounds must be cleared here because compressImageFile passes the same
	 * options it used for the bounds-only read. A null path or failed decode gives null.
	 */
	private static byte[] decodeAndCompress(String filePath, BitmapFactory.Options options, int rotation) {
		options.inJustDecodeBounds = false;
		Bitmap image = null;
		if (filePath != null) {
			image = BitmapFactory.decodeFile(filePath, options);
		}
		if (image == null) {
			DrariRoLog.logErrorWithTag(TAG, filePath + " decode failed");
			return null;
		}
		Bitmap rotateImage = rotateBitmap(image, rotation);
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			rotateImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
			rotateImage.recycle();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return out.toByteArray();
	}

	private static Bitmap getVideoFrame(String path) {
		return DrariRoReflect.createVideoFrame(path, FHD_WIDTH, FHD_HEIGHT);
	}

	public static byte[] getImageBytes(String path) {
		long test1 = System.currentTimeMillis();
		byte[] data = null;
		if (!path.startsWith("content://")) {
			String[] pic = path.split("\\.");
			String extension = pic[pic.length - 1];
			if (isVideoExtension(extension)) {
				data = getVideoFrameBytes(path);
			} else {
				data = compressImageFile(path);
			}
		}
		long test2 = System.currentTimeMillis();
		DrariRoLog.logInfoWithTag(TAG, "get image byte use " + (test2 - test1) + " ms");
		return data;
	}


	/**
	 * Gives codes 0 to 9 for the listed MIME types, with 4 for either BMP spelling. Null, empty or
	 * unlisted types give 11, which compressImageFile rejects.
	 */
	public static int getImageType(String mimeType) {
		int result = 11;
		if (mimeType != null) {
			if (mimeType.isEmpty()) {
				return result;
			}
			if (mimeType.equals("image/jpg")) {
				result = 0;
			} else if (mimeType.equals("image/jpeg")) {
				result = 1;
			} else if (mimeType.equals("image/gif")) {
				result = 2;
			} else if (mimeType.equals("image/png")) {
				result = 3;
			} else if (!mimeType.equals("image/x-ms-bmp") && !mimeType.equals("image/bmp")) {
				if (mimeType.equals("image/webp")) {
					result = 5;
				} else if (mimeType.equals("image/vnd.wap.wbmp")) {
					result = 6;
				} else if (mimeType.equals("image/x-adobe-dng")) {
					result = 7;
				} else if (mimeType.equals("image/heic")) {
					result = 8;
				} else if (mimeType.equals("image/heif")) {
					result = 9;
				}
			} else {
				result = 4;
			}
		}
		return result;
	}

	/**
	 * The bounds-only decode fills outWidth, outHeight and outMimeType without allocating pixels.
	 * These values drive the type check, the rotation choice and the sample size before the one
	 * full decode.
	 */
	private static byte[] compressImageFile(String filePath) {
		if (filePath == null) {
			return null;
		}
		BitmapFactory.Options sizeOption = new BitmapFactory.Options();
		sizeOption.inJustDecodeBounds = true;
		try {
			BitmapFactory.decodeFile(filePath, sizeOption);
		} catch (Exception e) {
			DrariRoLog.logErrorWithTag(TAG, "file not exist: " + filePath);
			return null;
		}
		int imgType = getImageType(sizeOption.outMimeType);
		if (imgType == 11) {
			DrariRoLog.logErrorWithTag(TAG, "type not support: " + filePath);
			return null;
		}
		int imgWidth = sizeOption.outWidth;
		int imgHeight = sizeOption.outHeight;
		int degree = 0;
		File imgFile = new File(filePath);
		long fileSize = imgFile.length();
		// Below Android 10, HEIC/HEIF rotation is read from the file's irot box; every other case
		// uses Exif.
		if ((imgType == 8 || imgType == 9)
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			degree = getHeifRotation(filePath);
		} else {
			degree = getExifRotation(filePath);
		}
		DrariRoLog.logInfoWithTag(TAG, "before compress: {width:" + imgWidth + ";height:"
				+ imgHeight + ";size:" + fileSize + ";degree:" + degree + "}");
		// GIFs are never resized. Other images are resized when they are HEIC/HEIF, at least
		// MAX_FILE_SIZE, over 4096 on a side, or above the UHD pixel count. The rest decode at
		// inSampleSize 1.
		if (imgType != 2
				&& (imgType == 8 || imgType == 9
				|| fileSize >= MAX_FILE_SIZE || imgWidth > 4096
				|| imgHeight > 4096 || imgWidth * imgHeight > UHD_WIDTH
				* UHD_HEIGHT)) {
			float widthScale = 1.0F;
			float heightScale = 1.0F;
			float scale = 1.0F;
			// This is the ratio of the image area to the FHD area. Above 1, both sides are divided
			// by its square root, so the target area is about 2,073,600. For 4000x3000: 12,000,000
			// / 2,073,600 ≈ 5.79, whose root is ≈ 2.41, giving a target near 1662x1247.
			// computeSampleSize rounds that to a factor of 2, which gives a 2000x1500 decode.
			float totalScale = (float)(imgWidth * imgHeight)
					/ (FHD_WIDTH * FHD_HEIGHT);
			if (totalScale <= 1.0F) {
				if (imgWidth > 4096 || imgHeight > 4096) {
					widthScale = imgWidth / 4096;
					heightScale = imgHeight / 4096;
					scale = Math.max(widthScale, heightScale);
					imgWidth = (int)(imgWidth / scale);
					imgHeight = (int)(imgHeight / scale);
				}
			} else {
				double uhdScale = Math.sqrt(totalScale);
				imgWidth = (int)(imgWidth / uhdScale);
				imgHeight = (int)(imgHeight / uhdScale);
			}
			sizeOption.inSampleSize = computeSampleSize(sizeOption, imgWidth, imgHeight);
		}
		byte[] imgBytes = decodeAndCompress(filePath, sizeOption, degree);
		if (imgBytes != null) {
			BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
			bitmapOption.inJustDecodeBounds = true;
			try {
				// Bounds are re-read from the encoded bytes only to log the final size. A failure
				// here discards the bytes and returns null.
				BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length, bitmapOption);
			} catch (Exception e) {
				DrariRoLog.logErrorWithThrowable(TAG, "decode compressed Image failed", e);
				return null;
			}
			imgWidth = bitmapOption.outWidth;
			imgHeight = bitmapOption.outHeight;
			fileSize = imgBytes.length;
			DrariRoLog.logInfoWithTag(TAG, "after compress: {width:" + imgWidth + ";height:"
					+ imgHeight + ";size:" + fileSize + "}");
		} else {
			DrariRoLog.logErrorWithTag(TAG, "compress failed");
		}
		return imgBytes;
	}

	private static byte[] getVideoFrameBytes(String filePath) {
		byte[] imgBytes = null;
		Bitmap videoFrame = getVideoFrame(filePath);
		if (videoFrame == null) {
			DrariRoLog.logErrorWithTag(TAG, "get video frame failed");
			return null;
		}
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			videoFrame.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		imgBytes = out.toByteArray();
		int fileSize = imgBytes.length;
		int imgWidth = videoFrame.getWidth();
		int imgHeight = videoFrame.getHeight();
		DrariRoLog.logInfoWithTag(TAG, "get video frame: {width:" + imgWidth + ";height:"
				+ imgHeight + ";size:" + fileSize + "}");
		return out.toByteArray();
	}

	/**
	 * A case-insensitive match against 15 fixed video extensions. ext must be non-null.
	 */
	public static boolean isVideoExtension(String ext) {
		return ext.equalsIgnoreCase("3g2") || ext.equalsIgnoreCase("3gp")
				|| ext.equalsIgnoreCase("avi") || ext.equalsIgnoreCase("asf")
				|| ext.equalsIgnoreCase("f4v") || ext.equalsIgnoreCase("flv")
				|| ext.equalsIgnoreCase("mp4") || ext.equalsIgnoreCase("mkv")
				|| ext.equalsIgnoreCase("m4v") || ext.equalsIgnoreCase("mov")
				|| ext.equalsIgnoreCase("mpg") || ext.equalsIgnoreCase("wmv")
				|| ext.equalsIgnoreCase("rmvb") || ext.equalsIgnoreCase("ts")
				|| ext.equalsIgnoreCase("webm");
	}

	/**
	 * Reads one box header in the ISO base media layout used by HEIF: a 4-byte big-endian size,
	 * then the 4-byte type into chunk. A short read of either part returns 0, and callers treat
	 * that like a size below 8 and stop.
	 */
	public static int readBoxSize(FileInputStream fileInput, byte[] chunk)
			throws IOException {
		byte[] chunkSize = new byte[4];
		int readSize = fileInput.read(chunkSize, 0, 4);
		if (readSize != 4) {
			return 0;
		} else {
			int boxSize = chunkSize[0] << 24 & -16777216
					| chunkSize[1] << 16 & 16711680 | chunkSize[2] << 8
					& '\uff00' | chunkSize[3] & 255;
			readSize = fileInput.read(chunk, 0, 4);
			return readSize != 4 ? 0 : boxSize;
		}
	}

	/**
	 * Walks from top-level boxes into meta, then iprp, then ipco, until it finds irot. Each
	 * non-matching sibling is skipped by its size minus the 8 header bytes already read. meta is a
	 * full box, so its 4 version and flag bytes are skipped before its children. A header under 8
	 * bytes or a short read gives 0.
	 */
	public static int readHeifRotation(FileInputStream fileInput)
			throws IOException {

		byte[] chunk = new byte[4];

		while(true) {
			int metaBoxSize = readBoxSize(fileInput, chunk);
			if (metaBoxSize < 8) {
				return 0;
			}

			if ((new String(chunk)).equals("meta")){
				fileInput.skip(4L);

				while(true) {
					int iprpBoxSize = readBoxSize(fileInput, chunk);
					if (iprpBoxSize < 8) {
						return 0;
					}

					if ((new String(chunk)).equals("iprp")) {
						while(true) {
							int ipcoBoxSize = readBoxSize(fileInput, chunk);
							if (ipcoBoxSize < 8) {
								return 0;
							}

							if ((new String(chunk)).equals("ipco")) {
								while(true) {
									int innerIpcoBoxSize = readBoxSize(fileInput, chunk);
									if (innerIpcoBoxSize < 8) {
										return 0;
									}

									if ((new String(chunk)).equals("irot")) {
										// The low two bits of the first irot byte count quarter
										// turns, and the result is their complement to 360. A
										// value of 1 gives 270, and 3 gives 90.
										int rotate = fileInput.read() & 3;
										return 360 - rotate * 90;
									}

									innerIpcoBoxSize = innerIpcoBoxSize - 8;
									fileInput.skip((long)innerIpcoBoxSize);
								}
							}

							ipcoBoxSize = ipcoBoxSize - 8;
							fileInput.skip((long)ipcoBoxSize);
						}
					}

					iprpBoxSize = iprpBoxSize - 8;
					fileInput.skip((long)iprpBoxSize);
				}
			}

			metaBoxSize = metaBoxSize - 8;
			fileInput.skip((long)metaBoxSize);
		}
	}

	public static int getHeifRotation(String imgPath) {
		int rotation = 0;
		if (imgPath == null) {
			return rotation;
		} else {
			try {
				FileInputStream fileInput = new FileInputStream(imgPath);
				rotation = readHeifRotation(fileInput);
				fileInput.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return rotation;
		}
	}

	private static int getExifRotation(String filePath) {
		int degree = 0;
		if (filePath == null) {
			return degree;
		} else {
			try {
				ExifInterface exif = new ExifInterface(filePath);
				// A missing Orientation tag defaults to 1. Only the Exif rotate values 3, 6 and 8
				// map to 180, 90 and 270. Every other value, mirrored ones included, leaves 0.
				int orientation = exif.getAttributeInt("Orientation", 1);
				switch(orientation) {
					case 3:
						degree = 180;
						break;
					case 6:
						degree = 90;
						break;
					case 8:
						degree = 270;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return degree;
		}
	}

	private static Bitmap rotateBitmap(Bitmap bm, int rotation) {
		if (bm == null) {
			return null;
		}
		int width = bm.getWidth();
		int height = bm.getHeight();
		Matrix matrix = new Matrix();
		matrix.postRotate((float) rotation);
		Bitmap newBitmap = Bitmap.createBitmap(bm, 0, 0, width,
				height, matrix, true);
		return newBitmap;
	}
}
