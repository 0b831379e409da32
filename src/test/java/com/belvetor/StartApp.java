/*
 * Starts the login screen under Robolectric with native graphics, with ServerRule serving the
 * app's requests. It draws the window into a PNG file and prints the server URL and every visible
 * text with its hint.
 */
package com.belvetor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvetor.technicianapp.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: the back office's stand-in, then the launcher screen. Not a test (the test run skips it):
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void start() throws Exception {
		// setup() takes the activity through create, start and resume, so the decor view has a
		// size before it is drawn.
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/login.png")) {
			// PNG is lossless, so the quality value 100 makes no difference.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("back office: " + server.server.url() + ", screen: target/screens/login.png");
		printTexts(root);
	}

	/**
	 * Walks the view tree depth first. Buttons and EditTexts are TextViews too, so their labels
	 * and hints are printed as well.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown()) {
			TextView text = (TextView) view;
			System.out.println(text.getText() + (text.getHint() != null ? " [" + text.getHint() + "]" : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
