package io.element.android.features.lockscreen.impl.disguise

/** What [TeamChatDisguiseActivity] takes from the application's graph: it sets the activity's disguise and unlocker. */
interface TeamChatDisguiseBindings {
    fun inject(activity: TeamChatDisguiseActivity)
}
