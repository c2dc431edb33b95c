/*
 * Stand-in for the AdColony SDK's video-for-virtual-currency listener (not served by Maven).
 */
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {
	void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
