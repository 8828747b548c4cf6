/*
 * Names the three recovery key flows: set up, change and enter.
 */
package io.element.android.features.securebackup.impl.setup.views;

public enum RecoveryKeyUserStory {
    Setup,
    Change,
    Enter;
}
