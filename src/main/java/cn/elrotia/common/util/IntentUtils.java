/*
 * Builds Intents for two cases: a camera capture that writes to a given file, and an explicit VIEW
 * launch of a named component. Both return the Intent without starting it.
 */
package cn.elrotia.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Intent utility methods.
 */
public class IntentUtils {
  private IntentUtils() {
  }

  public static Intent createImageCaptureIntent(Context ctx, String authority, File targetFile) {
    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    if (targetFile != null) {
      Uri fileUri = null;
      // From Android N on, a content URI from FileProvider is used, with write permission granted
      // to the camera app. The authority must match a FileProvider declared for the app. When
      // targetFile is null, no EXTRA_OUTPUT is set.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fileUri = FileProvider.getUriForFile(ctx, authority, targetFile);
      } else {
        fileUri = Uri.fromFile(targetFile);
      }
      captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
    }
    return captureIntent;
  }

  /**
   * Creates a view intent that opens the given component with optional extra data.
   */
  public static Intent createViewIntent(String packageName, String componentName, Bundle extraData) {
    Intent displayIntent = new Intent(Intent.ACTION_VIEW);
    if (extraData != null) {
      displayIntent.putExtras(extraData);
    }
    // The explicit component bypasses intent resolution. NEW_TASK allows starting the activity
    // from a non-activity Context.
    displayIntent.setComponent(new ComponentName(packageName, componentName));
    return displayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  }

}
