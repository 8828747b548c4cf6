/*
 * Holds the single companion instance and a one-minute duration named for clearing a copied key.
 */
package io.element.android.features.securebackup.impl.teamchat;

import kotlin.time.DurationUnit;
import kotlin.time.InstantKt;

public final class TeamChatRecoveryKeyClipboard$Companion {
    public static final TeamChatRecoveryKeyClipboard$Companion $$INSTANCE = new TeamChatRecoveryKeyClipboard$Companion();

    public static final long CLEAR_AFTER = InstantKt.toDuration(1, DurationUnit.MINUTES);
}
