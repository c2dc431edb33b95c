package com.elmelia.client.android;

/**
 * The fields of one parsed ad. Each stays null unless its element was in the ad XML, since
 * AdOverlayView parses every value that is set.
 */
final class AdData {
	String adContent;
	String transparentView;
	String title;
	String skipButtonLoc;
	String skipBarLoc;
	String animationId;
	String alpha;
	String skipAfter;
}
