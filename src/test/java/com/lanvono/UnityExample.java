package com.lanvono;

import com.lanvono.sdk.MainActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start: launches the launcher activity and plays Unity's part. Each line of the file
 * named by -Dmessages is "callNativeMethod <json>" or "callNativeMethodWithReturn <json>".
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample
{
	@Test
	public void run() throws Exception
	{
		ShadowLog.stream = System.out;
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("messages"))))
		{
			String[] call = line.trim().split("\\s+", 2);
			if (call[0].equals("callNativeMethod"))
				activity.callNativeMethod(call[1]);
			else if (call[0].equals("callNativeMethodWithReturn"))
				System.out.println("returned: \"" + activity.callNativeMethodWithReturn(call[1]) + "\"");
		}
		controller.pause().stop().destroy();
	}
}
