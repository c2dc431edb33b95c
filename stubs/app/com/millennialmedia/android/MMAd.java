/*
 * Stand-in for the Millennial Media SDK's ad type (not served by Maven).
 */
package com.millennialmedia.android;

public interface MMAd {
}
