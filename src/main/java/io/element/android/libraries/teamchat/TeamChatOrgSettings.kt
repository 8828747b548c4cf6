package io.element.android.libraries.teamchat

import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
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

        /**
         * Parse an org's settings JSON into [TeamChatOrgSettings]. Lenient on missing
         * or malformed fields: string-typed or unknown values are ignored and that
         * field keeps its default.
         */
        fun fromJson(json: JsonObject?): TeamChatOrgSettings {
            // A null object yields the NONE settings rather than defaults built field by field.
            if (json == null) {
                return TeamChatOrgSettings.NONE
            }
            // A storage value that matches no Level leaves the minimum unset rather than failing.
            val minSec: TeamChatSecurityLevel.Level? = fromJsonPrimitive(
                key = "min_security_level",
                json = json,
            )?.contentOrNull?.let { s ->
                TeamChatSecurityLevel.Level.entries.firstOrNull { it.storageValue == s }
            }
            // Numbers that are not integers or not one of the allowed AUTO_LOCK_MINUTES options are
            // dropped, so the limit stays unset.
            val maxLock: Int? = fromJsonPrimitive(key = "max_auto_lock_minutes", json = json)
                ?.takeIf { !it.isString }
                ?.intOrNull
                ?.takeIf { TeamChatOrgSettings.AUTO_LOCK_MINUTES.contains(it) }
            // Seconds become milliseconds after widening to Long, so 30 gives 30_000; the result counts
            // only if it is one of MESSAGE_TIMERS_MS.
            val maxTimerMs: Long? = fromJsonPrimitive(key = "max_message_timer_s", json = json)
                ?.takeIf { !it.isString }
                ?.intOrNull
                ?.let { it.toLong() * 1_000L }
                ?.takeIf { it in TeamChatOrgSettings.MESSAGE_TIMERS_MS }
            val maxWipeDays: Int? = fromJsonPrimitive(key = "max_auto_wipe_days", json = json)
                ?.takeIf { !it.isString }
                ?.intOrNull
                ?.takeIf { TeamChatOrgSettings.AUTO_WIPE_DAYS.contains(it) }
            // Allowed unless explicitly set to false.
            val allowTurningOffTor = fromJsonPrimitive(key = "allow_turning_off_tor", json = json)
                ?.takeIf { !it.isString }
                ?.booleanOrNull != false
            // Absent, string or non-boolean values leave screenshots allowed.
            val blockScreenshots = fromJsonPrimitive(key = "block_screenshots", json = json)
                ?.takeIf { !it.isString }
                ?.booleanOrNull ?: false
            return TeamChatOrgSettings(
                minSecurityLevel = minSec,
                maxAutoLockMinutes = maxLock,
                maxMessageTimerMs = maxTimerMs,
                allowTurningOffTor = allowTurningOffTor,
                maxAutoWipeDays = maxWipeDays,
                blockScreenshots = blockScreenshots,
            )
        }

        private fun fromJsonPrimitive(key: String, json: JsonObject): JsonPrimitive? {
            val el = json[key]
            // Arrays, objects and JSON null all read as absent, so callers only see real primitives.
            return (el as? JsonPrimitive)?.takeIf { it !is JsonNull }
        }
    }
}
