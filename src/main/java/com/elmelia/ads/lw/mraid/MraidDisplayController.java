/*
 * Carries out the ad's resize and close requests by changing the MRAID view's layout params. It
 * works in dp and converts with the density read once at construction. The first resize saves the
 * view's original width, height and left and top margins. close restores them only while the view
 * is RESIZED. Every call ends by setting the view state, which MraidView passes on to the page.
 */
package com.elmelia.ads.lw.mraid;

import android.util.DisplayMetrics;
import android.view.ViewGroup;

/**
 * Sizes the MRAID view: resize changes its size and offset (in dp), close puts it back.
 */
class MraidDisplayController extends MraidAbstractController {

	/** Screen size in dp. */
	int mScreenWidth;
	int mScreenHeight;
	private float mDensity;
	/**
	 * Original width, height, left margin and top margin in pixels; stays null until the first
	 * resize.
	 */
	private int[] mDefaultSize;

	MraidDisplayController(MraidView view) {
		super(view);
		DisplayMetrics metrics = view.getContext().getResources().getDisplayMetrics();
		mDensity = metrics.density;
		mScreenWidth = (int) (metrics.widthPixels / mDensity);
		mScreenHeight = (int) (metrics.heightPixels / mDensity);
	}

	/**
	 * Unless allowOffscreen, the size and offsets are kept within the screen.
	 */
	void resize(String url, int width, int height, int offsetX, int offsetY, String customClosePosition,
			boolean allowOffscreen) {
		MraidView view = getView();
		if (!allowOffscreen) {
			width = Math.min(width, mScreenWidth);
			height = Math.min(height, mScreenHeight);
			// On a 360 dp wide screen, width 400 with offsetX 50 becomes width 360, and offsetX
			// becomes max(0, min(50, 0)) = 0.
			offsetX = Math.max(0, Math.min(offsetX, mScreenWidth - width));
			offsetY = Math.max(0, Math.min(offsetY, mScreenHeight - height));
		}
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			// A view with no params yet gets margin params, and its saved default then records 0
			// by 0.
			lp = new ViewGroup.MarginLayoutParams(0, 0);
		}
		if (mDefaultSize == null) {
			mDefaultSize = new int[] { lp.width, lp.height, 0, 0 };
			if (lp instanceof ViewGroup.MarginLayoutParams) {
				mDefaultSize[2] = ((ViewGroup.MarginLayoutParams) lp).leftMargin;
				mDefaultSize[3] = ((ViewGroup.MarginLayoutParams) lp).topMargin;
			}
		}
		// Truncating dp to pixels: 320 dp at density 1.5 gives 480.
		lp.width = (int) (width * mDensity);
		lp.height = (int) (height * mDensity);
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) lp).leftMargin = (int) (offsetX * mDensity);
			((ViewGroup.MarginLayoutParams) lp).topMargin = (int) (offsetY * mDensity);
		}
		view.setLayoutParams(lp);
		if (url != null && url.length() > 0) {
			view.loadUrl(url);
		}
		view.setViewState(MraidView.ViewState.RESIZED);
	}

	/**
	 * A resized view goes back to its size; a view in its default state is hidden.
	 */
	void close() {
		MraidView view = getView();
		// Every state other than RESIZED, including EXPANDED, goes to HIDDEN.
		if (view.getViewState() == MraidView.ViewState.RESIZED) {
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			if (lp != null && mDefaultSize != null) {
				lp.width = mDefaultSize[0];
				lp.height = mDefaultSize[1];
				if (lp instanceof ViewGroup.MarginLayoutParams) {
					((ViewGroup.MarginLayoutParams) lp).leftMargin = mDefaultSize[2];
					((ViewGroup.MarginLayoutParams) lp).topMargin = mDefaultSize[3];
				}
				view.setLayoutParams(lp);
			}
			view.setViewState(MraidView.ViewState.DEFAULT);
		} else {
			view.setViewState(MraidView.ViewState.HIDDEN);
		}
	}
}
