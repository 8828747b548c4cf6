/*
 * Progress of saving a note: none, in progress, done or failed.
 */
package io.element.android.features.teamchatnotes.impl.edit;

public enum SaveStatusValue {
    None,
    Saving,
    Saved,
    Failed
}
