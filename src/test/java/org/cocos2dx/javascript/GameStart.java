package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command, not a test (README: Start): launches the game as Android would, with the
 * manifest's Application and AppActivity, beside the stand-in game server, and prints each screen
 * that opens. The calls handed to the game's script print themselves ("[game script] ...").
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        // The port is the text after the colon in JServer_Host, e.g. "localhost:8080" gives 8080.
        GameServer.start(Integer.parseInt(SDKArg.JServer_Host.substring(SDKArg.JServer_Host.indexOf(':') + 1)));
        Activity screen = Robolectric.buildActivity(AppActivity.class).setup().get();
        show(screen);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // Follows only what the current screen starts; each newly opened screen becomes the one
        // watched.
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            // The intent names the class as text; it is loaded and must be an Activity.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(cls, next).setup().get();
            show(screen);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void show(Activity screen) {
        System.out.println("[screen] " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An invisible view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Button is a TextView too, so it is printed here, in brackets, and empty texts are left
        // out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("    " + (view instanceof android.widget.Button ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
