package com.velratia.dongdekuai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start. Android is the host and Robolectric plays it: this starts the backend replacement,
 * points the app's HTTPS at it, launches the launcher activity and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(Backend.start()));
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Screen of " + activity.getLocalClassName() + ":");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        TextView text = view instanceof TextView ? (TextView) view : null;
        if (view.getId() > 0 || text != null) {
            System.out.println("  " + (view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "(no id)") + " (" + view.getClass().getSimpleName() + ")"
                    + (text == null ? "" : ": " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]")));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
