/*
 * Reads resize parameters from the command's string map and passes them on to the view's display
 * controller.
 */
package com.elmelia.ads.lw.mraid;

import com.elmelia.ads.lw.AdUtil;

import java.util.Map;

class MraidCommandResize extends MraidCommand {

	MraidCommandResize(Map<String, String> params, MraidView view) {
		super(params, view);
	}

	@Override
	void execute() {
        int width = getIntFromParamsForKey("w");
        AdUtil.log("mraid", "width in resize: "+width);
        int height = getIntFromParamsForKey("h");
        int offsetX = getIntFromParamsForKey("x");
        int offsetY = getIntFromParamsForKey("y");
        String customClosePosition = getStringFromParamsForKey("customClosePosition");
        boolean allowOffscreen = getBooleanFromParamsForKey("allowOffscreen");
        AdUtil.log("mraid", "height in resize: "+height);
        
        String url = getStringFromParamsForKey("url");
        
        // A width or height of zero or less is replaced by the screen size, e.g. w=0 with h=250
        // becomes the screen width with height 250. Offsets are passed on unchanged, even negative
        // ones.
        if(width<=0){
     	   width = mView.getDisplayController().mScreenWidth;
        }
        if(height<=0){
     	   height = mView.getDisplayController().mScreenHeight;
        }
        
        mView.getDisplayController().resize(url, width, height, offsetX, offsetY,customClosePosition, allowOffscreen);
	}
}
