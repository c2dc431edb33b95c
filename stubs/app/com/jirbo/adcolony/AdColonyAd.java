/*
 * Stand-in for the AdColony SDK's ad (not served by Maven): the outcome of one attempt.
 */
package com.jirbo.adcolony;

public class AdColonyAd {

	boolean shown = false;
	boolean canceled = false;

	public boolean shown() {
		return shown;
	}

	public boolean canceled() {
		return canceled;
	}
}
