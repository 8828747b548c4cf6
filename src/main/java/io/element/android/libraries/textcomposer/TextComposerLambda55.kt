/*
 * Bundles many unrelated no-argument callbacks into one Function0, where the integer id picks a
 * branch and the single captured value is cast to the type that branch needs. Each instance pairs
 * an id with the matching object; a mismatched pair fails with a ClassCastException at the cast.
 * Some branches run a side effect and return true or Unit. Others compute and return a value: an
 * avatar initial, link items gathered from chat messages, a user-agent string, wake locks, shared
 * preferences, and a catalog and a password set read from app assets. The class keeps no state of
 * its own between calls.
 */
package io.element.android.libraries.textcomposer

import android.content.Context
import android.os.Build
import android.os.PowerManager
import androidx.compose.material3.TopAppBarState
import androidx.compose.runtime.mutableStateOf
import androidx.media3.exoplayer.ExoPlayer
import coil3.ImageLoader
import coil3.Uri
import coil3.compose.AsyncImagePainter
import coil3.network.NetworkFetcher
import com.bumble.appyx.navmodel.backstack.backpresshandler.PopBackPressHandler
import io.element.android.features.userprofile.impl.media.TeamChatSharedMediaNode
import io.element.android.libraries.core.filesafety.TeamChatLinkSafety
import io.element.android.libraries.designsystem.components.ProgressDialogType
import io.element.android.libraries.designsystem.components.async.AsyncIndicatorState
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.teamchat.TeamChatTourTarget
import io.element.android.libraries.designsystem.theme.TeamChatDynamicColorState
import io.element.android.libraries.designsystem.theme.TeamChatDynamicTheme
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerState
import io.element.android.libraries.htmlrenderer.api.ui.RenderContext
import io.element.android.libraries.matrix.impl.RustSdkMetadata
import io.element.android.libraries.matrix.ui.media.DefaultImageLoaderHolder
import io.element.android.libraries.mediaplayer.impl.DefaultMediaPlayer
import io.element.android.libraries.mediaplayer.impl.DefaultSimplePlayer
import io.element.android.libraries.mediaviewer.impl.gallery.links.TeamChatChatTexts
import io.element.android.libraries.mediaviewer.impl.gallery.links.TeamChatLinkExtractor
import io.element.android.libraries.mediaviewer.impl.gallery.links.TeamChatLinkItem
import io.element.android.libraries.network.useragent.DefaultUserAgentProvider
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStore
import io.element.android.libraries.push.impl.push.FetchPushForegroundService
import io.element.android.libraries.pushproviders.teamchat.TeamChatPushConnectionService
import io.element.android.libraries.roomselect.impl.RoomSelectState
import io.element.android.libraries.teamchat.DefaultTeamChatCatalogStore
import io.element.android.libraries.teamchat.DefaultTeamChatMediaDownloads
import io.element.android.libraries.teamchat.DefaultTeamChatPasswordChecker
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.TeamChatCatalog
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkApps
import io.element.android.libraries.ui.common.layout.ContentAvoidingLayoutData
import io.element.android.wysiwyg.view.models.LinkAction
import java.text.BreakIterator
import java.text.Normalizer
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.enums.EnumEntries
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.jsonObject
import okhttp3.OkHttpClient
import org.jsoup.nodes.Printer
import org.gallarel.rustcomponents.sdk.SearchService
import timber.log.Timber

/**
 * The id is fixed at construction, so every invoke of one instance takes the same branch and reads
 * the same captured value.
 */
class TextComposerLambda55(private val id: Int, private val value: Any) : Function0<Any?> {
    override fun invoke(): Any? {
        // Any id not matched below falls through to the LinkAction branch.
        when (this.id) {
            0 -> {
                (value as EndButtonParams).endButtonClick.invoke()
                return true
            }

            1 -> {
                (value as TeamChatSharedMediaNode).inputs.room.destroy()
                return Unit
            }

            2 -> {
                // The result is a flow derived from the nav model state, not a single value. Each
                // emitted state is passed to areThereStashedElements, so the flow re-evaluates
                // whenever the back stack changes.
                val applier = value as PopBackPressHandler<*>
                val navModel = applier.navModel
                val state = navModel.state
                return state.map(applier::areThereStashedElements)
            }

            3 -> {
                return (value as ProgressDialogType.Determinate).progress
            }

            4 -> {
                (value as AsyncIndicatorState).nextState()
                return Unit
            }

            5 -> {
                // Computes the uppercase first visible character of an avatar name. For example,
                // "@alice:server" skips the '@', leaving i = 1; the grapheme break after index 1
                // is 2, so substring(1, 2) is "a", which is returned as "A".
                val avatarData = value as AvatarData
                // Prefer a non-blank display name, then a non-room id, then "#"
                val name = avatarData.name?.takeIf { !it.isBlank() }
                    ?: avatarData.id.takeIf { !it.startsWith("!") }
                    ?: "#"
                val charAt = name[0]

                var i = 0
                // A leading '@', '#' or '+' is skipped only when another character follows it, so
                // a lone "#" keeps i = 0 and yields "#".
                if (charAt == '@' || charAt == '#' || charAt == '+') {
                    if (name.length > 1) {
                        i = 1
                    }
                }
                var charAt2 = name[i]
                // A left-to-right mark at the current position is stepped over so the initial is a
                // visible character.
                if (name.length >= 2 && '\u200e' == charAt2) {
                    charAt2 = name[i + 1]
                    i++
                }
                // Leading whitespace is skipped, but never past the last character.
                while (charAt2.isWhitespace() && name.length > i + 1) {
                    charAt2 = name[i + 1]
                    i++
                }
                // The character BreakIterator finds the end of the whole grapheme cluster starting
                // at i. This keeps an emoji or a letter with combining marks together instead of
                // cutting it after one UTF-16 unit.
                val characterInstance = BreakIterator.getCharacterInstance()
                characterInstance.setText(name)
                var iFollowing: Int? = null
                try {
                    // following throws IllegalArgumentException for an offset outside the text;
                    // that is swallowed here and leads to the fallback below, while coroutine
                    // cancellation is rethrown.
                    iFollowing = characterInstance.following(i)
                } catch (e: CancellationException) {
                    throw e
                } catch (th: Exception) {
                }
                // The break offset is used only if it lies between i and the string length.
                val nullable = if (iFollowing != null && i <= iFollowing && iFollowing <= name.length) iFollowing else null
                val strSubstring = if (nullable != null) {
                    name.substring(i, nullable)
                } else {
                    // Without a usable break, a position at or past the last character yields "#";
                    // otherwise one UTF-16 unit is taken.
                    if (i + 1 >= name.length) {
                        "#"
                    } else {
                        name.substring(i, i + 1)
                    }
                }
                // Locale.ROOT keeps the uppercasing independent of the device language.
                val upperCase = strSubstring.uppercase(Locale.ROOT)
                return upperCase
            }

            6 -> {
                val state2 = value as AsyncImagePainter.State.Error
                // Logs the throwable together with the failed state and result; nothing is
                // retried.
                state2.result.let { errorResult ->
                    Timber.Forest.e(
                        errorResult.throwable,
                        "Error loading avatar " + state2 + "\n" + errorResult
                    )
                }
                return Unit
            }

            7 -> {
                val topAppBarState = value as TopAppBarState
                // Collapses the app bar by zeroing both its offset limit and its current offset.
                // Each field is written only when it is not already zero.
                if (topAppBarState.heightOffsetLimit != 0.0f) {
                    topAppBarState.heightOffsetLimit = 0.0f
                }
                if (topAppBarState.heightOffset != 0.0f) {
                    topAppBarState.heightOffset = 0.0f
                }
                return Unit
            }

            8 -> {
                return (value as EnumEntries<*>).size
            }

            9 -> {
                val state3 = mutableStateOf(value as TeamChatTourTarget)
                return state3
            }

            10 -> {
                val themeColors = value as TeamChatDynamicTheme?
                TeamChatDynamicColorState.accent = themeColors?.accent
                return Unit
            }

            11 -> {
                return (value as DefaultEmojiPickerState).categories.size
            }

            12 -> {
                (value as RenderContext).onContentLayoutChange
                    .invoke(ContentAvoidingLayoutData.NotOverlapping)
                return Unit
            }

            13 -> {
                (value as SearchService).close()
                return Unit
            }

            14 -> {
                @Suppress("UNCHECKED_CAST")
                val builder = ((value as Printer).accum as () -> OkHttpClient)().newBuilder()
                return builder.build()
            }

            15 -> {
                val defaultImageLoaderHolder = value as DefaultImageLoaderHolder
                val delegate = defaultImageLoaderHolder.imageLoaderFactory.root as Context
                // The image loader is built on the factory's root object, used as the Context. Its
                // settings object is registered as a network fetcher factory for coil Uri values.
                val imageLoader = ImageLoader.Builder(delegate)
                imageLoader.components {
                    add(defaultImageLoaderHolder.imageLoaderFactory.settings as NetworkFetcher.Factory, Uri::class)
                }
                return imageLoader.build()
            }

            16 -> {
                val defaultMediaPlayer = value as DefaultMediaPlayer
                val simplePlayer = defaultMediaPlayer.player as DefaultSimplePlayer
                val p = simplePlayer.p
                // pause is called only when isPlaying reports true, so an idle player is left
                // alone.
                if (p.isPlaying()) {
                    p.pause()
                }
                return Unit
            }

            17 -> {
                val texts = value as TeamChatChatTexts
                // Collects one link item per safe URL, keeping message order and, within a
                // message, extraction order. URLs that fail the safety check or have no resolvable
                // host are dropped.
                val linkItems: MutableList<TeamChatLinkItem> = ArrayList<TeamChatLinkItem>()
                for (message in texts.messages) {
                    val body = message.body
                    val urls = TeamChatLinkExtractor.extract(body)
                    val list2: MutableList<TeamChatLinkItem> = ArrayList<TeamChatLinkItem>()
                    val it1 = urls
                    for (url in it1) {
                        val checked = TeamChatLinkSafety.safeUrlOrNull(url)
                        var host: String? = null
                        if (checked != null) {
                            host = TeamChatLinkSafety.realHost(checked)
                        }
                        val linkItem: TeamChatLinkItem?
                        if (checked == null || host == null) {
                            linkItem = null
                        } else {
                            val eventId = message.eventId
                            val hostWithoutWWW = host.removePrefix("www.")
                            // The label is the message text without any of its links
                            var labelSource = body
                            val it3 = TeamChatLinkExtractor.extract(body).iterator()
                            while (it3.hasNext()) {
                                val url2 = it3.next()
                                labelSource = labelSource.replace(url2, " ")
                                labelSource = labelSource.replace(url2.removePrefix("https://"), " ")
                            }
                            val cleanedUpLabel = "\\s+".toRegex().replace(labelSource, " ")
                                .trim()
                                .takeIf { cleaned -> cleaned.length >= 2 }
                            val displayLabel =
                                (cleanedUpLabel?.take(120) ?: url.substringAfter("://", url)
                                    .removePrefix("www.")
                                    .trimEnd('/')
                                    .take(120))
                            linkItem = TeamChatLinkItem(
                                eventId,
                                checked,
                                hostWithoutWWW,
                                displayLabel,
                                message.senderName,
                                message.dateSent
                            )
                        }
                        if (linkItem != null) {
                            list2.add(linkItem)
                        }
                    }
                    linkItems.addAll(list2)
                }
                return linkItems.toImmutableList()
            }

            18 -> {
                val exoPlayer = value as ExoPlayer
                // Acts as a single play button: pause while playing, and play otherwise. When
                // playback has reached the ended state, which Media3 numbers 4, it seeks back to
                // the start instead of playing.
                if (exoPlayer.isPlaying) {
                    exoPlayer.pause()
                } else if (exoPlayer.playbackState == 4) {
                    exoPlayer.seekTo(0L)
                } else {
                    exoPlayer.play()
                }
                return Unit
            }

            19 -> {
                val buildMeta = (value as DefaultUserAgentProvider).buildMeta
                // Strip accents and any other non-ASCII character from the application name
                val applicationName = Normalizer.normalize(buildMeta.applicationName, Normalizer.Form.NFD)
                    .replace("[^\\p{ASCII}]".toRegex(), "")
                val versionName = buildMeta.versionName
                val str3 = Build.MANUFACTURER
                val str4 = Build.MODEL
                val str5 = Build.VERSION.RELEASE
                val str6 = Build.DISPLAY
                val sdkGitSha = RustSdkMetadata.getSdkGitSha()
                // The result has the form "Name/version (maker model; Android release; display;
                // Sdk sha)".
                val b = StringBuilder()
                b.append(applicationName)
                b.append("/")
                b.append(versionName)
                b.append(" (")
                b.append(str3)
                b.append(" ")
                b.append(str4)
                b.append("; Android ")
                b.append(str5)
                b.append("; ")
                b.append(str6)
                b.append("; Sdk ")
                b.append(sdkGitSha)
                b.append(")")
                return b.toString()
            }

            20 -> {
                return (value as DefaultSessionPreferencesStore).dataStoreFile
            }

            21 -> {
                val fetchPushMonitor = value as FetchPushForegroundService
                // A partial wake lock keeps the CPU running while the screen may turn off.
                val powerManagerNewWakeLock =
                    (fetchPushMonitor.getSystemService("power") as PowerManager).newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK,
                        "FetchPushService:WakeLock"
                    )
                // With reference counting off, a single release frees the lock however many times
                // it was acquired.
                powerManagerNewWakeLock.setReferenceCounted(false)
                return powerManagerNewWakeLock
            }

            22 -> {
                // Same wake-lock setup as the branch above, but under its own tag.
                val transportPushMonitor = value as TeamChatPushConnectionService
                val powerManagerNewWakeLock2 =
                    (transportPushMonitor.getSystemService("power") as PowerManager).newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK,
                        "TeamChat:PushMessage"
                    )
                powerManagerNewWakeLock2.setReferenceCounted(false)
                return powerManagerNewWakeLock2
            }

            23 -> {
                val state4 = mutableStateOf((value as RoomSelectState).note)
                return state4
            }

            24 -> {
                val seedFile = value as DefaultTeamChatCatalogStore
                // The seed catalog is read from the bundled assets. Any failure, whether opening,
                // reading or parsing, is caught, logged, and replaced with an empty catalog at
                // revision 0.
                val catalogResult = runCatching {
                    seedFile.context.assets.open("teamchat/catalog-seed.json")
                        .bufferedReader()
                        .use { reader ->
                            TeamChatCatalog.fromJson(
                                seedFile.json.parseToJsonElement(reader.readText())
                                    .jsonObject
                            )
                        }
                }
                val orElse = catalogResult.getOrElse { error ->
                    Timber.Forest.w(error, "TeamChat: the built-in services catalog can't be read")
                    TeamChatCatalog(
                        emptyList(),
                        0L,
                        null,
                        false
                    )
                }
                // The catalog is rebuilt from either the parsed or the fallback result, with the
                // last argument always forced to true. The false in the fallback therefore never
                // reaches the caller.
                return TeamChatCatalog(
                    orElse.categories,
                    orElse.revision,
                    orElse.updatedTs,
                    true
                )
            }

            25 -> {
                val context: Context = (value as DefaultTeamChatMediaDownloads).context
                // Opens preferences in private mode under a fixed file name; the branches below do
                // the same with their own names.
                return context.getSharedPreferences(
                    "teamchat_media_downloads",
                    Context.MODE_PRIVATE
                )
            }

            26 -> {
                val checker = value as DefaultTeamChatPasswordChecker
                val lineSequence = runCatching {
                    // Each line is trimmed, blank lines are dropped, and duplicates collapse in
                    // the hash set.
                    checker.context.assets.open("teamchat/common_passwords.txt")
                        .bufferedReader()
                        .use { reader ->
                            reader.lineSequence()
                                .map { it.trim() }
                                .filter { it.isNotEmpty() }
                                .toHashSet()
                        }
                }
                // On failure only the exception's class name is logged, not its message.
                lineSequence.exceptionOrNull()?.let { error ->
                    Timber.Forest.w(
                        "TeamChat: could not read the common passwords list (" +
                            error.javaClass.simpleName + ")"
                    )
                }
                // A failed read yields an empty set rather than an error.
                return lineSequence.getOrElse { emptySet<String>() }
            }

            27 -> {
                val defaultTeamChatSecurityLevel = value as DefaultTeamChatSecurityLevel
                val context2: Context = defaultTeamChatSecurityLevel.context
                return context2.getSharedPreferences(
                    "teamchat_security_level",
                    Context.MODE_PRIVATE
                )
            }

            28 -> {
                val context3: Context = (value as DefaultTeamChatWorkApps).context
                return context3.getSharedPreferences(
                    "teamchat_work_apps",
                    Context.MODE_PRIVATE
                )
            }

            else -> {
                // Returns the current URL only for a SetLink action and null for any other
                // LinkAction. A value that is not a LinkAction fails the cast.
                return ((value as LinkAction) as? LinkAction.SetLink)?.currentUrl
            }
        }
    }
}
