/*
 * Stand-in for Amazon In-App Purchasing v1 (not served by any public registry): the position from which purchase updates are listed.
 */
package com.amazon.inapp.purchasing;

public final class Offset {

	public static final Offset BEGINNING = new Offset(0);

	final int position;

	Offset(int position) {
		this.position = position;
	}

	@Override
	public String toString() {
		return "Offset(" + position + ")";
	}
}
