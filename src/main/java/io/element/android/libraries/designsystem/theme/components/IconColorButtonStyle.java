/*
 * Enumerates three button styles; declaration order sets their ordinals.
 */
package io.element.android.libraries.designsystem.theme.components;

public enum IconColorButtonStyle {
    Primary,
    Secondary,
    Disabled;

    private IconColorButtonStyle() { }
}
