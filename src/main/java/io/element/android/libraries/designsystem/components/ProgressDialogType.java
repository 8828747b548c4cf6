/*
 * Marker interface with no members. Determinate and Indeterminate implement it as progress dialog
 * variants.
 */
package io.element.android.libraries.designsystem.components;

public interface ProgressDialogType {
}
