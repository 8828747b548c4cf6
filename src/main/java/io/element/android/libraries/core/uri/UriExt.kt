package io.element.android.libraries.core.uri

/** The address with `https://` in front when it names no protocol of its own. */
fun String.ensureProtocol(): String = if (contains("://")) this else "https://$this"
