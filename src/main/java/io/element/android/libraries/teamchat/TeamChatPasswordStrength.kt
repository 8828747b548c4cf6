package io.element.android.libraries.teamchat

import kotlin.math.log2

/**
 * The rules behind the password meter: an estimate of a password's strength in bits and the
 * forms under which it is looked up in the list of common passwords.
 */
object TeamChatPasswordStrength {
    enum class Level { Weak, Okay, Strong }

    enum class Problem { TooShort, Common, ContainsUsername, Pattern }

    /** [bits] is the estimate the level was read from. */
    data class Result(val level: Level, val problem: Problem?, val bits: Double) {
        val isAllowed: Boolean get() = problem == null && level != Level.Weak
    }

    private val LEET = mapOf('0' to 'o', '1' to 'i', '3' to 'e', '4' to 'a', '5' to 's', '7' to 't', '@' to 'a', '$' to 's', '!' to 'i')
    private val SEQUENCES = listOf("abcdefghijklmnopqrstuvwxyz", "0123456789", "qwertyuiop", "asdfghjkl", "zxcvbnm", "1234567890")

    /** The password with its leet characters read as letters; a '1' is tried both as 'i' and as 'l'. */
    fun leetVariants(password: String): List<String> {
        val asI = password.map { LEET[it] ?: it }.joinToString("")
        return listOf(asI, password.map { if (it == '1') 'l' else LEET[it] ?: it }.joinToString("")).distinct().filter { it != password }
    }

    /** The lowercased password, without the digits and symbols around it, and their leet readings. */
    fun commonCandidates(password: String): List<String> {
        val lower = password.trim().lowercase()
        val core = lower.trimEnd { !it.isLetter() }.trimStart { !it.isLetter() }
        return (listOf(lower, core) + leetVariants(lower) + leetVariants(core)).filter { it.isNotEmpty() }.distinct()
    }

    /** The shortest block that the whole text repeats at least twice ("abcabc" gives "abc"), else null. */
    fun repeatedBlock(text: String): String? {
        for (size in 1..text.length / 2) {
            if (text.length % size == 0 && text == text.take(size).repeat(text.length / size)) return text.take(size)
        }
        return null
    }

    /** True when the password is one repeated block or one run along the alphabet, the digits or a keyboard row. */
    fun isOnlyPattern(password: String): Boolean {
        val lower = password.lowercase()
        if (lower.isEmpty() || repeatedBlock(lower) != null) return true
        return SEQUENCES.any { it.contains(lower) || it.reversed().contains(lower) }
    }

    /**
     * Length times the bits of the character classes used; a password found among the common ones
     * or made of a repeated block counts only as much as its block.
     */
    fun estimateBits(password: String, common: Set<String>): Double {
        if (password.isEmpty()) return 0.0
        if (commonCandidates(password).any(common::contains)) return log2(common.size.coerceAtLeast(2).toDouble())
        val block = repeatedBlock(password) ?: password
        var pool = 0
        if (block.any { it in 'a'..'z' }) pool += 26
        if (block.any { it in 'A'..'Z' }) pool += 26
        if (block.any { it.isDigit() }) pool += 10
        if (block.any { !it.isLetterOrDigit() && it.code < 128 }) pool += 33
        if (block.any { it.code >= 128 }) pool += 100
        return block.length * log2(pool.toDouble())
    }
}
