package io.element.android.features.teamchatoutbox.impl

import io.element.android.libraries.matrix.api.core.UserId
import java.security.MessageDigest

/** The account's name in the outbox's file and work names: the hex SHA-256 of the user id, which holds no dot or slash. */
fun UserId.teamChatOutboxAccountKey(): String =
    MessageDigest.getInstance("SHA-256").digest(value.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
