package io.element.android.libraries.slashcommands.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider

/**
 * The room's slash commands as the composer meets them: [parse] tells whether a typed message is a command and
 * [proceed] carries one out in the room through the room's [CommandExecutor].
 */
class DefaultSlashCommandService(
    private val commandParser: CommandParser,
    private val commandExecutor: CommandExecutor,
) {
    fun parse(text: String): ParsedCommand = commandParser.parse(text)

    suspend fun proceed(command: ParsedCommand, timeline: Timeline): Result<Unit> = commandExecutor.execute(command, timeline)

    /**
     * The room graph's factory. Besides the parser and the executor the graph hands over the app's strings,
     * preferences and feature flags; none of them is read here (the parser and the executor take what they need).
     */
    class MetroFactory(
        /** The first commit's shared factory (`CommandParser$MetroFactory`, classId 0) builds it. */
        private val commandParser: Provider<*>,
        /** The first commit's shared executor factory (`CommandExecutor$MetroFactory`, classId 0) builds it. */
        private val commandExecutor: Provider<*>,
        @Suppress("unused") private val stringProvider: Provider<AndroidStringProvider>,
        @Suppress("unused") private val appPreferencesStore: Provider<DefaultAppPreferencesStore>,
        @Suppress("unused") private val featureFlagService: Provider<DefaultFeatureFlagService>,
    ) : Factory<DefaultSlashCommandService> {
        override fun invoke(): DefaultSlashCommandService = newInstance(commandParser.invoke() as CommandParser, commandExecutor.invoke() as CommandExecutor)

        companion object {
            fun newInstance(commandParser: CommandParser, commandExecutor: CommandExecutor) =
                DefaultSlashCommandService(commandParser, commandExecutor)
        }
    }
}
