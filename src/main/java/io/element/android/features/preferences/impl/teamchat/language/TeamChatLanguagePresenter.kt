/*
 * Presents the app language choice and applies changes through AppCompat's per-app locale API. It
 * reads the first application locale once, turns it into an option with fromTag, and keeps it as
 * Compose state. A SetLanguage event first writes the new locale list and then updates that state,
 * so the screen recomposes with the chosen option.
 */
package io.element.android.features.preferences.impl.teamchat.language

import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.core.os.LocaleListCompat
import dev.zacsweers.metro.Inject
import io.element.android.libraries.architecture.Presenter
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

@Inject
class TeamChatLanguagePresenter : Presenter<TeamChatLanguageState> {
    @Composable
    override fun present(): TeamChatLanguageState {
        // remember keeps this value across recompositions, so after the first read only eventSink
        // changes it.
        var current by remember { mutableStateOf(DefaultTeamChatAppLanguage.fromTag(currentTag())) }

        fun eventSink(event: TeamChatLanguageEvents) {
            when (event) {
                is TeamChatLanguageEvents.SetLanguage -> {
                    val tag = event.language.tag
                    // A null tag means following the system language: an empty locale list clears
                    // the app-specific locale.
                    if (tag == null) {
                        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
                    } else {
                        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(tag))
                    }
                    current = event.language
                }
            }
        }

        return TeamChatLanguageState(current = current, eventSink = ::eventSink)
    }

    private fun currentTag(): String? {
        // First application locale, or null when the app follows the system language.
        val locales = AppCompatDelegate.getApplicationLocales()
        // Only the first locale counts. toLanguageTag gives a tag such as "de-DE", which fromTag
        // trims to "de".
        return if (locales.isEmpty.not()) locales.get(0)?.toLanguageTag() else null
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
    ) : Factory<TeamChatLanguagePresenter> {
        /**
         * The presenter takes no constructor arguments, so each invoke builds a new instance.
         */
        override fun invoke(): TeamChatLanguagePresenter = TeamChatLanguagePresenter()
    }
}
