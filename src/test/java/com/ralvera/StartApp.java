/*
 * Runs the launcher flow once as a smoke test. It starts MainActivity against StandIns.server,
 * snapshots the help screen, taps the last help page, waits until help is gone and the loading
 * view is hidden, and then snapshots the main screen. show lays the window out at a fixed 480 by
 * 800, draws it into a bitmap, writes a PNG and prints the visible texts depth-first.
 */
package com.ralvera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvera.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric, its host, with the app server stand-in: MainActivity as the
 * launcher opens it, first with its help pages and then, once they are tapped through, with the
 * games. Each screen is saved as target/start-*.png and its texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
  @Test
  public void start() throws Exception {
    System.out.println("app server stand-in at " + StandIns.server().url());
    // Only create and start run, not resume.
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
    // MainActivity.onResume saves a behaviour row through GameDatabase, whose SQL is hidden text,
    // so the screen is shown as it stands after onStart.
    MainActivity activity = controller.visible().get();
    show(activity, "help");
    View help = activity.findViewById(R.id.helpPages);
    ViewGroup pages = (ViewGroup) help;
    // The last child is the final help page, whose click closes help; MainActivityTest does the
    // same with child 3 of 4.
    pages.getChildAt(pages.getChildCount() - 1).performClick();
    // The two waits run in order: help must close first, and only then is the loading view
    // expected to be hidden.
    StandIns.await(() -> activity.findViewById(R.id.helpPages).getVisibility() == View.GONE);
    StandIns.await(() -> activity.findViewById(R.id.tableclass_loading).getVisibility() == View.GONE);
    show(activity, "main");
  }

  private static void show(MainActivity activity, String name) throws Exception {
    View root = activity.getWindow().getDecorView();
    // EXACTLY forces a 480 by 800 layout whatever the content wants.
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    // Layout must follow measure before drawing, or the views have no positions.
    root.layout(0, 0, 480, 800);
    Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    // The target directory must already exist, or FileOutputStream throws FileNotFoundException.
    File file = new File("target/start-" + name + ".png");
    FileOutputStream out = new FileOutputStream(file);
    // PNG is lossless, so the quality of 100 has no effect.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    out.close();
    System.out.println("== " + name + " screen, saved as " + file);
    print(root);
  }

  private static void print(View view) {
    // A view that is invisible or gone is skipped together with all of its children.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    // TextViews with empty text are not printed.
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println("  " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
