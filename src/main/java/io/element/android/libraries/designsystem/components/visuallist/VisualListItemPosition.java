/*
 * Names where an item sits in a visually grouped list, including a lone item.
 */
package io.element.android.libraries.designsystem.components.visuallist;

public enum VisualListItemPosition {
    Top,
    Middle,
    Bottom,
    Single
}
