package io.element.android.features.rageshake.impl.rageshake

import androidx.datastore.preferences.core.booleanPreferencesKey

/** The preference that turns shake-to-report on or off; written by the rageshake store's setIsEnabled. */
@JvmField
val enabledKey = booleanPreferencesKey("enabled")
