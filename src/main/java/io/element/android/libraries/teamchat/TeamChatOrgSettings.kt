package io.element.android.libraries.teamchat

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Organisation constraints applied as a ceiling over the user's local
 * settings: a user can tighten below the cap but never loosen past it.
 *
 * [allowTurningOffTor] is a boolean that defaults to true.
 */
data class TeamChatOrgSettings(
    val minSecurityLevel: TeamChatSecurityLevel.Level?,
    val maxAutoLockMinutes: Int?,
    val maxMessageTimerMs: Long?,
    val allowTurningOffTor: Boolean,
    val maxAutoWipeDays: Int?,
    val blockScreenshots: Boolean,
) {
    /**
     * Cap a candidate auto-lock setting to the org maximum. If the
     * user's choice exceeds the cap, returns the cap.
     */
    fun effectiveAutoLockMinutes(userChoice: Int): Int {
        // Without an org cap, the user's value passes through as is, including 0 or negative.
        val cap = maxAutoLockMinutes ?: return userChoice
        // 0 means "never lock" — treat as exceeding any finite cap.
        if (userChoice <= 0 || userChoice > cap) return cap
        return userChoice
    }

    /**
     * Cap a user's default message-timer choice. null = disappearing
     * messages off. If off exceeds a cap, returns the cap (force-
     * enables with the cap as the timer).
     */
    fun effectiveMessageTimerMs(userChoice: Long?): Long? {
        // A null cap leaves any choice, including null (off), unchanged.
        val cap = maxMessageTimerMs ?: return userChoice
        return when {
            // Off counts as longer than any cap, so a capped org turns disappearing messages on at
            // the cap.
            userChoice == null -> cap
            userChoice > cap -> cap
            else -> userChoice
        }
    }

    fun toJson(): JsonObject = buildJsonObject {
        // A null level is written as JSON null, so the key is present even when unset.
        put("min_security_level", minSecurityLevel?.storageValue)
        put("max_auto_lock_minutes", maxAutoLockMinutes)
        // The message timer is serialized in seconds.
        put("max_message_timer_s", maxMessageTimerMs?.let { it / 1000 })
        put("allow_turning_off_tor", allowTurningOffTor)
        put("max_auto_wipe_days", maxAutoWipeDays)
        put("block_screenshots", blockScreenshots)
    }

    companion object {
        /**
         * The no-constraint value: every cap is null, Tor may be turned off and screenshots are
         * not blocked.
         */
        val NONE = TeamChatOrgSettings(
            minSecurityLevel = null,
            maxAutoLockMinutes = null,
            maxMessageTimerMs = null,
            allowTurningOffTor = true,
            maxAutoWipeDays = null,
            blockScreenshots = false,
        )

        /** Known options shown in the admin UI. */
        val AUTO_LOCK_MINUTES = listOf(1, 5, 15, 60)
        val MESSAGE_TIMERS_MS = TeamChatMessageTimer.OPTIONS
        val AUTO_WIPE_DAYS = listOf(7, 14, 30)

        /** Reads what [toJson] writes; absent or unreadable caps stay unset, a missing object gives [NONE]. */
        fun fromJson(json: JsonObject?): TeamChatOrgSettings {
            json ?: return NONE
            return TeamChatOrgSettings(
                minSecurityLevel = json.string("min_security_level")?.let { value -> TeamChatSecurityLevel.Level.entries.firstOrNull { it.storageValue == value } },
                maxAutoLockMinutes = json.long_("max_auto_lock_minutes")?.toInt(),
                maxMessageTimerMs = json.long_("max_message_timer_s")?.let { it * 1000 },
                allowTurningOffTor = json.bool("allow_turning_off_tor") != false,
                maxAutoWipeDays = json.long_("max_auto_wipe_days")?.toInt(),
                blockScreenshots = json.bool("block_screenshots") == true,
            )
        }
    }
}
