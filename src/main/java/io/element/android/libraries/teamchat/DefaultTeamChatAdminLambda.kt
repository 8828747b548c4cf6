/*
 * Dispatches on the constructor id to one of several routines. Each routine casts the single
 * untyped argument to the type it expects, so passing an argument of the wrong type fails with a
 * cast exception. Several ids share a routine: configureJson is used by nine ids and parseCatalog
 * by three. The answer parsers turn a possibly null root object into result models. Some parsers
 * drop list entries that are not objects or lack a valid user id, and some throw through error or
 * NotAvailableException when a required flag is missing.
 */
package io.element.android.libraries.teamchat

import io.element.android.libraries.matrix.api.core.UserId
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * Shared JSON configuration blocks and answer parsers, selected by [id].
 */
class DefaultTeamChatAdminLambda(private val id: Int) : (Any?) -> Any? {

    /**
     * Any id outside 0 to 28, including a negative one, falls through to parseSentWelcomes.
     */
    override fun invoke(arg: Any?): Any? {
        return when (id) {
            0 -> configureJson(arg as JsonBuilder)
            1 -> parseUnlock(arg as JsonObject?)
            2 -> parseLock(arg as JsonObject?)
            3 -> parseUsers(arg as JsonObject?)
            4 -> configureJson(arg as JsonBuilder)
            5 -> configureJson(arg as JsonBuilder)
            // %02x prints a byte as two lowercase hex digits, for example 10 as "0a"; Formatter
            // treats a negative Byte as unsigned, so -1 gives "ff".
            6 -> formatByte(arg as Byte)
            7 -> isUnset(arg as Map.Entry<*, *>)
            8 -> configureJson(arg as JsonBuilder)
            9 -> configureJson(arg as JsonBuilder)
            10 -> configureJson(arg as JsonBuilder)
            11 -> parseInviteCodes(arg as JsonObject?)
            12 -> parseInviteStatus(arg as JsonObject?)
            13 -> parseCreatedCode(arg as JsonObject?)
            14 -> parseRevoked(arg as JsonObject?)
            15 -> parseInvitesByInviter(arg as JsonObject?)
            16 -> configureJson(arg as JsonBuilder)
            17 -> configureJson(arg as JsonBuilder)
            18 -> configureJson(arg as JsonBuilder)
            19 -> parseSecurityRows(arg as JsonObject?)
            20 -> parseSettings(arg as JsonObject?)
            21 -> parseCatalog(arg as JsonObject?)
            22 -> parsePendingWelcomes(arg as JsonObject?)
            23 -> ignoreAnswer(arg as JsonObject?)
            24 -> parseCatalog(arg as JsonObject?)
            25 -> parseUnlocked(arg as JsonObject?)
            26 -> parseEmergencyResult(arg as JsonObject?)
            27 -> parseEmergencyStatus(arg as JsonObject?)
            28 -> parseCatalog(arg as JsonObject?)
            else -> parseSentWelcomes(arg as JsonObject?)
        }
    }

    /**
     * Lets decoding tolerate fields that the target types do not declare.
     */
    private fun configureJson(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
    }

    private fun parseUnlock(root: JsonObject?) {
        // Only an explicit false passes; a null root, a missing field or a non-boolean value all
        // raise an error.
        if (root?.get("locked")?.jsonPrimitive?.booleanOrNull != false) {
            error("Unexpected answer")
        }
    }

    private fun parseLock(root: JsonObject?): Int {
        if (root?.get("locked")?.jsonPrimitive?.booleanOrNull != true) {
            error("Unexpected answer")
        }
        // Reached only when locked is true, so root is non-null here; a missing devices_deleted
        // reports 0.
        return root["devices_deleted"]?.jsonPrimitive?.longOrNull?.toInt() ?: 0
    }

    private fun parseUsers(root: JsonObject?): List<TeamChatAdminUser> {
        val users = root?.get("users")?.jsonArray ?: emptyList()
        return users.mapNotNull { element ->
            val item = element as? JsonObject ?: return@mapNotNull null
            // An invalid user id makes UserId throw, which drops the entry instead of failing the
            // list.
            val userIdValue = item["user_id"]?.jsonPrimitive?.contentOrNull
                ?.let { runCatching { UserId(it).value }.getOrNull() }
                ?: return@mapNotNull null
            TeamChatAdminUser(
                userId = userIdValue,
                displayName = item["displayname"]?.jsonPrimitive?.contentOrNull
                    ?.takeUnless { it.isBlank() },
                isLocked = item["locked"]?.jsonPrimitive?.booleanOrNull == true,
                isServerAdmin = item["admin"]?.jsonPrimitive?.booleanOrNull == true,
                lastSeenTs = item["last_seen_ts"]?.jsonPrimitive?.longOrNull,
            )
        }
    }

    private fun formatByte(value: Byte): String = "%02x".format(value)

    /**
     * The entry value must be a Boolean or the cast throws; it returns true for false values.
     */
    private fun isUnset(entry: Map.Entry<*, *>): Boolean = !(entry.value as Boolean)

    private fun parseInviteCodes(root: JsonObject?): List<TeamChatInviteCode> {
        // An absent root or an absent codes array gives an empty list, and entries for which
        // parseCode yields null are skipped.
        val codes = root?.let { array("codes", it) } ?: emptyList()
        return codes.mapNotNull { parseCode(obj(it)) }
    }

    private fun parseInviteStatus(root: JsonObject?): TeamChatInviteStatus {
        // A null root or any allowed value other than true means the feature is unavailable, and
        // this throws a dedicated exception instead of using error.
        if (root == null || bool("allowed", root) != true) {
            throw TeamChatAdmin.NotAvailableException()
        }
        // Missing numbers fall back to 7 for code_days and to 0 for every other count.
        return TeamChatInviteStatus(
            long_("code_days", root)?.toInt() ?: 7,
            long_("codes_per_day", root)?.toInt() ?: 0,
            long_("max_active", root)?.toInt() ?: 0,
            long_("created_today", root)?.toInt() ?: 0,
            long_("active", root)?.toInt() ?: 0,
            long_("remaining_today", root)?.toInt() ?: 0,
        )
    }

    private fun parseCreatedCode(root: JsonObject?): TeamChatInviteCode {
        // Unlike the list parsers, a code that cannot be parsed fails the whole call.
        return parseCode(root) ?: error("Unexpected answer")
    }

    private fun parseRevoked(root: JsonObject?) {
        // Requires revoked to be exactly true; a null root also fails.
        if (root?.let { bool("revoked", it) } != true) {
            error("Unexpected answer")
        }
    }

    private fun parseInvitesByInviter(root: JsonObject?): List<TeamChatInviterCodes> {
        val inviters = root?.let { array("inviters", it) } ?: emptyList()
        return inviters.mapNotNull { element ->
            val item = obj(element) ?: return@mapNotNull null
            // Unlike the user-list parsers, a missing or invalid inviter does not drop the entry:
            // it stays with a null inviter.
            val inviter = string("inviter", item)
                ?.let { runCatching { UserId(it) }.getOrNull()?.value }
            val codes = (array("codes", item) ?: emptyList()).mapNotNull { parseCode(obj(it)) }
            // The parsed codes are copied into a fresh ArrayList.
            TeamChatInviterCodes(inviter, ArrayList(codes))
        }
    }

    private fun parseSecurityRows(root: JsonObject?): List<TeamChatSecurityRow> {
        val users = root?.let { array("users", it) } ?: emptyList()
        return users.mapNotNull { element ->
            val item = obj(element) ?: return@mapNotNull null
            val userIdValue = userId(item) ?: return@mapNotNull null
            TeamChatSecurityRow(
                userIdValue,
                string("displayname", item)?.takeUnless { it.isBlank() },
                bool("locked", item) == true,
                bool("admin", item) == true,
                long_("last_seen_ts", item),
                obj(item["status"])?.let { status ->
                    TeamChatAppStatus(
                        string("app_version", status)?.take(32),
                        long_("app_version_code", status),
                        bool("backup_enabled", status),
                        bool("recovery_key_saved", status),
                        long_("verified_contacts", status)?.toInt(),
                        long_("ts", status),
                    )
                },
            )
        }
    }

    private fun parseSettings(root: JsonObject?): TeamChatOrgSettings {
        // A missing root or settings object passes null on to fromJson.
        return TeamChatOrgSettings.fromJson(obj(root?.get("settings")))
    }

    /**
     * A null root is the only case rejected here; validating its content is left to fromJson.
     */
    private fun parseCatalog(root: JsonObject?) =
        if (root != null) TeamChatCatalog.fromJson(root) else error("Unexpected answer")

    private fun parsePendingWelcomes(root: JsonObject?): Pair<List<TeamChatPendingWelcome>, String?> {
        val users = root?.let { array("users", it) } ?: emptyList()
        val welcomes = users.mapNotNull { element ->
            val item = obj(element) ?: return@mapNotNull null
            val userIdValue = userId(item) ?: return@mapNotNull null
            val displayName = string("displayname", item)
            // A missing creation_ts becomes 0, and the display name is kept even when it is blank.
            TeamChatPendingWelcome(long_("creation_ts", item) ?: 0L, userIdValue, displayName)
        }
        // The optional text is returned alongside the list; a blank or absent value becomes null.
        val text = root?.let { string("text", it) }?.takeUnless { it.isBlank() }
        return Pair(welcomes, text)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun ignoreAnswer(root: JsonObject?) = Unit

    private fun parseUnlocked(root: JsonObject?): Int {
        // A null root or a missing count gives 0.
        return root?.let { long_("unlocked", it) }?.toInt() ?: 0
    }

    private fun parseEmergencyResult(root: JsonObject?): TeamChatEmergencyResult {
        // Requires active to be true before reading the counts; each missing count becomes 0.
        if (root == null || bool("active", root) != true) {
            error("Unexpected answer")
        }
        return TeamChatEmergencyResult(
            long_("signed_out", root)?.toInt() ?: 0,
            long_("devices_deleted", root)?.toInt() ?: 0,
            long_("locked", root)?.toInt() ?: 0,
            long_("failed", root)?.toInt() ?: 0,
        )
    }

    private fun parseEmergencyStatus(root: JsonObject?): TeamChatEmergencyStatus {
        // Never throws: a null root reads as inactive, with no start time and 0 locked accounts.
        return TeamChatEmergencyStatus(
            root?.let { bool("active", it) } == true,
            root?.let { long_("started_ts", it) },
            root?.let { long_("locked_accounts", it) }?.toInt() ?: 0,
        )
    }

    private fun parseSentWelcomes(root: JsonObject?): List<TeamChatSentWelcome> {
        val users = root?.let { array("users", it) } ?: emptyList()
        return users.mapNotNull { element ->
            val item = obj(element) ?: return@mapNotNull null
            val userIdValue = userId(item) ?: return@mapNotNull null
            // A missing ts stays null rather than defaulting to 0.
            TeamChatSentWelcome(userIdValue, long_("ts", item))
        }
    }
}
