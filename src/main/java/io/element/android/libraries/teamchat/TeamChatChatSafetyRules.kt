package io.element.android.libraries.teamchat

import io.element.android.appconfig.TeamChatConfig
import kotlin.math.abs
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Team Chat: chat-scale abuse protection.
 *
 * Two protections, both pure functions here so they're unit-testable:
 *  - message requests: a 1:1 from someone you've never messaged before isn't
 *    treated as a clean DM
 *  - look-alike (display-name impersonation) detection
 *
 * Contacts are matched on the full MXID (`@local:server`), never the bare
 * localpart — `@alice:home.example` and `@alice:evil.example` are different
 * principals.
 */
object TeamChatChatSafetyRules {
    /**
     * @param firstSeenMillis when this contact first appeared in the sender's
     *   view
     */
    data class Contact(
        val userId: String,
        val displayName: String?,
        val avatarUrl: String?,
        val firstSeenMillis: Long,
    )

    /**
     * Message-request gate: a 1:1 from a peer that isn't us, isn't the
     * admin account and isn't among our known contacts is a message request.
     * An unknown peer is never one.
     */
    fun isMessageRequest(
        peerUserId: String?,
        myUserId: String,
        knownContactUserIds: HashSet<String>,
    ): Boolean {
        /**
         * A null peer means no 1:1 counterpart is known, so nothing is gated.
         */
        if (peerUserId == null) return false
        /**
         * Self and admin are checked before the contact set, so they are never requests even when
         * missing from it.
         */
        if (peerUserId == myUserId || TeamChatConfig.isAdminAccount(peerUserId)) return false
        return peerUserId !in knownContactUserIds
    }

    /**
     * Look-alike detection: a *different* contact whose shown name matches
     * [candidate]'s (fold-matched through [TeamChatLookalikeNames]), or who
     * uses the same non-blank avatar. When [baselineStartMillis] is known,
     * only contacts first seen before it count as the established half.
     *
     * Only [candidate] is ever flagged; our own account and the admin
     * account are never candidates.
     *
     * @return the contact [candidate] looks like, or null
     */
    fun findImpersonated(
        candidate: Contact,
        contacts: List<Contact>,
        myUserId: String,
        baselineStartMillis: Long?,
    ): Contact? {
        // Returning null here means these accounts are never flagged, whatever their names or
        // avatars.
        if (candidate.userId == myUserId || TeamChatConfig.isAdminAccount(candidate.userId)) return null
        val candidateName = shownName(candidate)
        // The first qualifying contact in list order is returned, so the order of contacts decides
        // which match is reported.
        return contacts.firstOrNull { other ->
            other.userId != candidate.userId &&
                // our own account never counts as the established half
                other.userId != myUserId &&
                (baselineStartMillis == null || other.firstSeenMillis < baselineStartMillis) &&
                (namesMatch(
                    TeamChatLookalikeNames.fold(shownName(other)),
                    TeamChatLookalikeNames.fold(candidateName),
                ) ||
                    (!candidate.avatarUrl.isNullOrBlank() && candidate.avatarUrl == other.avatarUrl))
        }
    }

    /** The trimmed display name when there is a non-empty one, localpart
     * otherwise — never the full MXID (overlong matches would make
     * [namesMatch]'s edit-distance check meaningless). */
    fun shownName(contact: Contact): String =
        contact.displayName?.trim()?.takeIf { it.isNotEmpty() }
            ?: contact.userId.removePrefix("@").substringBefore(':')

    /**
     * Exact fold match, or a near-match tolerant of a single substituted,
     * added or omitted letter — only for names of 4+ characters, and only
     * when the whole name differs by at most one edit. Intentionally
     * conservative: substring matching is out ("Alex Chen" vs
     * "Alex Chenapalli" is not a match).
     */
    private fun namesMatch(a: String, b: String): Boolean {
        // An empty fold never matches, so names that fold to nothing cannot pair up with each
        // other.
        if (a.isEmpty() || b.isEmpty()) return false
        if (a == b) return true
        // Past this point the lengths differ by at most one, so a single forward walk with one
        // allowed skip is enough; "bob" vs "bobb" stops here.
        if (minOf(a.length, b.length) < 4 || abs(a.length - b.length) > 1) return false
        val (shorter, longer) = if (a.length <= b.length) a to b else b to a
        var i = 0
        var j = 0
        var edits = 0
        while (i < shorter.length && j < longer.length) {
            if (shorter[i] == longer[j]) {
                i++
                j++
            } else {
                edits++
                if (edits > 1) return false
                // Equal lengths mean a substitution, so both advance; otherwise the longer string
                // has the extra letter, so only j skips it.
                if (shorter.length == longer.length) i++.also { j++ } else j++
            }
        }
        // Whatever is left unread in either string counts as an edit: "alex" vs "alexx" walks four
        // matches, leaves one char of the longer, total 1.
        return edits + (shorter.length - i) + (longer.length - j) <= 1
    }

    /** Length of the feature's baseline period. */
    val BASELINE_PERIOD_MS: Long = 1.toDuration(DurationUnit.HOURS).inWholeMilliseconds // 1h
}
