/*
 * A device id string, printed as its bare value.
 */
package io.element.android.libraries.matrix.api.core

data class DeviceId(
    @JvmField val value: String,
) {
    override fun toString(): String = value
}
