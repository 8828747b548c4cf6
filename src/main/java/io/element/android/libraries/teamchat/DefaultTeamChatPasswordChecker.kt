/*
 * Rates a password by combining an entropy estimate from TeamChatPasswordStrength with rule checks
 * against a bundled common-password list and the user's id. The list loads lazily on first use.
 * preload forces that load on the IO dispatcher, so later calls to check do not read the asset on
 * the calling thread. Any detected problem forces the Weak level, whatever the estimate.
 */
package io.element.android.libraries.teamchat

import android.content.Context
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.teamchat.TeamChatPasswordStrength.Level
import io.element.android.libraries.teamchat.TeamChatPasswordStrength.Problem
import io.element.android.libraries.teamchat.TeamChatPasswordStrength.Result
import io.element.android.libraries.teamchat.TeamChatPasswordStrength.commonCandidates
import io.element.android.libraries.teamchat.TeamChatPasswordStrength.estimateBits
import io.element.android.libraries.teamchat.TeamChatPasswordStrength.isOnlyPattern
import io.element.android.libraries.teamchat.TeamChatPasswordStrength.leetVariants
import io.element.android.libraries.teamchat.TeamChatPasswordStrength.repeatedBlock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class DefaultTeamChatPasswordChecker(
    private val context: Context,
) {

    private val commonPasswords: Set<String> by lazy { loadCommonPasswords() }

    /** Loads the list of common passwords off the main thread. */
    suspend fun preload() {
        withContext(Dispatchers.IO) { commonPasswords }
    }

    fun check(password: String, userId: String?): Result {
        val suggestion = estimateBits(password, commonPasswords)
        // Rules are tried in order and only the first match is reported, so a 9-character password
        // is TooShort even if it is also common.
        val problem = when {
            password.length < 10 -> Problem.TooShort
            // Skipped when the list is empty, e.g. after a failed load. Otherwise it tests the
            // candidate forms of the password and, when repeatedBlock finds a block in the
            // lowercased, trimmed password, that block's candidates too.
            commonPasswords.isNotEmpty() && (
                commonCandidates(password).any(commonPasswords::contains) ||
                repeatedBlock(password.lowercase().trim())?.let { block ->
                    commonCandidates(block).any(commonPasswords::contains)
                } == true
                ) -> Problem.Common
            userId != null && containsUsername(password, userId) -> Problem.ContainsUsername
            isOnlyPattern(password) -> Problem.Pattern
            else -> null
        }
        // Without a problem, 65 bits or more is Strong and 45 up to 65 is Okay; for example, 50.0
        // gives Okay and 44.9 gives Weak.
        val level = when {
            problem != null -> Level.Weak
            suggestion >= 65.0 -> Level.Strong
            suggestion >= 45.0 -> Level.Okay
            else -> Level.Weak
        }
        return Result(level, problem, suggestion)
    }

    // Compares the localpart of the user id (at least 3 characters) with the password and its leet variants.
    private fun containsUsername(password: String, userId: String): Boolean {
        // For example, "@bob:server" gives "bob"; a localpart shorter than 3 characters returns
        // false.
        val username = userId.trim().removePrefix("@").substringBefore(':').lowercase()
            .takeIf { it.length >= 3 }
            ?: return false
        val lowerPassword = password.lowercase()
        return lowerPassword.contains(username) ||
            leetVariants(lowerPassword).any { it.contains(username) }
    }

    /**
     * Reads the bundled list of common passwords.
     */
    private fun loadCommonPasswords(): Set<String> =
        runCatching {
            // Lines are trimmed and lowercased into a hash set, so a blank line adds an empty
            // entry.
            context.assets.open("teamchat/common_passwords_10k.txt")
                .bufferedReader(Charsets.UTF_8)
                .useLines { lines ->
                    lines
                        .map { it.trim().lowercase() }
                        .toHashSet()
                }
        }.getOrElse {
            Timber.w(it, "TeamChat: could not load common passwords")
            emptySet() // fail open: do not block passwords when the list is missing
        }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
    ) : Factory<DefaultTeamChatPasswordChecker> {
        /**
         * Calls the context provider each time a checker is built.
         */
        override fun invoke(): DefaultTeamChatPasswordChecker = DefaultTeamChatPasswordChecker(context.invoke())
    }
}
