package com.welvilor.interactive.kotak.konclave;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the backend stand-in, then the app opened at its launcher activity through the
 * manifest's launcher intent; after the splash delay it prints the screen that comes up.
 * Run with the README's start command (it is not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Screens.backend();
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Screens.open(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
        Screens.wait(3500);
        Activity screen = Screens.next(splash);
        System.out.println("\n=== " + screen.getClass().getSimpleName() + " ===\n" + Screens.texts(screen));
    }
}
