package io.element.android.libraries.teamchat.translate;

/** Creates the phone's own translation engine. */
public interface TeamChatTranslationEngineFactory {
    TeamChatTranslationEngine create(android.content.Context context);
}
