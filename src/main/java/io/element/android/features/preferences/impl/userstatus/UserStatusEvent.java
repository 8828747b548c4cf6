/*
 * Empty interface shared by the user status event classes.
 */
package io.element.android.features.preferences.impl.userstatus;

public interface UserStatusEvent {
}
