package com.dalleno.start;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dalleno.control.init.UserPrefs;
import com.dalleno.testing.ServerRule;
import com.dalleno.view.activity.AppStartViewPager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn -B test -Dtest=StartScreenshot): starts the replacement server,
 * runs the app from its launcher as a first start, prints the screen it reaches and draws it to
 * target/start-screen.png. Not part of the plain test run (the name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenshot {
	@Rule
	public final ServerRule server = new ServerRule();

	@Test
	public void startFromTheLauncher() throws Exception {
		System.out.println("replacement server listening on " + server.server().port());
		Activity screen = Robolectric.buildActivity(AppStartViewPager.class).setup().get();
		server.runServices();
		ServerRule.waitFor("the start-up config", () -> !UserPrefs.getString("ranklist_type", "").isEmpty());

		View decor = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen reached: " + screen.getClass().getName() + "; screenshot: " + png.getAbsolutePath());
		assertTrue(png.length() > 0);
	}
}
