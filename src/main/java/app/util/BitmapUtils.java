package app.util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * A set of reusable methods related to {@link Bitmap}.
 */
public final class BitmapUtils {

  private static final int THUMBNAIL_SIZE = 96;

  private BitmapUtils() {
    // avoid instantiation
  }

  /**
   * Extracts a frame from the media file at the given URL.
   * If {@code targetSize} is {@code 1} the frame gets scaled down so that its longer side is at most
   * 512 pixels; if it is {@code 3} a 96x96 thumbnail is extracted; otherwise the frame is returned intact.
   *
   * @param url        the URL to the media file ({@code http} or {@code file}).
   * @param targetSize an optional target size.
   * @param time       the desired frame time to extract in media micro seconds.
   * @return the extracted frame or {@code null} if it could not be extracted.
   */
  public static Bitmap extractFrame(final String url, final int targetSize, final long time) {
    final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    Bitmap bitmap;
    try {
      // URLs that start with neither "http" nor "file" get no data source, so getFrameAtTime fails
      // and null is returned.
      if (url.startsWith("http")) {
        retriever.setDataSource(url, new HashMap<String, String>());
      } else if (url.startsWith("file")) {
        retriever.setDataSource(url.replaceFirst("file://", ""));
      }
      bitmap = retriever.getFrameAtTime(time);
    } catch (final RuntimeException e) {
      bitmap = null;
    } finally {
      try {
        // Release runs even after a failed extraction; an error from release is swallowed so it
        // cannot hide the frame result.
        retriever.release();
      } catch (final IOException | RuntimeException ignored) {
      }
    }
    if (bitmap == null) {
      return null;
    }
    if (targetSize == 1) {
      final int fullWidth = bitmap.getWidth();
      final int fullHeight = bitmap.getHeight();
      // This is the longer side, not a true diagonal. For example, 1920x1080 gives scale 512/1920,
      // so the result is 512x288.
      final int fullDiagonal = Math.max(fullWidth, fullHeight);
      final int maxDiagonal = 512;
      if (fullDiagonal > maxDiagonal) {
        final float scale = (float) maxDiagonal / fullDiagonal;
        bitmap = Bitmap.createScaledBitmap(
            bitmap,
            Math.round(fullWidth * scale),
            Math.round(fullHeight * scale),
            true);
      }
    } else if (targetSize == 3) {
      // This recycles the full-size frame; only the 96x96 thumbnail remains usable.
      bitmap =
          ThumbnailUtils.extractThumbnail(bitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
    return bitmap;
  }

  /**
   * Determines if a given {@link Bitmap bitmap} contains only transparent pixels in the given
   * {@link Rect region} and can thus be considered as empty.
   *
   * @param bitmap the bitmap to check.
   * @param region the bitmap region (also referred to as mask rect).
   * @return {@code true} if the bitmap region is empty, otherwise {@code false}.
   */
  public static boolean isRegionTransparent(final Bitmap bitmap, final Rect region) {
    // A null or recycled bitmap counts as transparent, but an empty region does not.
    if ((null == bitmap) || bitmap.isRecycled()) {
      return true;
    }
    if (!bitmap.hasAlpha()) {
      // A bitmap without an alpha channel is always treated as opaque.
      return false;
    }
    final int width = region.width();
    final int height = region.height();
    final int pixelCount = width * height;
    if (pixelCount <= 0) {
      return false;
    }
    final int[] pixels = new int[pixelCount];
    // The stride equals the region width, so the pixels are packed row by row into the array.
    bitmap.getPixels(pixels, 0, width, region.left, region.top, width, height);
    boolean transparent = true;
    for (int i = 0; i < pixelCount; ++i) {
      // The unsigned shift takes the top 8 bits, which hold alpha in ARGB.
      final int alpha = pixels[i] >>> 24;
      if (alpha != 0) {
        transparent = false;
        break;
      }
    }
    return transparent;
  }

  /**
   * Encodes a {@link Bitmap bitmap} as PNG.
   *
   * @param bitmap the bitmap to encode.
   * @return the PNG bytes.
   */
  public static byte[] bitmapToByteArray(final Bitmap bitmap) {
    final ByteArrayOutputStream stream = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    return stream.toByteArray();
  }
}
