/*
 * Callback an ad screen uses to report its shown arguments and its exit.
 */
package com.elmelia.client.android;

import android.os.Bundle;

interface AdCallback
{

	public abstract void onResult(Bundle bundle);

	public abstract void onExit(boolean skipped);
}
