package io.element.android.libraries.teamchat.translate;

import java.util.ServiceLoader;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;

import timber.log.Timber;

public abstract class TeamChatTranslationEngines {
  public static final Lazy factory$delegate;

  static {
    // The factory is looked up on first use only and the result, possibly null, is kept for the
    // life of the process.
    factory$delegate = LazyKt.lazy(TeamChatTranslationEngines::load);
  }

  /** The engine factory the app ships, found as a service; null when there is none or it fails to load. */
  public static TeamChatTranslationEngineFactory load() {
    try {
      return CollectionsKt.firstOrNull(ServiceLoader.load(TeamChatTranslationEngineFactory.class, TeamChatTranslationEngineFactory.class.getClassLoader()));
    } catch (Throwable th) {
      Timber.Forest.w(th, "TeamChat: no translation engine");
      return null;
    }
  }
}
