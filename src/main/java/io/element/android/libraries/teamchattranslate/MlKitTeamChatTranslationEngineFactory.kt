package io.element.android.libraries.teamchattranslate

import io.element.android.libraries.teamchat.translate.TeamChatTranslationEngineFactory

/** Translation engine factory backed by ML Kit. */
class MlKitTeamChatTranslationEngineFactory : TeamChatTranslationEngineFactory
