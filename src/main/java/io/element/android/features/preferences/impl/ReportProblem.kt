package io.element.android.features.preferences.impl

import kotlinx.parcelize.Parcelize

/** The problem report screen, which the settings list's report-a-problem row opens. */
@Parcelize
data object ReportProblem : PreferencesFlowNode.NavTarget
