/*
 * Turns a new value from an edit control into a ChangeDraft event. classId picks which field of
 * the captured draft is replaced in a copy, and that copy is sent to the callback. Fields the case
 * does not touch keep the values of the draft captured at construction.
 */
package io.element.android.features.preferences.impl.teamchat.admin.apps

import io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent.ChangeDraft
import java.util.Locale

class TeamChatAdminAppsViewLambda10(
    private val draft: TeamChatWorkAppDraft,
    private val function: (TeamChatAdminAppsEvent) -> Unit,
    // Selects which draft field the new value is written to.
    private val classId: Int,
) : Function1<Any?, Unit> {
    /**
     * p1 is cast without a check. Ids 0 to 15 need a String and any other id needs a Boolean, or
     * the cast throws ClassCastException.
     */
    override fun invoke(p1: Any?): Unit = when (classId) {
        0 -> function(ChangeDraft(draft.copy(linkSuffix = p1 as String)))
        1 -> function(ChangeDraft(draft.copy(iconUrl = p1 as String)))
        2 -> function(ChangeDraft(draft.copy(minAppVersion = p1 as String)))
        3 -> function(ChangeDraft(draft.copy(versionName = p1 as String)))
        4 -> function(ChangeDraft(draft.copy(runtimeVersion = p1 as String)))
        5 -> function(ChangeDraft(draft.copy(versionCode = p1 as String)))
        6 -> function(ChangeDraft(draft.copy(url = p1 as String)))
        7 -> function(ChangeDraft(draft.copy(description = p1 as String)))
        8 -> function(ChangeDraft(draft.copy(note = p1 as String)))
        9 -> function(ChangeDraft(draft.copy(name = p1 as String)))
        // Writes minAppVersion, the same field as id 2.
        10 -> function(ChangeDraft(draft.copy(minAppVersion = p1 as String)))
        11 -> function(ChangeDraft(draft.copy(pluginId = p1 as String)))
        12 -> function(ChangeDraft(draft.copy(packageName = p1 as String)))
        // Lowercased with Locale.ROOT, so "MyApp" is stored as "myapp" whatever the device
        // language.
        13 -> function(ChangeDraft(draft.copy(id = (p1 as String).lowercase(Locale.ROOT))))
        // Writes url, the same field as id 6.
        14 -> function(ChangeDraft(draft.copy(url = p1 as String)))
        15 -> function(ChangeDraft(draft.copy(apkPath = p1 as String)))
        else -> function(
            ChangeDraft(
                draft.copy(required = p1 as Boolean),
            ),
        )
    }
}
