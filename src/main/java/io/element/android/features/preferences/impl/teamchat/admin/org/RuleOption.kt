package io.element.android.features.preferences.impl.teamchat.admin.org

import androidx.compose.runtime.Composable

import io.element.android.libraries.designsystem.components.preferences.DropdownOption

/** A dropdown option pairing a rule value with its label. */
data class RuleOption<T>(
    val value: T,
    val label: String,
) : DropdownOption {
    /**
     * The label is returned as stored, so it must already be the text to show.
     */
    @Composable
    override fun getText(): String = label
}
