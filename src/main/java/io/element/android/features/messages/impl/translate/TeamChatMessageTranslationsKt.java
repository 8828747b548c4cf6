/*
 * Declares a static CompositionLocal for per-event message translations, created once in the
 * static initializer with a default factory used when no value is provided.
 */
package io.element.android.features.messages.impl.translate;

import androidx.compose.runtime.StaticProvidableCompositionLocal;

import io.element.android.features.poll.impl.create.CreatePollNode$$ExternalSyntheticLambda1;

/**
 * Per-event translation overlay for Team Chat, exposed through a CompositionLocal.
 */
public abstract class TeamChatMessageTranslationsKt {
    public static final StaticProvidableCompositionLocal LocalTeamChatMessageTranslations;

    static {
        CreatePollNode$$ExternalSyntheticLambda1 defaultFactory = new CreatePollNode$$ExternalSyntheticLambda1(7);
        // Changing a provided value recomposes the whole subtree beneath the provider.
        LocalTeamChatMessageTranslations = new StaticProvidableCompositionLocal(0, defaultFactory);
    }
}
