/*
 * Stand-in for the Amazon Mobile Ads SDK's ad type (not served by Maven).
 */
package com.amazon.device.ads;

public interface Ad {
}
