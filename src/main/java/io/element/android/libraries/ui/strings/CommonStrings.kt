package io.element.android.libraries.ui.strings

/** The app's shared strings (actions, common words); they live in the app's one R. */
typealias CommonStrings = app.teamchat.android.R.string
