/*
 * Robolectric test of the launch path. It builds SplashScreen, checks that the intent it started
 * targets MainActivity, opens MainActivity with that intent and asserts four tabs. It then prints
 * the visible texts of the view tree and the tab state so they can be inspected.
 */
package com.belnevio.batterysaver;

import static com.belnevio.batterysaver.AppSteps.show;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import samsung.com.mobilenice.batterysaver.R;

/**
 * Starts the app from its launcher, as a user does, and prints what MainActivity shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensMainActivityWithItsTabs() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // getNextStartedActivity returns the intent that SplashScreen passed to startActivity.
        // Robolectric does not launch it, so the test builds MainActivity itself.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // show also idles the main looper, so the fragment commit from onCreate has run before the
        // tabs are looked up.
        MainActivity main = show(MainActivity.class, next);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());

        System.out.println("MainActivity shows:");
        print(main.getWindow().getDecorView(), "  ");
        System.out.println("  tabs: " + tabs.getTabCount() + ", selected: "
                + tabs.getSelectedTabPosition());
    }

    private static void print(View view, String indent) {
        // A view that is not visible skips its whole subtree, so texts inside hidden containers
        // are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces so each text stays on one output line.
            System.out.println(indent + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
