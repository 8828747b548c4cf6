/*
 * Builds the home navigation bar entry list by copying HomeNavigationBarItem's entries into a new
 * list, leaving Spaces out.
 */
package io.element.android.features.home.impl;

import java.util.ArrayList;

public final class DefaultHomeEntryPoint {
    // Every navigation bar item except Spaces
    public static ArrayList visibleEntries() {
        ArrayList destination = new ArrayList();
        for (Object element : HomeNavigationBarItem.getEntries()) {
            HomeNavigationBarItem item = (HomeNavigationBarItem) element;
            // Spaces is skipped by reference comparison. The other items keep the order getEntries
            // returns, and each call builds a fresh list.
            if (item != HomeNavigationBarItem.Spaces) {
                destination.add(element);
            }
        }
        return destination;
    }
}
