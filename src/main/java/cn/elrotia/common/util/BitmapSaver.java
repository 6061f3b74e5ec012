/*
 * Writes a Bitmap to a file path as JPEG at quality 100 and returns whether compression succeeded;
 * an unopenable path yields false, and the stream is closed on every path.
 */
package cn.elrotia.common.util;

import android.graphics.Bitmap;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import lib.common.io.util.CloseableUtils;

public class BitmapSaver {
  public static boolean saveBitmapAsJpeg(Bitmap bitmap, String saveName) {
    FileOutputStream outputStream = null;
    boolean compressed;
    try {
      outputStream = new FileOutputStream(saveName);
      compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
    } catch (FileNotFoundException e) {
      LogUtils.logInfo("Failed to save image file: " + e);
      return false;
    } finally {
      // This runs even after the early return, so closeQuietly receives a null stream when the
      // file never opened.
      CloseableUtils.closeQuietly(outputStream);
    }
    return compressed;
  }
}
