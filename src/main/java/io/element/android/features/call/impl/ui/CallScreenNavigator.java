package io.element.android.features.call.impl.ui;

/**
 * Navigation contract for the call screen: closing it once the call is left.
 */
public interface CallScreenNavigator {
    void close();
}
