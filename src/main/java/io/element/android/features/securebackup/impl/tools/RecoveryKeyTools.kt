package io.element.android.features.securebackup.impl.tools

/** The form of the recovery keys this app's encryption gives out: 32 bytes in hex, which may be grouped by spaces. */
object RecoveryKeyTools {
    fun isRecoveryKeyFormatValid(recoveryKey: String): Boolean =
        recoveryKey.filterNot { it.isWhitespace() }.let { key -> key.length == 64 && key.all { it in '0'..'9' || it.lowercaseChar() in 'a'..'f' } }
}
