/*
 * Keeps the translation state of one room's messages: a map from event to what its block shows,
 * plus the single prompt shown when a translation can't be shown. runTranslation asks the
 * translator for the user's first locale and either stores a Translated item or clears the event's
 * item and sets a prompt. On NeedsDownload it also remembers the message as pending, so the
 * expected order is runTranslation, then confirmDownload or dismissPrompt. confirmDownload
 * downloads the packs in the room's coroutine scope and then runs the translation again; toggle
 * flips a stored translation.
 */
package io.element.android.features.messages.impl.translate

import androidx.compose.runtime.staticCompositionLocalOf
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.teamchat.translate.DefaultTeamChatTranslation
import io.element.android.libraries.teamchat.translate.TeamChatTranslationPacks
import io.element.android.libraries.teamchat.translate.TeamChatTranslator
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toPersistentMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Per-room TeamChat message translation state, bound to the room's own coroutine scope.
 */
class TeamChatMessageTranslations(
    private val translation: DefaultTeamChatTranslation,
    room: BaseRoom,
) {
    /** The most recent message waiting on its pack download. */
    private data class Pending(val eventId: EventId, val text: String, val packs: TeamChatTranslationPacks)

    /**
     * Work started by confirmDownload runs here, so it is bound to the room's lifetime rather than
     * to the caller's.
     */
    private val coroutineScope = room.roomCoroutineScope

    /**
     * Each change replaces the whole map through update, so collectors always see a new immutable
     * snapshot.
     */
    val mutableItems =
        MutableStateFlow<ImmutableMap<EventId, TeamChatTranslationItem>>(persistentMapOf())
    val items: StateFlow<ImmutableMap<EventId, TeamChatTranslationItem>> = mutableItems.asStateFlow()

    private val mutablePrompt = MutableStateFlow<TeamChatTranslationPrompt?>(null)
    val prompt: StateFlow<TeamChatTranslationPrompt?> = mutablePrompt.asStateFlow()

    /**
     * Holds at most one message: a later NeedsDownload outcome replaces an earlier one that was
     * never confirmed or dismissed.
     */
    private var pending: Pending? = null

    suspend fun runTranslation(eventId: EventId, body: String) {
        // The first configured locale is both the translation target and the language used for
        // display names; the elvis falls back to Locale.getDefault() when no locale is returned.
        val locale = translation.context.resources.configuration.locales[0]
            ?: Locale.getDefault()
        // Only a Translated outcome leaves an item for the event; every other branch removes it
        // and sets a prompt instead. A source name is the language's display name in the user's
        // locale with its first letter capitalised. For example, "de" shown to an English user
        // becomes "German", and a tag with no display name stays as the tag itself.
        when (val outcome = (translation.`translator$delegate`.value as TeamChatTranslator).translate(body, locale.toLanguageTag())) {
            is TeamChatTranslator.Outcome.Translated -> setItem(
                eventId,
                TeamChatTranslationItem.Translated(
                    text = outcome.text,
                    fromLanguage = Locale.forLanguageTag(outcome.from)
                        .getDisplayLanguage(locale)
                        .ifEmpty { outcome.from }
                        .replaceFirstChar { if (it.isLowerCase()) it.titlecase(locale) else it.toString() },
                    showingOriginal = false,
                ),
            )
            is TeamChatTranslator.Outcome.NeedsDownload -> {
                // Clearing the item makes the message show its original text while the prompt is
                // open.
                removeItem(eventId)
                pending = Pending(eventId, body, outcome.packs)
                val names = outcome.packs.languages.map { tag ->
                    Locale.forLanguageTag(tag).getDisplayLanguage(locale).ifEmpty { tag }
                        .replaceFirstChar { if (it.isLowerCase()) it.titlecase(locale) else it.toString() }
                }.toImmutableList()
                // The size estimate is a flat 30 per language, so two packs give 60.
                mutablePrompt.value = TeamChatTranslationPrompt.Download(
                    approximateSizeMb = outcome.packs.languages.size * 30,
                    languageNames = names,
                )
            }
            is TeamChatTranslator.Outcome.DownloadBlockedByTor -> {
                // This branch does not set pending, unlike the download branch.
                removeItem(eventId)
                val names = outcome.packs.languages.map { tag ->
                    Locale.forLanguageTag(tag).getDisplayLanguage(locale).ifEmpty { tag }
                        .replaceFirstChar { if (it.isLowerCase()) it.titlecase(locale) else it.toString() }
                }.toImmutableList()
                mutablePrompt.value = TeamChatTranslationPrompt.BlockedByTor(names)
            }
            is TeamChatTranslator.Outcome.DownloadBlockedBySecurityLevel -> {
                removeItem(eventId)
                val names = outcome.packs.languages.map { tag ->
                    Locale.forLanguageTag(tag).getDisplayLanguage(locale).ifEmpty { tag }
                        .replaceFirstChar { if (it.isLowerCase()) it.titlecase(locale) else it.toString() }
                }.toImmutableList()
                mutablePrompt.value = TeamChatTranslationPrompt.BlockedBySecurityLevel(names)
            }
            is TeamChatTranslator.Outcome.SameLanguage -> {
                removeItem(eventId)
                mutablePrompt.value = TeamChatTranslationPrompt.SameLanguage
            }
            TeamChatTranslator.Outcome.UnknownLanguage -> {
                removeItem(eventId)
                mutablePrompt.value = TeamChatTranslationPrompt.UnknownLanguage
            }
            is TeamChatTranslator.Outcome.UnsupportedLanguage -> {
                removeItem(eventId)
                mutablePrompt.value = TeamChatTranslationPrompt.UnsupportedLanguage
            }
            TeamChatTranslator.Outcome.Failed -> {
                removeItem(eventId)
                mutablePrompt.value = TeamChatTranslationPrompt.Failed
            }
        }
    }

    /**
     * The user agreed to download the packs of the pending message: its block shows the download ([wifiOnly] tells
     * whether it waits for Wi-Fi), then the message is translated again, or the download failure is told.
     */
    fun confirmDownload(wifiOnly: Boolean) {
        mutablePrompt.value = null
        // With nothing pending, the prompt still closes, but no item or download is started.
        val download = pending ?: return
        // Cleared before launching, so a repeated confirm returns at the line above instead of
        // downloading twice.
        pending = null
        // The block shows the download state until the coroutine below replaces or removes it.
        setItem(download.eventId, TeamChatTranslationItem.DownloadingPacks(wifiOnly))
        coroutineScope.launch {
            val translator = translation.`translator$delegate`.value as TeamChatTranslator
            if (translator.download(download.packs, consented = true)) {
                // The second run can again end in any outcome, including another prompt.
                runTranslation(download.eventId, download.text)
            } else {
                removeItem(download.eventId)
                // The item is removed first, so the message returns to its original text when the
                // failure is shown.
                mutablePrompt.value = TeamChatTranslationPrompt.DownloadFailed
            }
        }
    }

    /** Closes the prompt; a message waiting on its packs is not translated. */
    fun dismissPrompt() {
        mutablePrompt.value = null
        // Dropping pending means a later confirmDownload finds nothing to download.
        pending = null
    }

    /** Switches the message of [eventId] between its translation and its original text. */
    fun toggle(eventId: EventId) {
        // Returning the unchanged map leaves the flow as it is when the event has no Translated
        // item, for example while it is downloading.
        mutableItems.update { map ->
            val item = map[eventId] as? TeamChatTranslationItem.Translated ?: return@update map
            (map + (eventId to item.copy(showingOriginal = !item.showingOriginal))).toPersistentMap()
        }
    }

    fun setItem(
        eventId: EventId,
        item: TeamChatTranslationItem,
    ) {
        // Replaces any earlier item for the same event.
        mutableItems.update { map ->
            (map + (eventId to item)).toPersistentMap()
        }
    }

    private fun removeItem(eventId: EventId) {
        // Removing an event that has no item yields an equal map.
        mutableItems.update { map ->
            (map - eventId).toPersistentMap()
        }
    }

    /**
     * Each invoke asks both providers again and builds a new instance through newInstance.
     */
    class MetroFactory(
        private val translation: Provider<DefaultTeamChatTranslation>,
        private val room: Provider<BaseRoom>,
    ) : Factory<TeamChatMessageTranslations> {
        override fun invoke(): TeamChatMessageTranslations = newInstance(translation.invoke(), room.invoke())

        companion object {
            fun create(translation: Provider<DefaultTeamChatTranslation>, room: Provider<BaseRoom>): MetroFactory = MetroFactory(translation, room)

            fun newInstance(translation: DefaultTeamChatTranslation, room: BaseRoom) = TeamChatMessageTranslations(translation, room)
        }
    }
}

/** The room's translations, for the message bodies below the screen that provides them; null: none. */
internal val LocalTeamChatMessageTranslations = staticCompositionLocalOf<TeamChatMessageTranslations?> { null }
