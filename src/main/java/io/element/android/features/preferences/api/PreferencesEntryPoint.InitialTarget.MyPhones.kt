/*
 * Declares MyPhones, a fieldless InitialTarget that Parcelize makes writable to Parcels.
 */
package io.element.android.features.preferences.api

import kotlinx.parcelize.Parcelize

@Parcelize
data object MyPhones : PreferencesEntryPoint.InitialTarget
