/*
 * Two-level severity enum with no fields or behaviour: Info and Critical.
 */
package io.element.android.libraries.designsystem.atomic.molecules;

public enum ComposerAlertLevel {
    Info,
    Critical,
}
