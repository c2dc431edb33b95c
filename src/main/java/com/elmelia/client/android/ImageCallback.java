package com.elmelia.client.android;

import android.graphics.Bitmap;

/**
 * On a failed download or decode the bitmap is null and width and height are 0.
 */
interface ImageCallback 
{
	public void onImageLoaded(String url,Bitmap bitmap,int width,int height);   //sending information that the thread has finished.

}
