package io.element.android.features.home.impl;

import java.util.ArrayList;

import kotlin.UIntArray$Iterator;
import kotlin.enums.EnumEntriesList;

public final class DefaultHomeEntryPoint {
    // Every navigation bar item except Spaces
    public static ArrayList visibleEntries() {
        // The list is freshly built on each call, so callers may modify it without touching the
        // enum entries.
        ArrayList destination = new ArrayList();
        EnumEntriesList entries = HomeNavigationBarItem.$ENTRIES;
        entries.getClass();
        UIntArray$Iterator iterator = new UIntArray$Iterator(5, entries);
        while (iterator.hasNext()) {
            Object element = iterator.next();
            HomeNavigationBarItem item = (HomeNavigationBarItem) element;
            // Entries keep their declaration order; only Spaces is dropped, so an empty enum
            // yields an empty list.
            if (item != HomeNavigationBarItem.Spaces) {
                destination.add(element);
            }
        }
        return destination;
    }
}
