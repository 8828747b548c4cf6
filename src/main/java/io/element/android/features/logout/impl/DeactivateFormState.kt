/*
 * Holds the deactivation form's erase-data choice and password, kept immutable and able to be
 * written to a Parcel.
 */
package io.element.android.features.logout.impl

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

import kotlin.jvm.JvmField

@Parcelize
data class DeactivateFormState(
    val eraseData: Boolean,
    val password: String,
) : Parcelable {
    companion object {
        /**
         * A single shared starting instance. Use copy() to change a field.
         */
        @JvmField
        val Default = DeactivateFormState(
            eraseData = false,
            password = "",
        )
    }
}
