package com.brametix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.brametix.chaojisong.ui.activity.SplashActivity;
import com.brametix.server.StandInServer;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the app under Robolectric against the stand-in server.
 *   mvn -q test -Dtest=LaunchApp [-Dactivity=com.brametix.chaojisong.ui.activity.SomeActivity] [-Dconsent=true] [-Dshot=target/screen.png]
 * It starts the stand-in server on a loopback port, points the app's "IP" setting at it, launches the
 * activity, prints the view tree and saves a picture of the window. With -Dconsent=true on SplashActivity it
 * agrees to the privacy dialog, skips the guide pages and shows the home screen the start opens. Its name does not match Surefire's
 * *Test pattern, so a plain `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
  @Test
  public void launch() throws Exception {
    StandInServer server = StandInServer.start();
    // Writes the preferences file directly. commit() is synchronous, so the settings are in place
    // before the activity reads them.
    RuntimeEnvironment.getApplication().getSharedPreferences("superSend", Context.MODE_PRIVATE)
        .edit().putString("IP", server.url()).putString("qiniu_host", server.url()).commit();
    String name = System.getProperty("activity", "com.brametix.chaojisong.ui.activity.SplashActivity");
    // An unknown name throws ClassNotFoundException, and a class that is not an Activity throws
    // ClassCastException.
    Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(cls).setup().get();
    run();
    // -Dconsent=true: agree to the privacy dialog, skip the guide pages, and follow the start to the home screen
    if (Boolean.getBoolean("consent") && activity instanceof SplashActivity) {
      android.app.Dialog privacy = org.robolectric.shadows.ShadowDialog.getLatestDialog();
      // Only a dialog that is showing gets its agree button clicked.
      if (privacy != null && privacy.isShowing()) privacy.findViewById(R.id.submitBtn).performClick();
      run();
      View skip = activity.findViewById(R.id.choose_tiaoguo);
      // A splash screen that is already finishing has moved on by itself, so skip is pressed only
      // while it is still live.
      if (!activity.isFinishing()) skip.performClick();
      // Robolectric records started activities instead of launching them, so the next screen is
      // built by hand from the recorded intent, extras included.
      Intent next = shadowOf(activity).getNextStartedActivity();
      if (next != null) {
        activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        name = next.getComponent().getClassName();
        run();
      }
    }
    View decor = activity.getWindow().getDecorView();
    dump(decor, "");
    android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      System.out.println("dialog:");
      dump(dialog.getWindow().getDecorView(), "  ");
    }
    // The bitmap takes the decor's laid-out size. A zero width or height would make createBitmap
    // throw.
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    String shot = System.getProperty("shot", "target/screen.png");
    try (OutputStream out = new FileOutputStream(shot)) {
      // The quality value of 100 has no effect for PNG, which is lossless.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    server.stop();
    System.out.println("started " + name + ", screen " + decor.getWidth() + "x" + decor.getHeight() + " saved to " + shot);
  }

  /** Lets the replies of the stand-in server arrive and the main looper run them (and its delayed messages). */
  private static void run() throws InterruptedException {
    // 30 rounds of a 100 ms real sleep plus 100 ms of looper time: about 3 s for the replies to
    // arrive and delayed messages to fire.
    for (int i = 0; i < 30; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }
  }

  private static void dump(View v, String indent) {
    // TextViews print with their text in quotes. Each child level is indented two more spaces.
    String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
    System.out.println(indent + v.getClass().getSimpleName() + text);
    if (v instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
  }
}
