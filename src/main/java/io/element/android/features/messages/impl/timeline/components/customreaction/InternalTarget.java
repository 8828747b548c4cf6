/*
 * Empty marker type, implemented by InternalTarget$None and InternalTarget$Showing.
 */
package io.element.android.features.messages.impl.timeline.components.customreaction;

public interface InternalTarget {
}
