package com.norvofen.arasohEE;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the program: the backend replacement on loopback and StartActivity under Robolectric,
 * as the launcher would, then follows the screens it opens and prints what each one shows.
 * Run with: mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
public class Launch extends AppTestBase {

    @Test
    public void launch() throws Exception {
        System.out.println("Backend replacement at " + backend.baseUrl());
        Activity screen = open(StartActivity.class);
        show(screen);
        for (int i = 0; i < 3; i++) {
            Intent next = nextStarted();
            screen = open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            show(screen);
            if (org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                    .peekNextStartedActivity() == null) {
                break;
            }
        }
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println("   " + text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
