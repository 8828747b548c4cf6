/*
 * Holds one coroutine body class whose classId picks one of many unrelated suspend blocks, each
 * reading its inputs from the two captured slots l0 and block. Callers build an instance, then
 * invoke passes through create to make a fresh copy bound to the call's argument and runs
 * invokeSuspend on it. The branches do different jobs. They write or read stored preferences and
 * settings, and publish results into state flows. They probe a proxy over a socket, map composer
 * suggestions, look up cache snapshots, and start a map runtime loop or install GeoJSON data under
 * locks. Every branch first rethrows a failed resume result and finishes without suspending.
 */
package kotlinx.coroutines

import _COROUTINE.ArtificialStackFramesUnsafe
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.TypedValue
import androidx.compose.runtime.MutableState
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.RemoteInput.Api26Impl
import androidx.core.os.BuildCompat.Api30Impl
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import coil3.decode.DecodeUtils
import coil3.disk.DiskLruCache
import coil3.disk.RealDiskCache
import coil3.disk.RealDiskCache.RealSnapshot
import coil3.request.SuccessResult
import io.element.android.appnav.root.RootPresenter
import io.element.android.libraries.androidutils.diff.DiffCacheUpdater
import io.element.android.libraries.matrix.api.tracing.LogLevel
import io.element.android.libraries.matrix.impl.media.RustMediaFile
import io.element.android.libraries.mediaplayer.api.MediaPlayer
import io.element.android.libraries.mediaplayer.impl.DefaultMediaPlayer
import io.element.android.libraries.preferences.api.store.TeamChatWallpaper
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStoreKt
import io.element.android.libraries.preferences.impl.store.DefaultTeamChatWallpaperStoreKt
import io.element.android.libraries.push.impl.notifications.channels.DefaultNotificationChannels
import io.element.android.libraries.push.impl.notifications.conversations.DefaultNotificationConversationService
import io.element.android.libraries.push.impl.store.DefaultPushDataStore
import io.element.android.libraries.roomselect.api.RoomSelectMode
import io.element.android.libraries.roomselect.impl.RoomSelectSearchDataSource
import io.element.android.libraries.teamchat.DefaultTeamChatChatSafety
import io.element.android.libraries.teamchat.DefaultTeamChatDataSaver
import io.element.android.libraries.teamchat.DefaultTeamChatMediaDownloads
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.TeamChatMediaDownloads
import io.element.android.libraries.teamchat.TeamChatNetworkPrivacy
import io.element.android.libraries.teamchat.TeamChatProxyEndpoint
import io.element.android.libraries.teamchat.TeamChatProxySettings
import io.element.android.libraries.teamchat.TeamChatSecurityLevel
import io.element.android.libraries.teamchat.TeamChatTorStatus
import io.element.android.libraries.textcomposer.model.Suggestion
import io.element.android.libraries.textcomposer.model.SuggestionType
import io.element.android.libraries.voiceplayer.api.VoiceMessageAutoPlayItem
import io.element.android.libraries.voiceplayer.impl.DefaultVoiceMessageAutoPlay
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket
import java.util.concurrent.CancellationException
import kotlin.Pair
import kotlin.Result
import kotlin.ResultKt
import kotlin.collections.ArraysKt
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jdk7.AutoCloseableKt
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.text.Charsets
import kotlin.text.StringsKt
import kotlin.text.StringsKt__StringsJVMKt
import kotlinx.coroutines.flow.StateFlowImpl
import kotlinx.io.files.Path
import me.saket.telephoto.subsamplingimage.ResourceImageSource
import okhttp3.internal.http1.HeadersReader
import okio.ByteString.Companion.encodeUtf8
import okio.internal.`ResourceFileSystem$$ExternalSyntheticLambda0`
import org.maplibre.compose.camera.CameraMoveReason
import org.maplibre.compose.camera.CameraState
import org.maplibre.compose.layers.`AnchorKt$$ExternalSyntheticLambda0`
import org.maplibre.compose.map.MapExtent
import org.maplibre.compose.map.MlnFfiMapRuntimeLoop
import org.maplibre.compose.map.MlnFfiMapSession
import org.maplibre.compose.map.MlnFfiMapSessionKt
import org.maplibre.compose.mlnffi.MlnFfiLock
import org.maplibre.compose.sources.GeoJsonData
import org.maplibre.compose.sources.GeoJsonSource
import org.maplibre.compose.sources.`Source$$ExternalSyntheticLambda2`
import org.maplibre.nativeffi.runtime.RuntimeEventMask
import org.maplibre.nativeffi.style.GeoJsonSourceDataHandle
import sun.misc.Unsafe
import timber.log.Timber
import uniffi.wysiwyg_composer.MenuAction
import uniffi.wysiwyg_composer.PatternKey
import uniffi.wysiwyg_composer.SuggestionPattern

// Several suspend lambda bodies share this class; classId selects which one runs.
class `InterruptibleKt$runInterruptible$2`(
    var l0: Any?,
    val block: Any?,
    continuation: Continuation<Any?>?,
    val classId: Int,
) : SuspendLambda(2, continuation), Function2<Any?, Continuation<Any?>, Any?> {

    /**
     * Builds an instance whose l0 starts as null; create fills l0 later for the classIds that take
     * the call argument.
     */
    constructor(block: Any?, continuation: Continuation<Any?>?, classId: Int) :
        this(null, block, continuation, classId)

    /**
     * Returns a new instance so each call runs on its own copy and never mutates this one. For
     * classIds 0, 1, 2, 3, 5, 6, 8, 9, 11 and 12 the new copy gets value as its l0. Every other
     * classId copies this instance's l0 and ignores value. For example, classId 1 called with a
     * MutablePreferences gets that object as l0, while classId 13 keeps the MenuAction it was
     * built with.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<*> {
        val o1 = block
        return when (classId) {
            0, 1, 2, 3, 5, 6, 8, 9, 11, 12 -> {
                val o2 = `InterruptibleKt$runInterruptible$2`(
                    o1,
                    completion as Continuation<Any?>?,
                    classId,
                )
                o2.l0 = value
                o2
            }
            // These lambdas keep their captured first value instead of the new argument
            else -> `InterruptibleKt$runInterruptible$2`(
                l0,
                o1,
                completion as Continuation<Any?>?,
                classId,
            )
        }
    }

    /**
     * Runs the body right away through create and invokeSuspend. Only classIds 0, 4, 12, 14, 16
     * and 17 hand back the body's result. All other classIds return Unit, and whatever the body
     * produced is dropped.
     */
    override fun invoke(
        p1: Any?,
        p2: Continuation<Any?>,
    ): Any? {
        val unit = Unit
        return when (classId) {
            0, 4, 12, 14, 16, 17 ->
                (create(p1, p2) as `InterruptibleKt$runInterruptible$2`).invokeSuspend(unit)
            else -> {
                (create(p1, p2) as `InterruptibleKt$runInterruptible$2`).invokeSuspend(unit)
                unit
            }
        }
    }

    /**
     * Dispatches on classId. Each branch calls throwOnFailure first, so a failed resume result is
     * rethrown before any work starts. Every branch returns directly and none suspends.
     */
    public override fun invokeSuspend(result: Any?): Any? {
        try {
            var o1: Any? = null
            when (classId) {
                // Runs the blocking function on the calling thread and ties it to cancellation of
                // the scope's job.
                0 -> {
                    val scope = l0 as kotlinx.coroutines.CoroutineScope
                    ResultKt.throwOnFailure(result)
                    val coroutineContext: CoroutineContext = scope.coroutineContext
                    val function = block as Function0<*>
                    try {
                        val state = ThreadState()
                        // Registers state as a completion handler on the context's job and keeps
                        // the returned handle in cancelHandle.
                        state.cancelHandle = AwaitKt.invokeOnCompletion(
                            AwaitKt.getJob(coroutineContext),
                            true,
                            state,
                        )
                        // Spins on the volatile state field. A value of 0 is confirmed by a
                        // compare-and-swap and is retried if the swap fails. The values 2 and 3
                        // fall straight through to running the block. Any other value goes to
                        // invalidState and then throws.
                        while (true) {
                            val unsafe: Unsafe = ArtificialStackFramesUnsafe.unsafe
                            val l = ThreadState.`_state$volatile$FU$offset`
                            val intVolatile = unsafe.getIntVolatile(state, l)
                            if (intVolatile != 0) {
                                if (intVolatile != 2 && intVolatile != 3) {
                                    ThreadState.invalidState(intVolatile)
                                    throw NullPointerException()
                                }
                            } else if (!unsafe.compareAndSwapInt(
                                    state,
                                    l,
                                    intVolatile,
                                    0,
                                )
                            ) {
                                continue
                            }
                            try {
                                // The block's return value becomes this branch's result, and
                                // invoke passes it on for classId 0.
                                return function.invoke()
                            } finally {
                                // Clears the interrupt state whether the block returned or threw,
                                // before control leaves this branch.
                                state.clearInterrupt()
                            }
                        }
                    } catch (e: InterruptedException) {
                        // An interrupt during the block is reported as cancellation, with the
                        // original InterruptedException kept as its cause.
                        throw CancellationException(
                            "Blocking call was interrupted due to parent cancellation",
                        ).initCause(e)
                    }
                }
                1 -> {
                    val preferences = l0 as MutablePreferences
                    ResultKt.throwOnFailure(result)
                    // Stores the log level by its enum name, so reading it back depends on
                    // matching that name exactly.
                    preferences[DefaultAppPreferencesStoreKt.logLevelKey] =
                        (block as LogLevel).name
                    return Unit
                }
                // Deletes every preference key that starts with "chat_", except keys that also
                // start with one of the prefixes in the block list. For example, with keys
                // chat_a_x and chat_b_y and the list [chat_a], only chat_b_y is removed. An empty
                // list removes every chat_ key.
                2 -> {
                    val preferences = l0 as MutablePreferences
                    ResultKt.throwOnFailure(result)
                    val iterable = preferences.asMap().keys
                    val list = block as ArrayList<String>
                    val list1 = ArrayList<Preferences.Key<*>>()
                    l2@ for (key in iterable) {
                        if (StringsKt__StringsJVMKt.startsWith(key.name, "chat_", false)) {
                            if (!list.isEmpty()) {
                                for (s in list) {
                                    if (StringsKt__StringsJVMKt.startsWith(key.name, s, false)) {
                                        continue@l2
                                    }
                                }
                            }
                            // Matching keys are gathered first and removed in a second loop, so
                            // the key set is not changed while it is being walked.
                            list1.add(key)
                        }
                    }
                    for (key in list1) {
                        preferences.remove(key)
                    }
                    return Unit
                }
                3 -> {
                    val preferences = l0 as MutablePreferences
                    ResultKt.throwOnFailure(result)
                    // Saves only the wallpaper's id under the default-wallpaper key.
                    preferences[DefaultTeamChatWallpaperStoreKt.defaultWallpaperKey] =
                        (block as TeamChatWallpaper).id
                    return Unit
                }
                4 -> {
                    ResultKt.throwOnFailure(result)
                    val notificationManager: NotificationManagerCompat =
                        (l0 as DefaultNotificationChannels).notificationManager
                    val s = block as String
                    // Notification channels exist only from API 26. Below that the branch returns
                    // o1, which is still null here.
                    return if (Build.VERSION.SDK_INT >= 26) {
                        Api26Impl.getNotificationChannel(
                            notificationManager.mNotificationManager,
                            s,
                        )
                    } else {
                        o1
                    }
                }
                5 -> {
                    val unit = Unit
                    val pair = l0 as Pair<*, *>
                    ResultKt.throwOnFailure(result)
                    val first = pair.first as Boolean?
                    val booleanValue = pair.second as Boolean
                    // Clears dynamic shortcuts only when the pair's first value is exactly false
                    // and its second is true. A null first value skips the clearing.
                    if (first == false && booleanValue) {
                        val service = block as DefaultNotificationConversationService
                        var o2: Result<Unit>
                        try {
                            Api30Impl.removeAllDynamicShortcuts(service.context)
                            o2 = Result.success(unit)
                        } catch (e: CancellationException) {
                            // Cancellation passes through unchanged, while any other exception is
                            // only logged so the caller never sees it.
                            throw e
                        } catch (e: Exception) {
                            o2 = Result.failure(e)
                        }
                        val e = o2.exceptionOrNull()
                        if (e != null) {
                            Timber.e(e, "Failed to clear all shortcuts")
                        }
                    }
                    return unit
                }
                6 -> {
                    val preferences = l0 as MutablePreferences
                    ResultKt.throwOnFailure(result)
                    val pushCounter = (block as DefaultPushDataStore).pushCounter
                    // A missing counter counts as 0, so the first run stores 1 and each later run
                    // adds one.
                    val integer = preferences[pushCounter] as Int?
                    val i2 = integer?.toInt() ?: 0
                    preferences[pushCounter] = i2 + 1
                    return Unit
                }
                7 -> {
                    // Publishes true into includeHiddenChats only when the value taken from the
                    // RootPresenter equals ShareNoteInSecretFolder, and false otherwise.
                    ResultKt.throwOnFailure(result)
                    (l0 as RoomSelectSearchDataSource).includeHiddenChats.updateState(
                        null,
                        (block as RootPresenter).crashDetectionPresenter as RoomSelectMode ==
                            RoomSelectMode.ShareNoteInSecretFolder,
                    )
                    return Unit
                }
                8 -> {
                    val unit = Unit
                    ResultKt.throwOnFailure(result)
                    val safety = block as DefaultTeamChatChatSafety
                    var o2: Result<Unit>
                    try {
                        // Writes the whole dismissed set with apply. Any Throwable is turned into
                        // a logged warning, so this branch always returns Unit.
                        val editor: SharedPreferences.Editor = safety.prefs.edit()
                        editor.putStringSet(
                            safety.keyPrefix + "dismissed",
                            safety.dismissed.value as Set<String>,
                        )
                        editor.apply()
                        o2 = Result.success(unit)
                    } catch (e: Throwable) {
                        o2 = Result.failure(e)
                    }
                    val e = o2.exceptionOrNull()
                    if (e != null) {
                        Timber.w(e, "TeamChat: could not save the dismissed impersonation warning")
                    }
                    return unit
                }
                9 -> {
                    val unit = Unit
                    ResultKt.throwOnFailure(result)
                    val saver = block as DefaultTeamChatDataSaver
                    val mutableEnabled: StateFlowImpl<Any?> = saver.mutableEnabled
                    var o2: Result<Boolean>
                    try {
                        // Reads the saved flag, defaulting to false when the key is absent.
                        o2 =
                            Result.success(
                                saver.preferences.getBoolean(
                                    "save_mobile_data",
                                    false,
                                ),
                            )
                    } catch (e: Throwable) {
                        o2 = Result.failure(e)
                    }
                    val b = false
                    // A failed read also publishes false, so the state flow always gets a value
                    // before network watching starts.
                    val o3 = if (o2.isFailure) b else o2.getOrThrow()
                    mutableEnabled.updateState(null, o3)
                    var o4: Result<Unit>
                    try {
                        // Watching the network runs after the flag is published. Its failure is
                        // only logged and does not undo the published value.
                        saver.watchNetwork()
                        o4 = Result.success(unit)
                    } catch (e: Throwable) {
                        o4 = Result.failure(e)
                    }
                    val e = o4.exceptionOrNull()
                    if (e != null) {
                        Timber.w(e, "TeamChat: could not follow the network for Save mobile data")
                    }
                    return unit
                }
                10 -> {
                    ResultKt.throwOnFailure(result)
                    val function =
                        l0 as Function1<TeamChatMediaDownloads.Settings?, TeamChatMediaDownloads.Settings>
                    val downloads = block as DefaultTeamChatMediaDownloads
                    val mutableUserSettings: StateFlowImpl<Any?> = downloads.mutableUserSettings
                    // When no user settings have been published yet, the transform starts from
                    // Settings(7, false, false).
                    val value = mutableUserSettings.value as TeamChatMediaDownloads.Settings?
                    val settings =
                        function.invoke(
                            value
                                ?: TeamChatMediaDownloads.Settings(7, false, false),
                        )
                    val value1: SharedPreferences = downloads.preferences
                    val editor = value1.edit()
                    // Only the photo and video flags are written to preferences, and apply stores
                    // them without waiting for the disk write.
                    editor.putBoolean("auto_download_photos", settings.autoDownloadPhotos)
                    editor.putBoolean("auto_download_videos", settings.autoDownloadVideos)
                    editor.apply()
                    // The state flow is updated after the preferences editor is applied, so
                    // observers see the same settings that were just saved.
                    mutableUserSettings.updateState(null, settings)
                    return Unit
                }
                11 -> {
                    ResultKt.throwOnFailure(result)
                    val level = block as DefaultTeamChatSecurityLevel
                    var o2: Result<TeamChatSecurityLevel.Level>
                    try {
                        // Looks up the stored string among the Level entries by storageValue. A
                        // null or unmatched string leaves o1 null, and DEFAULT is used instead.
                        val string = level.preferences.getString("level", null)
                        for (entry in TeamChatSecurityLevel.Level.entries) {
                            if (entry.storageValue == string) {
                                o1 = entry
                                break
                            }
                        }
                        val found = o1 as TeamChatSecurityLevel.Level?
                        o2 = Result.success(found ?: TeamChatSecurityLevel.Level.DEFAULT)
                    } catch (e: Throwable) {
                        o2 = Result.failure(e)
                    }
                    val e = o2.exceptionOrNull()
                    if (e != null) {
                        Timber.w(e, "TeamChat: could not read the security level")
                    }
                    val level1 = TeamChatSecurityLevel.Level.DEFAULT
                    val level2 =
                        if (o2.isFailure) level1 else o2.getOrThrow()
                    val level3 = block as DefaultTeamChatSecurityLevel
                    // Publishes under the lock only when no level has been set yet, so a level
                    // published earlier by other code is kept and not overwritten.
                    synchronized(level3.lock) {
                        if (level3.mutableLevel.value == null) {
                            level3.publish(level2)
                        }
                    }
                    return Unit
                }
                12 -> {
                    // Starts from NotRunning, which stays the result when the first exchange
                    // fails. ServerUnreachable becomes the result when the first exchange succeeds
                    // but the second does not. The outcomes are: disabled gives Off, no endpoint
                    // gives InvalidProxy, and both replies accepted gives Connected.
                    var status = TeamChatTorStatus.NotRunning
                    var status1 = TeamChatTorStatus.ServerUnreachable
                    ResultKt.throwOnFailure(result)
                    val settings = block as TeamChatProxySettings
                    if (!settings.enabled) {
                        status = TeamChatTorStatus.Off
                    } else {
                        val endpoint: TeamChatProxyEndpoint? = settings.endpoint()
                        if (endpoint == null) {
                            status = TeamChatTorStatus.InvalidProxy
                        } else {
                            val socket = Socket()
                            try {
                                var greeted = false
                                try {
                                    // The connect and every first-stage read are limited to 3000
                                    // ms. A timeout or refusal is an IOException, which leaves
                                    // greeted false.
                                    socket.connect(endpoint.socketAddress(), 3000)
                                    socket.soTimeout = 3000
                                    val outputStream: OutputStream = socket.getOutputStream()
                                    val inputStream: InputStream = socket.getInputStream()
                                    outputStream.write(byteArrayOf())
                                    outputStream.flush()
                                    val privacy = TeamChatNetworkPrivacy
                                    val bs = ByteArray(2)
                                    var read: Int
                                    var i2 = 0
                                    // Reads until exactly two reply bytes have arrived, allowing
                                    // for short reads. End of stream throws the IOException, which
                                    // the catch below turns into not greeted.
                                    while (i2 < 2) {
                                        read = inputStream.read(bs, i2, 2 - i2)
                                        if (read < 0) {
                                            throw IOException("Closed by the proxy")
                                        }
                                        i2 += read
                                    }
                                    // Only a 5, 0 reply lets the request go on
                                    greeted = bs[0] == 5.toByte() && bs[1] == 0.toByte()
                                } catch (e1: IOException) {
                                }
                                // The second stage runs only after an accepted first reply, and
                                // its read timeout is raised to 20000 ms.
                                if (greeted) {
                                    try {
                                        socket.soTimeout = 20000
                                        val bytes = "".toByteArray(Charsets.US_ASCII)
                                        val bs =
                                            ArraysKt.plus(
                                                ArraysKt.plus(byteArrayOf(), bytes),
                                                byteArrayOf(),
                                            )
                                        val outputStream: OutputStream = socket.getOutputStream()
                                        outputStream.write(bs)
                                        outputStream.flush()
                                        val inputStream: InputStream = socket.getInputStream()
                                        val bs1 = ByteArray(2)
                                        var read: Int
                                        var i2 = 0
                                        // Uses the same two-byte read as the first stage. Any
                                        // IOException here leaves status1 as ServerUnreachable.
                                        while (i2 < 2) {
                                            read = inputStream.read(bs1, i2, 2 - i2)
                                            if (read < 0) {
                                                throw IOException("Closed by the proxy")
                                            }
                                            i2 += read
                                        }
                                        if (bs1[0] == 5.toByte() && bs1[1] == 0.toByte()) {
                                            status1 = TeamChatTorStatus.Connected
                                        }
                                    } catch (e1: IOException) {
                                    }
                                    status = status1
                                }
                            } catch (e1: Throwable) {
                                try {
                                    socket.close()
                                } catch (e2: Throwable) {
                                }
                                throw e1
                            }
                            try {
                                // On the normal path the socket is closed after the status is
                                // chosen, and close errors are ignored.
                                socket.close()
                            } catch (e1: Throwable) {
                            }
                        }
                    }
                    return status
                }
                13 -> {
                    // Reads state.value at call time, so the most recently installed callback
                    // receives the result.
                    val state = block as MutableState<Function1<Suggestion?, Unit>>
                    ResultKt.throwOnFailure(result)
                    val action = l0 as MenuAction
                    if (action is MenuAction.Suggestion) {
                        val suggestionPattern: SuggestionPattern = action.suggestionPattern
                        val start = suggestionPattern.start
                        val end = suggestionPattern.end
                        val key: PatternKey = suggestionPattern.key
                        val type: SuggestionType
                        // Maps each pattern key to a suggestion type: At to Mention, Slash to
                        // Command, Hash to Room, Colon to Emoji, and Custom to Custom carrying its
                        // v1 value. Any other key throws NoWhenBranchMatchedException.
                        if (key == PatternKey.At) {
                            type = SuggestionType.Mention
                        } else if (key == PatternKey.Slash) {
                            type = SuggestionType.Command
                        } else if (key == PatternKey.Hash) {
                            type = SuggestionType.Room
                        } else if (key == PatternKey.Colon) {
                            type = SuggestionType.Emoji
                        } else {
                            if (key !is PatternKey.Custom) {
                                throw NoWhenBranchMatchedException()
                            }
                            val v1 = key.v1
                            type = SuggestionType.Custom(v1)
                        }
                        val text = suggestionPattern.text
                        // Carries the pattern's start, end and text unchanged into the Suggestion
                        // handed to the callback.
                        val suggestion = Suggestion(start, end, type, text)
                        (state.value).invoke(suggestion)
                    } else {
                        (state.value).invoke(null)
                    }
                    o1 = Unit
                    return o1
                }
                14 -> {
                    ResultKt.throwOnFailure(result)
                    val value = ((l0 as DefaultVoiceMessageAutoPlay).mediaPlayer as DefaultMediaPlayer).state.value as MediaPlayer.State
                    // Returns false only while the player holds this item's event and has not
                    // ended, and true otherwise. For example, mediaId equal to eventId with
                    // isEnded false gives false, and isEnded true gives true.
                    return !(value.mediaId == (block as VoiceMessageAutoPlayItem).eventId && !value.isEnded)
                }
                15 -> {
                    ResultKt.throwOnFailure(result)
                    // Closes the media file through closeQuietly and returns Unit.
                    DiffCacheUpdater.closeQuietly(block as RustMediaFile)
                    return Unit
                }
                16 -> {
                    ResultKt.throwOnFailure(result)
                    val value = TypedValue()
                    val context = l0 as Context
                    val source = block as ResourceImageSource
                    // Resolves the resource with references followed, then reports whether its
                    // file string ends in .xml.
                    context.resources.getValue(source.id, value, true)
                    val string = value.string
                    return StringsKt.`endsWith$default`(string, ".xml")
                }
                17 -> {
                    ResultKt.throwOnFailure(result)
                    val cache = l0 as RealDiskCache
                    // Throws if the result has no disk cache key. The cache entry is looked up by
                    // the SHA-256 hex of the key's UTF-8 bytes.
                    val diskCacheKey = (block as SuccessResult).diskCacheKey!!
                    val cache1: DiskLruCache = cache.cache
                    val snapshot =
                        cache1.get(diskCacheKey.encodeUtf8().sha256().hex())
                    // Wraps a found snapshot, or returns o1, which is still null, when the entry
                    // is missing.
                    return if (snapshot != null) {
                        RealSnapshot(snapshot)
                    } else {
                        o1
                    }
                }
                18 -> {
                    ResultKt.throwOnFailure(result)
                    (l0 as Function1<MlnFfiMapSession, Unit>).invoke(block as MlnFfiMapSession)
                    val session = block as MlnFfiMapSession
                    val stateLock: MlnFfiLock = session.stateLock
                    stateLock.lock()
                    run l7@ {
                        var loop: MlnFfiMapRuntimeLoop? = null
                        try {
                            // A closed session throws after the finally below has released the
                            // lock.
                            if (session.closed) {
                                throw IllegalStateException(
                                    "Cannot start a closed map session",
                                )
                            }
                            // An existing loop means the session is already started, so this
                            // returns without building a second loop or starting any thread.
                            if (session.loop != null) {
                                return@l7
                            }
                            val initialExtent: MapExtent = session.initialExtent
                            val cacheFile: Path = session.cacheFile
                            val lambda = `ResourceFileSystem$$ExternalSyntheticLambda0`(19, session)
                            val resourceProviderFactory = session.resourceProviderFactory
                            val mask = RuntimeEventMask(MlnFfiMapSessionKt.HANDLED_MAP_EVENTS)
                            loop =
                                MlnFfiMapRuntimeLoop(
                                    initialExtent,
                                    cacheFile,
                                    lambda,
                                    resourceProviderFactory,
                                    session::onMapCreated,
                                    session::handleEvent,
                                    session::onEventsDrained,
                                    session::requestRender,
                                    mask,
                                )
                            // Submits queued actions to the new loop in their stored order. An
                            // action the loop refuses has its abandon callback run, so no queued
                            // action is silently lost.
                            for (action in session.pendingMapActions) {
                                val run = action.run
                                if (!loop.submit(action.abandon, run)) {
                                    action.abandon.invoke()
                                }
                            }
                            session.pendingMapActions.clear()
                            // The loop is published to the session while the lock is still held,
                            // so later callers see it and take the early return.
                            session.loop = loop
                        } finally {
                            stateLock.unlock()
                        }
                        (loop!!.thread.safelist as Thread).start()
                    }
                    return Unit
                }
                19 -> {
                    ResultKt.throwOnFailure(result)
                    val state = l0 as CameraState
                    // Clears the boolean state only while the camera is moving because of a
                    // gesture. Other move reasons, or a camera at rest, leave it alone.
                    if (state.isCameraMoving &&
                        state.moveReasonState.value as CameraMoveReason == CameraMoveReason.GESTURE
                    ) {
                        (block as MutableState<Boolean>).value = false
                    }
                    return Unit
                }
                else -> {
                    ResultKt.throwOnFailure(result)
                    val source = l0 as GeoJsonSource
                    val reader = block as HeadersReader
                    // The reader's headerLimit is used as a generation number for the GeoJSON
                    // data, and its source is used as the data itself.
                    val source1 = reader.source as GeoJsonData
                    val headerLimit = reader.headerLimit
                    val bs = DecodeUtils.toInlineUtf8(source1)
                    // The unlocked check skips building a native handle when the data is not
                    // newer. For example, with installedGeneration 3 a headerLimit of 3 does
                    // nothing, while 4 installs the data and records 4.
                    if (headerLimit > source.installedGeneration) {
                        val handle: GeoJsonSourceDataHandle =
                            GeoJsonSourceDataHandle.create(bs, source.ffiOptions)
                        try {
                            val installLock = source.installLock
                            installLock.lock()
                            try {
                                // Re-checks under installLock because another install may have
                                // recorded a newer generation after the first check.
                                if (headerLimit > source.installedGeneration) {
                                    source.inlineUtf8 = bs
                                    val lambda = `Source$$ExternalSyntheticLambda2`(2, source, handle)
                                    source.binding.mutateMap(
                                        `AnchorKt$$ExternalSyntheticLambda0`(27),
                                        lambda,
                                    )
                                    // The generation is recorded only after mutateMap has been
                                    // handed the new handle, and still inside the lock.
                                    source.installedGeneration = headerLimit
                                }
                            } finally {
                                installLock.unlock()
                            }
                        } catch (e: Throwable) {
                            // On any failure the handle is closed with the error as context and
                            // the error is rethrown.
                            try {
                                throw e
                            } finally {
                                AutoCloseableKt.closeFinally(handle, e)
                            }
                        }
                        // On success the handle is also closed once the lock section ends, whether
                        // or not the data was installed.
                        AutoCloseableKt.closeFinally(handle, null)
                    }
                    return Unit
                }
            }
        } catch (undeclared: Throwable) {
            // Rethrows every error unchanged, so the outer try does not alter what callers see.
            throw undeclared
        }
    }
}
