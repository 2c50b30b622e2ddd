/*
 * Drives the app from its launcher entry to its main screen under Robolectric and records what
 * that screen shows. start() resolves the launcher activity and builds it. It then pages through
 * any guide, taps its enter view and advances the main looper, round by round, until the splash
 * starts another activity. It builds that activity from the captured intent, lets it settle,
 * prints its visible texts through printTexts and writes a PNG of its decor view. find is a
 * depth-first search, used in each round to spot the guide pager.
 */
package com.app.choumei.edog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The app's start (README): launches the launcher activity of the manifest (StartActivitySecond; -Dlauncher=StartActivity for the
 * second one), runs the main looper until the splash has opened the main screen, prints that screen's class and
 * visible texts and saves its screenshot under target/. Left out of `mvn test`.
 */
@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The intent is limited to the app's own package, so only its launcher activities come
		// back; the same intent, with a class name set, later starts the chosen one.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		// The first entry is the default, and the loop swaps in any entry whose name ends with "."
		// plus the launcher property, so an unmatched property keeps the first; an empty list
		// throws here.
		String name = entries.get(0).activityInfo.name;
		for (ResolveInfo entry : entries)
			if (entry.activityInfo.name.endsWith("." + System.getProperty("launcher", "StartActivitySecond")))
				name = entry.activityInfo.name;
		Activity splash = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
				new Intent(launcher).setClassName(launcher.getPackage(), name)).setup().get();
		Intent next = null;
		// At most 100 rounds of 200 ms, about 20 s of looper time; if nothing is started, next
		// stays null and the build below throws a NullPointerException.
		for (int i = 0; i < 100 && next == null; i++) {
			// the first run shows the guide: page to its end and tap its enter view, as a user does
			ViewPager guide = find(splash.getWindow().getDecorView(), ViewPager.class);
			if (guide != null && guide.getVisibility() == View.VISIBLE && guide.getAdapter() != null) {
				// The enter view is looked up only after the pager sits on its last page; idle
				// lets the page change and its views lay out.
				guide.setCurrentItem(guide.getAdapter().getCount() - 1);
				shadowOf(Looper.getMainLooper()).idle();
				// Two ids are tried because the layout may hold either one; if neither is found,
				// the round just waits.
				View enter = splash.findViewById(R.id.directEnterTv);
				if (enter == null)
					enter = splash.findViewById(R.id.direct_enterIv);
				if (enter != null)
					enter.performClick();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			// getNextStartedActivity takes the recorded intent off its queue, so it is read once
			// per round and kept in next.
			next = shadowOf(splash).getNextStartedActivity();
		}
		Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		// Two seconds of looper time let the main screen's delayed work run before it is read and
		// drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		View root = main.getWindow().getDecorView();
		System.out.println("Started: " + main.getClass().getName());
		printTexts(root);
		// The bitmap takes the decor view's laid-out size, and createBitmap throws on a zero width
		// or height; native graphics mode lets draw produce real pixels.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		String file = "target/start-" + main.getClass().getSimpleName() + ".png";
		// The target directory must already exist, or FileOutputStream throws.
		FileOutputStream out = new FileOutputStream(file);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file);
	}

	/**
	 * Pre-order search: the view itself if it matches, else the first match among its children in
	 * child order, else null.
	 */
	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * A hidden or gone view is skipped with all its descendants, so only texts a user could see
	 * are printed, in layout order; empty texts are left out.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
