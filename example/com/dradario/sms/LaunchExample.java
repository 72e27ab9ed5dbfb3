/*
 * Opens the app the way a launcher would, under Robolectric. It asks the package manager for the
 * launch intent, loads the activity class that intent names and drives it through setup. It then
 * draws the window's decor view into an ARGB bitmap and saves that as a PNG. Native graphics mode,
 * set on the class, makes the drawing produce real pixels.
 */
package com.dradario.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (host's part only): Robolectric, the app's host, opens the activity that the manifest
 * marks as launcher, as a phone does, and writes its screen to target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchExample {
	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage returns null when no activity is marked as launcher, and the
		// next line would then fail.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		View screen = activity.getWindow().getDecorView();
		// The decor view has a size only after setup has laid it out; a zero width or height makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Opened " + launcher.getName() + "; its screen is in target/launcher.png");
	}
}
