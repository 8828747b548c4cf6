package io.element.android.features.rageshake.impl.teamchat

/**
 * Best-effort, on-device scrubber that replaces user-identifying details and
 * secrets in crash strings and log lines with placeholders. Free-text matching
 * cannot remove every identifier.
 *
 * The "token" and "key" entries in [secretValue] are broad and can also redact
 * benign values that merely follow such a word, for example
 * `registration_key=enabled` or `cache_key: server`.
 */
object TeamChatPiiScrubber {

  // "JSON input: <escaped json>" redacts the whole remainder of the line.
  private val jsonInput: Regex = Regex("(?i)JSON input: .*")

  // Quoted strings
  private val quoted: Regex = Regex("\"[^\"\\n]*\"")

  // Bearer tokens
  private val bearer: Regex = Regex("(?i)\\b(bearer\\s+)\\S+")

  // Matrix access/refresh tokens
  private val matrixToken: Regex = Regex("\\b(?:syt|syr|mct|mat)_[A-Za-z0-9_\\-]+")

  // Secret key/value pairs
  private val secretValue: Regex = Regex(
    "(?i)\\b(access_token|refresh_token|token|password|passphrase|passcode|pin|recovery_key|key|secret|setup_code|registration_token)(\\s*[:=]\\s*)[^\\s,;&}\\]]+",
  )

  // URLs
  private val url: Regex = Regex("(?i)\\b(?:https?|wss?|mxc|ftp|content|file|matrix|intent)://\\S+")

  // Email
  private val email: Regex = Regex("[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}")

  // Matrix user IDs
  private val userId: Regex = Regex("@[A-Za-z0-9._=/+\\-]+:[A-Za-z0-9.\\-]+(?::\\d+)?")

  // Room aliases (e.g. #room:server.example)
  private val roomAlias: Regex = Regex("#[A-Za-z0-9._=\\-]+:[A-Za-z0-9.\\-]+(?::\\d+)?")

  // IPv4 only
  private val ipv4: Regex = Regex("\\b\\d{1,3}(?:\\.\\d{1,3}){3}\\b")

  // IPv6 only
  private val ipv6: Regex = Regex("\\b(?:[0-9A-Fa-f]{1,4}:){4,7}[0-9A-Fa-f]{1,4}\\b")

  // Matrix recovery key
  private val recoveryKey: Regex = Regex("\\b(?:[1-9A-HJ-NP-Za-km-z]{4}\\s+){11}[1-9A-HJ-NP-Za-km-z]{4}\\b")

  // Long base64-like tokens
  private val longToken: Regex = Regex("[A-Za-z0-9+/_\\-]{24,}={0,2}")

  // Long digit sequences such as phone numbers
  private val longNumber: Regex = Regex("(?<![\\w.])\\+?\\d[\\d \\-()]{5,}\\d(?![\\w])")

  /**
   * Flattens one line, then redacts it with each pattern in turn and returns at most maxLen
   * characters (by default the 2,000 a log line keeps). Empty input returns an empty string.
   */
  fun scrubLine(maxLen: Int = 2_000, line: String): String {
    // Newlines become spaces so that single-line patterns such as the JSON input rule cannot stop
    // early or miss a continuation.
    val singleLine = line.replace('\n', ' ').replace('\r', ' ')
    val noJson = jsonInput.replace(singleLine, "JSON input: [removed]")
    // Quoted text is collapsed before the key/value rule runs, so a secret like "password":"x"
    // loses its value here rather than there.
    val noQuoted = quoted.replace(noJson, "\"…\"")
    val noBearer = bearer.replace(noQuoted) { "${it.groupValues[1]}[token]" }
    val noMatrixTokens = matrixToken.replace(noBearer, "[token]")
    // Keeps the key name and separator and replaces only the value, e.g. token=abc123 becomes
    // token=[redacted].
    val noSecrets = secretValue.replace(noMatrixTokens) { "${it.groupValues[1]}${it.groupValues[2]}[redacted]" }
    val noUrls = url.replace(noSecrets, "[url]")
    val noEmails = email.replace(noUrls, "[email]")
    val noUserIds = userId.replace(noEmails, "@[user]")
    val noAliases = roomAlias.replace(noUserIds, "#[chat]")
    val noRecoveryKeys = recoveryKey.replace(noAliases, "[key]")
    // IPv6 runs before IPv4 so the colon-separated groups are replaced as one address.
    val noIpv6 = ipv6.replace(noRecoveryKeys, "[ip]")
    val noIpv4 = ipv4.replace(noIpv6, "[ip]")
    // The long-token rule runs near the end, so earlier placeholders such as [token] (too short
    // and containing brackets) are never matched again.
    val noLongTokens = longToken.replace(noIpv4) { "[token]" }
    val noLongNumbers = longNumber.replace(noLongTokens) { "[number]" }
    // The cut happens after redaction, so truncation cannot split a secret before its pattern is
    // matched.
    return noLongNumbers.take(maxLen)
  }

  /**
   * Scrubs a stacktrace line by line, each line capped at 300 characters, and
   * caps the joined result at [maxLen].
   */
  fun scrubStackTrace(text: String, maxLen: Int = 60_000): String {
    val out = buildString {
      append("")
      text.lineSequence().forEachIndexed { i, line ->
        if (i > 0) append("\n")
        append(scrubLine(300, line))
      }
      append("")
    }
    // Each line is already capped at 300 characters. The joined text is then cut again to maxLen,
    // which can end mid-line.
    return out.take(maxLen)
  }
}
