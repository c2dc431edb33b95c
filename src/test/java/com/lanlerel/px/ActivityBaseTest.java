package com.lanlerel.px;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.opengl.GLSurfaceView;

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
	public void runsThePxEngineThroughItsView() {
		EngineStandIn.reset(null);
		ActivityController<ActivityBase> controller = Robolectric.buildActivity(ActivityBase.class).setup();
		ActivityBase activity = controller.get();
		GLSurfaceView.Renderer renderer = activity.mView;
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getRealSize(size);

		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, size.x, size.y);
		renderer.onDrawFrame(null);
		renderer.onDrawFrame(null);
		renderer.onSurfaceChanged(null, size.y, size.x);
		controller.pause().resume();
		EngineStandIn.requestExit();
		renderer.onDrawFrame(null);
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();

		List<String> names = names();
		assertEquals("PxJniLib.setAssetManager", names.get(0));
		assertEquals(size.x, EngineStandIn.last("PxJniLib.create").arg(0));
		assertEquals(size.y, EngineStandIn.last("PxJniLib.create").arg(1));
		assertEquals(size.y, EngineStandIn.last("PxJniLib.onSurfaceChanged").arg(0));
		List<String> order = new ArrayList<String>();
		for (String name : names)
			if (!name.equals("PxJniLib.setAssetManager"))
				order.add(name);
		assertEquals(java.util.Arrays.asList("PxJniLib.onResume", "PxJniLib.initialize", "PxJniLib.create",
				"PxJniLib.onDrawFrame", "PxJniLib.onDrawFrame", "PxJniLib.onSurfaceChanged", "PxJniLib.onPause",
				"PxJniLib.onResume", "PxJniLib.onDrawFrame", "PxJniLib.onPause", "PxJniLib.shutdown"), order);
	}
}
