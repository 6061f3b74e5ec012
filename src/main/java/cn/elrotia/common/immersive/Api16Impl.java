/*
 * Controls system-UI visibility on API 16+ by writing decor-view systemUiVisibility flags chosen
 * by level. applyHide and applyShow only write flags. The shared visible state and the listener
 * change when the system-UI callback registered in the constructor reports the result. At
 * MODE_NONE the action bar is also hidden or shown along with that state.
 */
package cn.elrotia.common.immersive;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.view.View;

@TargetApi(16)
class Api16Impl extends FullScreenHelper.Impl implements View.OnSystemUiVisibilityChangeListener {

		private final View decorView;

		Api16Impl(Activity activity, int level, int flags, FullScreenHelper.OnVisibilityChangeListener listener) {
				super(activity, level, flags, listener);
				decorView = activity.getWindow().getDecorView();
				decorView.setOnSystemUiVisibilityChangeListener(this);
		}

		/**
		 * MODE_LOW and up keep the layout stable and full-screen, so content does not shift when
		 * the bars go; MODE_MEDIUM also lays out behind the navigation bar; MODE_NONE gives 0,
		 * which clears every flag.
		 */
		private int computeShowFlags() {
				int uiOptions = 0;
				if (level >= FullScreenHelper.MODE_LOW) {
						uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
										View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
						if (level >= FullScreenHelper.MODE_MEDIUM) {
								uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
						}
				}
				return uiOptions;
		}

		/**
		 * The bit checked in callbacks matches what computeHideFlags sets at each level:
		 * hide-navigation for MODE_MEDIUM and up, low-profile below that, so a set bit means the
		 * UI is hidden.
		 */
		private int getVisibilityMask() {
				return level >= FullScreenHelper.MODE_MEDIUM ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}

		private void hideSystemUi() {
				if (level == FullScreenHelper.MODE_NONE) {
						ActionBar ab = activity.getActionBar();
						if (ab != null) {
								ab.hide();
						}
				}
				setVisibleState(false);
		}

		private void showSystemUi() {
				if (level == FullScreenHelper.MODE_NONE) {
						ActionBar ab = activity.getActionBar();
						if (ab != null) {
								ab.show();
						}
				}
				setVisibleState(true);
		}

		@Override
		void applyHide() {
				decorView.setSystemUiVisibility(computeHideFlags());
		}

		@Override
		void applyShow() {
				decorView.setSystemUiVisibility(computeShowFlags());
		}

		/**
		 * Example: MODE_NONE gives LOW_PROFILE; MODE_LOW gives LOW_PROFILE, LAYOUT_STABLE,
		 * LAYOUT_FULLSCREEN and FULLSCREEN; MODE_MEDIUM adds HIDE_NAVIGATION and
		 * LAYOUT_HIDE_NAVIGATION. Api19Impl extends this result.
		 */
		protected int computeHideFlags() {
				int uiOptions = level >= FullScreenHelper.MODE_MEDIUM
								? View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								: View.SYSTEM_UI_FLAG_LOW_PROFILE;
				if (level >= FullScreenHelper.MODE_LOW) {
						uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
										View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
										View.SYSTEM_UI_FLAG_FULLSCREEN;
						if (level >= FullScreenHelper.MODE_MEDIUM) {
								uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
						}
				}
				return uiOptions;
		}

		@Override
		public final void onSystemUiVisibilityChange(int visibility) {
				// When the system clears the bit, for example after a touch brings the navigation
				// bar back, the state becomes visible.
				if ((visibility & getVisibilityMask()) != 0) {
						hideSystemUi();
				} else {
						showSystemUi();
				}
		}
}
