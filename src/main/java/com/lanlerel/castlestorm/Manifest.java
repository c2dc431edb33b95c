/*
 * Holds the permission string this app declares for push messages.
 */
package com.lanlerel.castlestorm;

public final class Manifest {

	public static final class permission {
		public static final String C2D_MESSAGE = "com.lanlerel.castlestorm.permission.C2D_MESSAGE";
	}
}
