package io.element.android.libraries.pushstore.impl.clientsecret

import android.content.Context
import androidx.core.content.edit
import io.element.android.libraries.di.annotations.ApplicationContext
import io.element.android.libraries.matrix.api.core.SessionId
import java.util.UUID

/**
 * The secret that travels with each push of an account, so that a received push is told apart by
 * account without naming the account to the gateway.
 */
class DefaultPushClientSecret(
    @ApplicationContext context: Context,
) {
    private val preferences = context.getSharedPreferences("push_client_secrets", Context.MODE_PRIVATE)

    /** The account's secret, made the first time it is asked for. */
    fun getSecretForUser(userId: SessionId): String = preferences.getString(userId.value, null)
        ?: UUID.randomUUID().toString().also { preferences.edit { putString(userId.value, it) } }

    fun getUserIdFromSecret(clientSecret: String): SessionId? =
        preferences.all.entries.firstOrNull { it.value == clientSecret }?.key?.let(::SessionId)
}
