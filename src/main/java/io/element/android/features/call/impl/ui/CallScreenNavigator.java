package io.element.android.features.call.impl.ui;

/**
 * Navigation contract for the call screen; it declares no members.
 */
public interface CallScreenNavigator {
}
