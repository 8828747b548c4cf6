/*
 * Chooses the page ResetIdentityRootView shows: Intro is ordinal 0 and Warning is ordinal 1.
 */
package io.element.android.features.securebackup.impl.reset.root;

public enum ResetIdentityRootStep {
    Intro,
    Warning
}
