/*
 * Common type for the emoji picker sheet states, implemented by Hidden, Loading and Shown.
 */
package io.element.android.features.preferences.impl.userstatus;

public interface EmojiPickerSheetState {}
