package io.element.android.features.licenses.impl.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/** One library the app is built with, as the build's list of artifacts (`licensee/artifacts.json`) tells it. */
@Parcelize
@Serializable
data class DependencyLicenseItem(
    val groupId: String,
    val artifactId: String,
    val version: String,
    val name: String? = null,
    val licenses: List<License> = emptyList(),
) : Parcelable {
    val safeName: String get() = name?.takeIf { it.isNotBlank() } ?: "$groupId:$artifactId"
}

@Parcelize
@Serializable
data class License(
    val name: String? = null,
    val url: String? = null,
) : Parcelable
