/*
 * Runs the app for a look instead of for assertions. It starts GameServer on a free port, points
 * MainActivity.HTTPPATH at it and launches MainActivity. It polls the looper until the subject
 * text appears (at most 20 s), then idles 1.5 s more so later posted work can finish. Finally it
 * prints the visible view tree and every showing dialog to stdout and draws the decor view into
 * target/screen.png.
 */
package com.mireren.duoduo;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import server.GameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the stand-in game server on 127.0.0.1, MainActivity launched in Robolectric (the host),
 * the first question awaited, the screen printed and saved as target/screen.png.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        GameServer server = new GameServer(0);
        server.start();
        MainActivity.HTTPPATH = server.url();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView subject = activity.findViewById(R.id.subject);
        // The sleep sits in the loop's update step, so the looper is idled every 50 ms; if no
        // subject text appears, the loop ends after 20 s and the run goes on anyway.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            if (subject.getText().length() > 0) break;
        }
        // This fixed 1.5 s of idling lets work posted after the question arrived, such as dialogs
        // or the countdown, reach the screen before it is printed.
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("== Screen");
        print(screen);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== Dialog");
                print(dialog.getWindow().getDecorView());
            }
        }
        // The bitmap takes the decor view's laid-out size; drawing happens under
        // GraphicsMode.NATIVE on this class.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Saved " + png.getAbsolutePath());
        server.stop();
    }

    private static void print(View view) {
        // Returning here skips the whole subtree of a view that is not visible, not just the view
        // itself.
        if (view.getVisibility() != View.VISIBLE) return;
        // Views without an assigned id print an empty name, since only positive ids are looked up
        // as resource entry names.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(id + ": " + ((TextView) view).getText());
        } else if (id.equals("clockNum")) {
            int res = shadowOf(view.getBackground()).getCreatedFromResId();
            System.out.println("countdown: " + (res == 0 ? "" : view.getResources().getResourceEntryName(res)));
        }
        // The children are printed depth first, in their layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
