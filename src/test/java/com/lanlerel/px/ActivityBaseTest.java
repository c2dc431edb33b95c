package com.lanlerel.px;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lanlerel.host.EngineStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityBaseTest {

	private static List<String> names() {
		List<String> names = new ArrayList<String>();
		for (EngineStandIn.Call call : EngineStandIn.calls())
			names.add(call.name);
		return names;
	}

	@Test
	public void passesTouchesAndKeysToTheEngine() {
		EngineStandIn.reset(null);
		ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
		activity.mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12f, 34f, 0));
		// The down at (12, 34) becomes a single touchAdd carrying id 0, the two coordinates and 1f
		// as its last argument.
		assertEquals(java.util.Arrays.<Object>asList(0, 12f, 34f, 1f), java.util.Arrays.asList(EngineStandIn.last("PxJniLib.touchAdd").args));
		activity.mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12f, 34f, 0));
		// The up adds no second touch, and by now the down and the up together have produced two
		// touchUnlock calls.
		assertEquals(1, EngineStandIn.calls("PxJniLib.touchAdd").size());
		assertEquals(2, EngineStandIn.calls("PxJniLib.touchUnlock").size());
		// The key code reaches the engine unchanged as the first argument of onKeyDown.
		activity.mView.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertEquals(KeyEvent.KEYCODE_A, EngineStandIn.last("PxJniLib.onKeyDown").arg(0));
	}

	@Test
	public void runsThePxEngineThroughItsView() {
		EngineStandIn.reset(null);
		ActivityController<ActivityBase> controller = Robolectric.buildActivity(ActivityBase.class).setup();
		ActivityBase activity = controller.get();
		GLSurfaceView.Renderer renderer = activity.mView;
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getRealSize(size);

		// Calls the renderer by hand in the order GLSurfaceView would; the second onSurfaceChanged
		// swaps width and height, as a rotation does.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, size.x, size.y);
		renderer.onDrawFrame(null);
		renderer.onDrawFrame(null);
		renderer.onSurfaceChanged(null, size.y, size.x);
		controller.pause().resume();
		// Once the engine asks to exit, the next frame finishes the activity.
		EngineStandIn.requestExit();
		renderer.onDrawFrame(null);
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();

		List<String> names = names();
		// setAssetManager must be the first call; it is then left out of the order check, so its
		// other positions are not tested.
		assertEquals("PxJniLib.setAssetManager", names.get(0));
		// create gets the size from the first surface change, and the last onSurfaceChanged gets
		// the rotated width, size.y.
		assertEquals(size.x, EngineStandIn.last("PxJniLib.create").arg(0));
		assertEquals(size.y, EngineStandIn.last("PxJniLib.create").arg(1));
		assertEquals(size.y, EngineStandIn.last("PxJniLib.onSurfaceChanged").arg(0));
		List<String> order = new ArrayList<String>();
		for (String name : names)
			if (!name.equals("PxJniLib.setAssetManager"))
				order.add(name);
		// setup's onResume comes before initialize and create, the pause/resume pair sits between
		// the rotation and the last frame, and teardown ends with onPause and shutdown.
		assertEquals(java.util.Arrays.asList("PxJniLib.onResume", "PxJniLib.initialize", "PxJniLib.create",
				"PxJniLib.onDrawFrame", "PxJniLib.onDrawFrame", "PxJniLib.onSurfaceChanged", "PxJniLib.onPause",
				"PxJniLib.onResume", "PxJniLib.onDrawFrame", "PxJniLib.onPause", "PxJniLib.shutdown"), order);
	}
}
