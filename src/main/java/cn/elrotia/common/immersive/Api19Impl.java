/*
 * Adds immersive flags to the API 16 hide flags on API 19+, at MODE_FULL only.
 */
package cn.elrotia.common.immersive;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.View;

@TargetApi(19)
class Api19Impl extends Api16Impl {

		Api19Impl(Activity activity, int level, int flags, FullScreenHelper.OnVisibilityChangeListener listener) {
				super(activity, level, flags, listener);
		}

		@Override
		protected int computeHideFlags() {
				int hideFlags = super.computeHideFlags();
				if (level == FullScreenHelper.MODE_FULL) {
						// With FLAG_NAVIGATION_BAR, sticky immersive is used, so bars that are
						// swiped in hide again by themselves; otherwise plain immersive is used.
						if ((flags & FullScreenHelper.FLAG_NAVIGATION_BAR) != 0) {
								hideFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
						} else {
								hideFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE;
						}
				}
				return hideFlags;
		}
}
