/*
 * Holds the optional enforce_element_pro flag, decoded with kotlinx.serialization; it stays null
 * when the key is absent.
 */
package io.element.android.features.enterprise.impl

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MinimalEnterpriseConfig(
    @SerialName("enforce_element_pro")
    val enforceElementPro: Boolean? = null,
)
