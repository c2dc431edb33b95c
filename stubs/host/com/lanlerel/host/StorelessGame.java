/*
 * An example build of the game for a device without a store, which the launcher starts for
 * `./start nostore`: MainActivity with NoStoreService in place of the Google Play store.
 */
package com.lanlerel.host;

import com.lanlerel.castlestorm.MainActivity;
import com.lanlerel.platformlib.android.store.NoStoreService;

public class StorelessGame extends MainActivity {

	public StorelessGame() {
		addService(new NoStoreService());
	}
}
