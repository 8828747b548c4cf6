/*
 * Lists the phases and outcomes a catalog save can report.
 */
package io.element.android.features.preferences.impl.teamchat.admin.catalog;

public enum TeamChatCatalogSaveStatus {
    Idle,
    Saving,
    Saved,
    Failed,
    RateLimited,
    Invalid,
    Conflict
}
