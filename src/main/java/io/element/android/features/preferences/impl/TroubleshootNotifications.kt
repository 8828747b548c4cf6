package io.element.android.features.preferences.impl

import kotlinx.parcelize.Parcelize

/** The notification troubleshooting, opened from the notification settings or by the entry point's target. */
@Parcelize
data object TroubleshootNotifications : PreferencesFlowNode.NavTarget
