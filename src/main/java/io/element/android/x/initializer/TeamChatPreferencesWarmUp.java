/*
 * Exposes a static list of fifteen shared preference file names; the class only declares the list
 * and reads nothing itself.
 */
package io.element.android.x.initializer;

import kotlin.collections.CollectionsKt;

import java.util.List;

/** Shared preference file names to warm up. */
public abstract class TeamChatPreferencesWarmUp {

    /**
     * This is a raw List of Strings kept in the order written, with no duplicates and every name
     * starting with teamchat_. To warm up another file, add its exact name here.
     */
    public static final List FILES =
            CollectionsKt.listOf(
                    new String[] {
                        "teamchat_update",
                        "teamchat_deleted_chats",
                        "teamchat_disappearing",
                        "teamchat_hidden_messages",
                        "teamchat_last_seen",
                        "teamchat_stickers",
                        "teamchat_view_once",
                        "teamchat_media_downloads",
                        "teamchat_push",
                        "teamchat_recovery_keys",
                        "teamchat_security_level",
                        "teamchat_verified_contacts",
                        "teamchat_restrict_content",
                        "teamchat_device_security",
                        "teamchat_secret_folder"
                    });
}
