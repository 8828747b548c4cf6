package io.element.android.libraries.core.log.logger

/** A log tag; a tag under a parent reads `parent/name`. */
class LoggerTag(name: String, parentTag: LoggerTag? = null) {
    val value: String = if (parentTag == null) name else "${parentTag.value}/$name"

    companion object {
        val NotificationLoggerTag = LoggerTag("Notification")
    }
}
