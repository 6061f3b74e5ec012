/*
 * Chooses a version-specific Impl at construction and forwards hide, show and toggle to it. A
 * delayed hide is posted on a main-looper handler through one shared runnable, and hide, show and
 * hideDelayed cancel any pending one first. Impl holds the activity, the MODE_* level, the FLAG_*
 * bits and the visible state, which it reports to the optional listener. The MODE values rise from
 * 0 to 3, so implementations compare levels with >=.
 */
package cn.elrotia.common.immersive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

public final class FullScreenHelper {

		/**
		 * 可见状态变化监听.
		 */
		public interface OnVisibilityChangeListener {
				/**
				 * @param visible 当前可见状态.
		 	 */
			void onVisibilityChanged(boolean visible);
		}

		/**
		 * 恢复系统UI显示.
		 */
		public static final int MODE_NONE = 0;
		/**
		 * 降低UI显示.
		 */
		public static final int MODE_LOW = 1;

		public static final int MODE_MEDIUM = 2;
		/**
         * 隐藏系统UI(全屏).
		 */
		public static final int MODE_FULL = 3;

		public static final int FLAG_STATUS_BAR = 1;
		public static final int FLAG_NAVIGATION_BAR = 1 << 1;
		private final Impl impl;

		/**
		 * Bound to the main looper, so the delayed hide touches the window on the UI thread.
		 */
		private final Handler handler = new Handler(Looper.getMainLooper());

		private final Runnable hideRunnable = new HideRunnable();

		public FullScreenHelper(Activity activity, int mode, int flags) {
				this(activity, mode, flags, null);
		}

		@SuppressLint("ObsoleteSdkInt")
		public FullScreenHelper(Activity activity, int mode, int flags, OnVisibilityChangeListener listener) {
				// KitKat and later get immersive flags, Jelly Bean gets systemUiVisibility flags,
				// and older releases fall back to window flags.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						impl = new Api19Impl(activity, mode, flags, listener);
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						impl = new Api16Impl(activity, mode, flags, listener);
				} else {
						impl = new LegacyImpl(activity, mode, flags, listener);
				}
		}

		private void cancelScheduledHide() {
				handler.removeCallbacks(hideRunnable);
		}

		public void hide() {
				cancelScheduledHide();
				impl.applyHide();
		}

		/**
		 * A second call replaces the earlier pending hide; the delay is in milliseconds.
		 */
		public void hideDelayed(long delay) {
				cancelScheduledHide();
				handler.postDelayed(hideRunnable, delay);
		}

		public boolean isVisible() {
				return impl.isVisibleFlag();
		}

		public void show() {
				cancelScheduledHide();
				impl.applyShow();
		}

		/**
		 * Unlike hide and show, toggle leaves a pending delayed hide in place.
		 */
		public void toggle() {
				if (impl.isVisibleFlag()) {
						impl.applyHide();
				} else {
						impl.applyShow();
				}
		}

		abstract static class Impl {

				final Activity activity;
				final int level;
				final int flags;
				final OnVisibilityChangeListener listener;

				/**
				 * Starts true; on API 16+ it changes only through the system-UI callback, and on
				 * older releases it changes directly in applyHide and applyShow.
				 */
				boolean visible = true;

				Impl(Activity activity, int level, int flags, OnVisibilityChangeListener listener) {
						this.activity = activity;
						this.level = level;
						this.flags = flags;
						this.listener = listener;
				}

				abstract void applyHide();

				boolean isVisibleFlag() {
						return visible;
				}

				abstract void applyShow();

				void setVisibleState(boolean visible) {
						this.visible = visible;
						if (listener != null) {
								listener.onVisibilityChanged(visible);
						}
				}
		}

		static class LegacyImpl extends Impl {

				LegacyImpl(Activity activity, int level, int flags, OnVisibilityChangeListener listener) {
						super(activity, level, flags, listener);
						// With FLAG_STATUS_BAR the window lays out across the whole screen, under
						// the status bar.
						if ((flags & FLAG_STATUS_BAR) != 0) {
								activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
										WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
						}

				}

				@Override
				void applyHide() {
						// At MODE_NONE hide and show do nothing here, so visible stays true and
						// the listener is not called.
						if (level > MODE_NONE) {
								activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
								setVisibleState(false);
						}
				}

				@Override
				void applyShow() {
						if (level > MODE_NONE) {
								activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
								setVisibleState(true);
						}
				}
		}

		private class HideRunnable implements Runnable {

				@Override
				public void run() {
						FullScreenHelper.this.hide();
				}
		}

}
