package vodafone.menion.android.smartmaps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import vodafone.menion.android.smartmaps.maps.tiles.TileCache;

/**
 * The README's start command (not part of the test suite): runs Start, the launcher Activity, under Robolectric,
 * follows it to the screen it opens, lets the core initialisation and the startup chain run, prints the screen's
 * visible texts and leaves a screenshot in target/start-screen.png.
 *   mvn -B -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void start() throws Exception {
		Start start = Robolectric.buildActivity(Start.class).create().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		Class<?> screen = Class.forName(next.getComponent().getClassName());
		Activity activity = (Activity) Robolectric.buildActivity(screen.asSubclass(Activity.class), next).setup().get();
		long end = System.currentTimeMillis() + 30000;
		while (activity instanceof MainSmartMaps && !(MainSmartMaps.coreInitialized && ((MainSmartMaps) activity).initDialog == null)
				&& System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();

		View root = activity.getWindow().getDecorView();
		System.out.println("== " + screen.getSimpleName() + " (" + activity.getTitle() + ")");
		printTexts(root);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog on top");
			printTexts(dialog.getWindow().getDecorView());
		}

		int width = 720, height = 1280;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// that draw asked for the map's tiles, and nothing draws again by itself here: draw again once they have come in
		long drawn = System.currentTimeMillis();
		for (long bytes = -1; (bytes <= 0 || bytes != TileCache.downloadedBytesSession) && System.currentTimeMillis() < drawn + 10000; ) {
			bytes = TileCache.downloadedBytesSession;
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(500);
		}
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
