@file:JvmName("BooleansKt")

package io.element.android.libraries.core.bool

/** A missing value counts as false. */
fun Boolean?.orFalse(): Boolean = this ?: false
