package io.element.android.libraries.designsystem.components.avatar

import androidx.compose.runtime.Immutable

/** Who or what an avatar stands for: its [id], display [name], picture [url] and [size]. */
@Immutable
data class AvatarData(
    val id: String,
    val name: String?,
    val url: String? = null,
    val size: AvatarSize,
) {
    /** The letter drawn when there is no picture: the first letter of the name, else of the id. */
    val initialLetter: String
        get() {
            val source = name?.takeIf { it.isNotBlank() } ?: id
            val start = source.trimStart('@', '#', '!')
            return start.firstOrNull()?.uppercase() ?: "?"
        }
}
