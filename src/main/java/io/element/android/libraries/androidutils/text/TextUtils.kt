/*
 * Form-encodes a string with URLEncoder, so spaces become plus signs; UTF-8 by default.
 */
package io.element.android.libraries.androidutils.text

import java.net.URLEncoder
import java.nio.charset.Charset

fun String.urlEncoded(charset: Charset = Charsets.UTF_8): String {
    return URLEncoder.encode(this, charset.name())
}
