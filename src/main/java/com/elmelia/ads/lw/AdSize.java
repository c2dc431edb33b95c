/*
 * Describes ad slot dimensions in density-independent pixels as fixed presets, maps numeric size
 * codes to those presets, and converts dimensions to physical pixels for a given display. Negative
 * dimensions mark the smart banner's full-width and auto-height case, which the getters refuse and
 * toString reports as a fixed 320x480.
 */
package com.elmelia.ads.lw;

import android.content.Context;
import android.util.TypedValue;

public class AdSize
{

    /**
     * Width and height equal FULL_WIDTH and AUTO_HEIGHT, so both flags set by the constructor are
     * true for this instance only.
     */
    protected static final AdSize SMART_BANNER = new AdSize(-1, -2);
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize IAB_MRECT = new AdSize(320, 250);
    protected static final AdSize IAB_BANNER = new AdSize(480, 60);
    public static final AdSize EXPANDABLE_BANNER = new AdSize(320, 50);
    public static final AdSize IAB_LEADERBOARD = new AdSize(728, 90);
    protected static final int FULL_WIDTH = -1;
    protected static final int AUTO_HEIGHT = -2;
    protected static final int LARGE_AD_HEIGHT = 90;
    protected static final int PORTRAIT_AD_HEIGHT = 50;
    protected static final int LANDSCAPE_AD_HEIGHT = 32;
    private final int mWidth;
    private final int mHeight;
    private boolean isFullWidth;
    private boolean isFullHeight;
    
    
  
    private AdSize(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
        this.isFullWidth = (this.mWidth == FULL_WIDTH);
        this.isFullHeight = (this.mHeight == AUTO_HEIGHT);
    }
    
    
    /**
     * Codes 0 to 3 select banner, medium rectangle, IAB banner and leaderboard; any other code,
     * negatives included, falls back to BANNER.
     */
    protected static AdSize getAdSize(int adSize) {
    	if (adSize == 0)
    		return BANNER;
    	else if (adSize == 1)
    		return IAB_MRECT;
    	else if (adSize == 2)
    		return IAB_BANNER;
    	else if (adSize == 3)
    		return IAB_LEADERBOARD;
    	else
    		return BANNER;
    }
    
  
    protected int getHeight() {
        if (this.mHeight < 0) {
            throw new UnsupportedOperationException(
                    "Ad size was not set before getHeight() was called.");
        }
        return this.mHeight;
    }
    
  
    /**
     * Treats the height as dp; for BANNER on a display with density 2.0, 50 dp gives 100 px,
     * truncated by the cast.
     */
    protected int getHeightInPixels(Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.mHeight, context.getResources().getDisplayMetrics());
    }

 
    protected int getWidth() {
        if (this.mWidth < 0) {
            throw new UnsupportedOperationException(
                    "Ad size was not set before getWidth() was called.");
        }
        return this.mWidth;
    }
    
   
    protected int getWidthInPixels(Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.mWidth, context.getResources().getDisplayMetrics());
    }
    
    
    protected boolean isAutoHeight() {
        return this.isFullHeight;
    }
    
    protected boolean isFullWidth() {
        
        return this.isFullWidth;
    }
    
    /**
     * Accepts a measured size within 80% to 125% of each dimension; for BANNER that is width 256
     * to 400 and height 40 to 62.5.
     */
    protected boolean isSizeAppropriate(int adWidth, int adHeight)
    {
        return (adWidth <= 1.25D * this.mWidth) && (adWidth >= 0.8D * this.mWidth) && 
          (adHeight <= 1.25D * this.mHeight) && (adHeight >= 0.8D * this.mHeight);
    }
   
    
    @Override
	public String toString() {
    	
	    return isFullWidth() ? "320x480" : getWidth() + "x" + getHeight();
	}
}
