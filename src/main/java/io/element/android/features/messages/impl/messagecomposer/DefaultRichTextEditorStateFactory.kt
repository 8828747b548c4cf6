/*
 * Assembles a MessageComposerPresenter.MetroFactory from twenty-eight caller-supplied dependency
 * providers plus one more built here. The single static method passes every argument through
 * unchanged and in the same order, then appends a provider whose lambda yields null as the last
 * argument. Callers must match the positional order exactly, since most parameters share the type
 * Provider<*> and a swap would still compile.
 */
package io.element.android.features.messages.impl.messagecomposer

import dev.zacsweers.metro.provider
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.features.logout.impl.DefaultLogoutUseCase
import io.element.android.features.migration.impl.DefaultMigrationStore
import io.element.android.libraries.audio.impl.DefaultAudioFocus
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.libraries.mediaupload.impl.ImageCompressor
import io.element.android.libraries.slashcommands.impl.CommandParser
import io.element.android.libraries.teamchat.DefaultTeamChatIntro

object DefaultRichTextEditorStateFactory {
    /**
     * Builds a [MessageComposerPresenter.MetroFactory], supplying its last provider from a default lambda.
     */
    @JvmStatic
    fun `create$default`(
        audioFocusFactory: Provider<*>,
        instanceFactory1: InstanceFactory<*>,
        teamChatIntroFactory1: Provider<*>,
        commandParserFactory1: Provider<*>,
        sessionCacheFactory1: Provider<*>,
        sessionCacheFactory2: Provider<*>,
        provider1: Provider<*>,
        provider2: Provider<*>,
        provider3: Provider<*>,
        provider4: Provider<*>,
        migrationStoreFactory: Provider<*>,
        permalinkParserFactory: Provider<*>,
        provider5: Provider<*>,
        instanceFactory2: InstanceFactory<*>,
        testPushFactory: Provider<*>,
        intentResolverFactory: Provider<*>,
        commandParserFactory2: Provider<*>,
        logoutUseCaseFactory: Provider<*>,
        commandParserFactory3: Provider<*>,
        provider6: Provider<*>,
        notificationTestFactory: Provider<*>,
        provider7: Provider<*>,
        provider8: Provider<*>,
        provider9: Provider<*>,
        imageCompressorFactory: Provider<*>,
        provider10: Provider<*>,
        teamChatIntroFactory2: Provider<*>,
        provider11: Provider<*>,
    ): MessageComposerPresenter.MetroFactory {
        // Default for the last dependency: whoever resolves the resulting provider gets null
        // rather than a constructed instance.
        val lambda: () -> Any? = { null }
        // The safe cast keeps the lambda itself if it already implements Provider; otherwise as?
        // yields null and the elvis falls back to provider(lambda), so defaultProvider is never
        // null.
        val defaultProvider = (lambda as Any) as? Provider<*> ?: provider(lambda)
        // Argument order mirrors the parameter list, with defaultProvider appended as the
        // twenty-ninth argument.
        return MessageComposerPresenter.MetroFactory(
            audioFocusFactory,
            instanceFactory1,
            teamChatIntroFactory1,
            commandParserFactory1,
            sessionCacheFactory1,
            sessionCacheFactory2,
            provider1,
            provider2,
            provider3,
            provider4,
            migrationStoreFactory,
            permalinkParserFactory,
            provider5,
            instanceFactory2,
            testPushFactory,
            intentResolverFactory,
            commandParserFactory2,
            logoutUseCaseFactory,
            commandParserFactory3,
            provider6,
            notificationTestFactory,
            provider7,
            provider8,
            provider9,
            imageCompressorFactory,
            provider10,
            teamChatIntroFactory2,
            provider11,
            defaultProvider,
        )
    }
}
