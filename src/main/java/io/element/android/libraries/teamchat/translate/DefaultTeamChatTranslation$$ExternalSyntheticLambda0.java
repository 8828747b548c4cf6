package io.element.android.libraries.teamchat.translate;

import android.content.Context;

import kotlin.jvm.functions.Function0;

import timber.log.Timber;

public final class DefaultTeamChatTranslation$$ExternalSyntheticLambda0 implements Function0 {
  public final int classId;
  public final DefaultTeamChatTranslation translation;

  public DefaultTeamChatTranslation$$ExternalSyntheticLambda0(DefaultTeamChatTranslation instance, int i) {
    this.classId = i;
    this.translation = instance;
  }

  @Override
  public final Object invoke() {
    // Case 0 builds the translator; any other id answers whether the current security policy
    // allows downloading translation packs.
    int id = this.classId;

    DefaultTeamChatTranslation translation = this.translation;
    switch (id) {
      case 0:
        {
          // Any error while creating the engine is logged and leaves the translator without one.
          Context context = translation.context;
          TeamChatTranslationEngine file = null;
          TeamChatTranslationEngineFactory factory;
          // When the factory is null or throws, file stays null and a translator is still
          // returned, just without an engine.
          try {
            factory = (TeamChatTranslationEngineFactory) TeamChatTranslationEngines.factory$delegate.getValue();
            if (factory != null) {
              Context appContext = context.getApplicationContext();
              appContext.getClass();
              file = factory.create(appContext);
            }
          } catch (Throwable throwable) {
            Timber.Forest.w(throwable, "TeamChat: could not create the translation engine");
          }

          // The translator gets the id-1 lambda so it can ask the policy afresh each time rather
          // than keep one answer.
          DefaultTeamChatTranslation$$ExternalSyntheticLambda0 lambda = new DefaultTeamChatTranslation$$ExternalSyntheticLambda0(translation, 1);
          TeamChatTranslator teamchattranslator = new TeamChatTranslator(file, lambda);
          return teamchattranslator;
        }
      default:
        boolean allowed = translation.securityLevel.getCurrentPolicy().getAllowsTranslationPackDownload();
        Boolean bool = Boolean.valueOf(allowed);
        return bool;
    }
  }
}
