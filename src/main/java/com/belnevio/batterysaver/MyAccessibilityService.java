/*
 * Accessibility service that acts only while the forcestop preference is set. On any event it
 * searches the active window depth-first for a clickable, enabled node whose text equals Force
 * stop, ignoring case, and clicks it. If none is clicked, it searches again for OK. The static
 * connected flag lets other code read whether the system has the service bound.
 */
package com.belnevio.batterysaver;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.belnevio.batterysaver.util.PreferenceStore;

/**
 * While the "forcestop" preference is true (OverlayShowingService is walking the app details
 * screens), presses the force-stop button of the details window and then the OK of the dialog
 * that follows. connected is true while the system has this service bound.
 */
public class MyAccessibilityService extends AccessibilityService {
    public static boolean connected = false;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        connected = true;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        connected = false;
        return super.onUnbind(intent);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // A new PreferenceStore is read on every event, so a change to the preference made
        // elsewhere applies from the next event on.
        if (!new PreferenceStore(this).getBoolean("forcestop")) {
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        // The details window holds the force-stop button, the dialog after it the OK button.
        if (!clickNode(root, "Force stop")) {
            clickNode(root, "OK");
        }
    }

    /**
     * Searches depth-first, children in order, and returns true only when a click was performed,
     * so the first successful click ends the search. A null node, such as a missing active window,
     * returns false. A node whose text matches but whose click fails returns false without
     * searching its children.
     */
    private boolean clickNode(AccessibilityNodeInfo node, String text) {
        if (node == null) {
            return false;
        }
        if (node.isClickable() && node.isEnabled() && node.getText() != null
                && text.equalsIgnoreCase(node.getText().toString())) {
            return node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            if (clickNode(node.getChild(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onInterrupt() {
    }
}
