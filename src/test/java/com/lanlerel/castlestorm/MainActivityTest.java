/*
 * Starts the game through GameHost and checks, from the calls EngineStandIn records, that the
 * engine is initialized with the display's real size and the files directory, stepped, paused and
 * resumed along with the activity, and shut down once it asks to exit.
 */
package com.lanlerel.castlestorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.lanlerel.host.EngineStandIn;
import com.lanlerel.host.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void theGameRunsTheEngineThroughItsLifecycle() {
		MainActivity activity = GameHost.start();
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getRealSize(size);

		EngineStandIn.Call initialize = EngineStandIn.last("JniLib.initialize");
		// Arguments 0 and 1 are the real display width and height; argument 6 is the absolute
		// files directory.
		assertEquals(size.x, initialize.arg(0));
		assertEquals(size.y, initialize.arg(1));
		assertEquals(activity.getFilesDir().getAbsolutePath(), initialize.arg(6));
		assertEquals(2, EngineStandIn.calls("JniLib.step").size());

		GameHost.controller().pause().resume();
		GameHost.frames(1);
		// Once the engine requests exit, one more frame finishes the activity.
		EngineStandIn.requestExit();
		GameHost.frames(1);
		assertTrue(activity.isFinishing());
		GameHost.stop();

		List<String> order = new ArrayList<String>();
		// The regex keeps only lifecycle, initialize and step calls, so other engine calls cannot
		// change the order being compared.
		for (EngineStandIn.Call call : EngineStandIn.calls())
			if (call.name.matches("(JniLib|PxJniLib|Native)\\.(on(Pause|Resume)|shutdown|initialize|step)"))
				order.add(call.name);
		// Resume runs PxJniLib, Native, then JniLib; pause runs JniLib, PxJniLib, then Native;
		// shutdown runs JniLib before PxJniLib.
		assertEquals(Arrays.asList("PxJniLib.onResume", "Native.onResume", "JniLib.onResume", "JniLib.initialize",
				"JniLib.step", "JniLib.step", "JniLib.onPause", "PxJniLib.onPause", "Native.onPause", "PxJniLib.onResume",
				"Native.onResume", "JniLib.onResume", "JniLib.step", "JniLib.step", "JniLib.onPause", "PxJniLib.onPause",
				"Native.onPause", "JniLib.shutdown", "PxJniLib.shutdown"), order);
	}
}
