/*
 * A deliberate mention in a message: one user, by id, or the whole room.
 */
package io.element.android.libraries.matrix.api.room

import io.element.android.libraries.matrix.api.core.UserId

sealed interface IntentionalMention {
    data class User(val userId: UserId) : IntentionalMention

    data object Room : IntentionalMention
}
