/*
 * Enumerates five button sizes; declaration order sets their ordinals.
 */
package io.element.android.libraries.designsystem.theme.components;

public enum ButtonSize {
    Small,
    Medium,
    MediumLowPadding,
    Large,
    LargeLowPadding;

    private ButtonSize() { }
}
