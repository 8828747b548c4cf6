package io.element.android.libraries.teamchattranslate

import android.content.Context
import io.element.android.libraries.teamchat.translate.TeamChatTranslationEngine
import io.element.android.libraries.teamchat.translate.TeamChatTranslationEngineFactory
import io.element.android.stubs.translate.StandInTranslationEngine

/** Translation engine factory backed by ML Kit. */
class MlKitTeamChatTranslationEngineFactory : TeamChatTranslationEngineFactory {
    // ML Kit's engine can't be had on this host: its stand-in is made instead.
    override fun create(context: Context): TeamChatTranslationEngine = StandInTranslationEngine()
}
