/*
 * Packs many small no-argument actions into one Function0 whose behavior is picked by an integer
 * tag. Each instance holds four untyped slots plus classId. invoke switches on classId, casts the
 * slots to the types that branch expects, and runs that branch once per call. The branches share
 * no state with each other; all state lives in the objects passed through the slots, so a caller
 * must place arguments in the order the matching branch reads them. A slot of the wrong type fails
 * with ClassCastException, and any tag without its own branch falls through to the
 * resource-request branch.
 */
package androidx.compose.runtime

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.os.Trace
import android.util.Log
import android.webkit.WebView
import androidx.camera.camera2.adapter.CameraCoordinatorAdapter
import androidx.camera.camera2.adapter.CameraFactoryProvider
import androidx.camera.camera2.config.DaggerCameraAppComponent
import androidx.camera.camera2.impl.CameraInteropStateCallbackRepository
import androidx.camera.camera2.pipe.CameraPipe
import androidx.camera.camera2.pipe.CameraPipeImpl
import androidx.camera.camera2.pipe.core.DurationNs
import androidx.camera.core.CameraXConfig
import androidx.camera.core.Logger
import androidx.camera.core.impl.AutoValue_CameraThreadConfig
import androidx.camera.core.impl.utils.ContextUtil
import androidx.camera.core.impl.utils.executor.SequentialExecutor
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FloatToVector
import androidx.compose.animation.core.InfiniteRepeatableSpec
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.TargetBasedAnimation
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.runtime.composer.gapbuffer.SlotReader
import androidx.compose.runtime.composer.gapbuffer.changelist.ChangeList
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.node.NodeChain
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWrapper
import androidx.core.location.LocationListenerCompat
import androidx.core.location.LocationManagerCompat
import androidx.media3.transformer.Transformer
import androidx.tracing.TraceApi29Impl
import androidx.work.ForegroundInfo
import androidx.work.Logger as WorkLogger
import androidx.work.impl.Processor
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.foreground.SystemForegroundDispatcher
import androidx.work.impl.foreground.SystemForegroundService
import androidx.work.impl.model.generationalId
import androidx.work.impl.utils.WakeLocks
import androidx.work.impl.utils.WorkForegroundUpdater
import io.element.android.features.home.impl.filters.RoomListFiltersEvent
import io.element.android.features.home.impl.filters.RoomListFiltersState
import io.element.android.features.home.impl.filters.selection.FilterSelectionState
import io.element.android.features.location.impl.common.userlocation.PlatformLocationProvider
import io.element.android.features.messages.impl.timeline.TimelineEvent
import io.element.android.features.messages.impl.timeline.components.event.TeamChatViewOnceOpenedStore
import io.element.android.features.poll.impl.create.CreatePollEvent
import io.element.android.features.poll.impl.create.CreatePollState
import io.element.android.features.preferences.impl.teamchat.services.TeamChatServicesEvent
import io.element.android.features.rolesandpermissions.impl.root.SelfDemoteAction
import io.element.android.features.securebackup.impl.setup.SecureBackupSetupEvent
import io.element.android.features.securebackup.impl.setup.SecureBackupSetupState
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationState
import io.element.android.features.verifysession.impl.outgoing.cancelOrResetFlow
import io.element.android.libraries.designsystem.theme.components.hide
import io.element.android.libraries.matrix.api.user.UserStatus
import io.element.android.libraries.qrcode.copyToClipboard
import io.element.android.libraries.teamchat.TeamChatCatalog
import io.element.android.libraries.teamchat.TeamChatOrderAnswer
import io.element.android.libraries.textcomposer.model.VoiceMessageRecorderEvent
import io.element.android.libraries.textcomposer.model.VoiceMessageState
import io.element.android.wysiwyg.view.inlinebg.MultiLineRenderer
import io.element.android.wysiwyg.view.inlinebg.SpanBackgroundHelper
import java.io.File
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.maplibre.compose.camera.CameraPosition
import org.maplibre.compose.camera.CameraState
import org.maplibre.compose.map.GestureMath
import org.maplibre.compose.map.MapPointerGesture
import org.maplibre.compose.resource.FfiResourceRequest
import org.maplibre.compose.resource.MlnFfiResourceProvider
import retrofit2.Retrofit

/**
 * Holds the captured arguments for one action. The slots are JvmField, so they are exposed as
 * plain public fields. classId picks the branch in invoke, and any value outside 0 to 22 selects
 * the final else branch.
 */
class GapComposerLambda0(
    @JvmField
    val first: Any?,
    @JvmField
    val second: Any?,
    @JvmField
    val third: Any?,
    @JvmField
    val fourth: Any?,
    @JvmField
    val classId: Int,
) : Function0<Any?> {
    /**
     * Builds a tag-5 instance that creates a SheetState. The set, callback, initial value and
     * confirm lambda go into slots one to four in that order, and unusedCallback is not stored.
     */
    constructor(
        sheetValues: Set<SheetValue>,
        callback: () -> Unit,
        unusedCallback: () -> Unit,
        initialValue: SheetValue,
        confirmValueChange: (SheetValue) -> Boolean
    ) : this(sheetValues, callback, initialValue, confirmValueChange, 5)

    /**
     * Tags 1, 2, 5, 20 and 21 return the object or value they create. Tag 7 returns null, and
     * every other branch returns Unit.
     */
    override fun invoke(): Any? {
        return when (classId) {
            0 -> {
                // Tag 0 points the composer at a separate change list and slot reader, replays a
                // movable content reference against them, and then restores everything it changed.
                val composer = first as GapComposer
                val changeList = second as ChangeList
                val reader = third as SlotReader
                val referenceObject = fourth as MovableContentStateReference

                val currentOpsWriter = composer.changeListWriter
                // Kept so the outermost finally can put the writer back on its original list even
                // if the lambda throws.
                val oldOpsList = currentOpsWriter.changeList

                // Runs the movable content against the given list and reader, restoring the composer afterwards
                try {
                    currentOpsWriter.changeList = changeList

                    // Saved before being cleared, so the middle finally can restore the composer's
                    // own reader, overrides and provider updates after the run.
                    val oldReader = composer.reader
                    val oldOverrides = composer.nodeCountOverrides
                    val oldProviderUpdates = composer.providerUpdates

                    // Cleared so the movable content starts without node count overrides or
                    // provider updates carried over from the enclosing composition.
                    composer.nodeCountOverrides = null
                    composer.providerUpdates = null
                    try {
                        composer.reader = reader

                        val oldImplicitRootStart = currentOpsWriter.implicitRootStart

                        try {
                            // Turned off only for this call. The innermost finally runs first of
                            // the three, so the changes are undone in the reverse order they were
                            // made.
                            currentOpsWriter.implicitRootStart = false

                            // The reference's content, locals and parameter are passed through
                            // unchanged, along with true.
                            composer.invokeMovableContentLambda(
                                referenceObject.content,
                                referenceObject.locals,
                                referenceObject.parameter,
                                true
                            )
                        } finally {
                            currentOpsWriter.implicitRootStart = oldImplicitRootStart
                        }
                    } finally {
                        composer.reader = oldReader
                        composer.nodeCountOverrides = oldOverrides
                        composer.providerUpdates = oldProviderUpdates
                    }
                } finally {
                    currentOpsWriter.changeList = oldOpsList
                }
                Unit
            }

            1 -> {
                // Tag 1 builds a camera app component and times the work inside a trace section.
                // Its inputs are the context, the thread config, the map in slot four, and a
                // lazily created pipe, coordinator adapter and config taken from the node chain's
                // fields.
                val activity = this.first as Context
                val config = this.second as AutoValue_CameraThreadConfig
                val nativeMapViewProvider = this.third as NodeChain
                val mapPointerGestures = this.fourth as NestedContentMap

                // The trace section and the start time cover fetching the inputs and building the
                // component.
                Trace.beginSection("CameraFactoryAdapter#appComponent")
                val startTime = SystemClock.elapsedRealtimeNanos()
                // Reading value forces the Lazy, so the pipe is created here if it was not created
                // earlier.
                val factory = (nativeMapViewProvider.layoutNode as Lazy<*>).value as CameraPipeImpl
                val wvi = nativeMapViewProvider.tail as CameraCoordinatorAdapter
                val controller = nativeMapViewProvider.outerCoordinator as CameraXConfig
                // Holds the inputs the app component is built from
                val retrofit = Retrofit()
                // Each field of this Retrofit instance receives one of the component inputs before
                // the instance is passed to the component constructor.
                retrofit.serviceMethodCache = activity
                retrofit.callFactory = config
                retrofit.baseUrl = factory
                retrofit.converterFactories = mapPointerGestures
                retrofit.callAdapterFactories = wvi
                retrofit.callbackExecutor = controller
                val result = DaggerCameraAppComponent.CameraAppComponentImpl(retrofit)

                // Timing is logged only when debug logging for the CXCP tag is on, but the clock
                // is read either way.
                if (Logger.isDebugEnabled("CXCP")) {
                    // Dividing nanoseconds by 1_000_000.0 gives milliseconds as a double. For
                    // example, 2_345_678 ns prints as 2.346 ms with the %.3f format.
                    val createTime = (SystemClock.elapsedRealtimeNanos() - startTime) / 1_000_000.0
                    Log.d("CXCP", "Created CameraFactoryAdapter in ${String.format(null, "%.3f ms", createTime)}")
                }
                Trace.endSection()
                result
            }

            2 -> {
                // Tag 2 creates a CameraPipe from the application context, a sequential executor
                // over the thread config's camera executor, and the provider's shared interop
                // callbacks.
                val provider = this.first as CameraFactoryProvider
                val context = this.second as Context
                val threadConfig = this.third as AutoValue_CameraThreadConfig
                // Nullable; passed through unchanged as the interop callback timeout.
                val callbackTimeout = this.fourth as DurationNs?

                try {
                    Trace.beginSection("Create CameraPipe")
                    val start = SystemClock.elapsedRealtimeNanos()
                    // The pipe is given the persistent application context derived from the passed
                    // context, not the passed context itself.
                    val cameraPipeContext = ContextUtil.getPersistentApplicationContext(context)
                    // Wrapping the camera executor in SequentialExecutor makes the tasks submitted
                    // through it run one at a time, in order, even if the underlying executor is a
                    // pool.
                    val cameraPipe = CameraPipe(
                        CameraPipe.Config(
                            cameraPipeContext,
                            CameraPipe.ThreadConfig(
                                cameraExecutor = SequentialExecutor(threadConfig.cameraExecutor)
                            ),
                            CameraPipe.CameraInteropConfig(
                                provider.sharedInteropCallbacks.contentMap as CameraInteropStateCallbackRepository.CameraDeviceStateCallbacks,
                                provider.sharedInteropCallbacks.containerMap as NestedContentMap?,
                                callbackTimeout
                            ),
                        )
                    )
                    if (Logger.isDebugEnabled("CXCP")) {
                        val creationDuration = (SystemClock.elapsedRealtimeNanos() - start) / 1_000_000.0
                        Log.d("CXCP", "Created CameraPipe in ${String.format(null, "%.3f ms", creationDuration)}")
                    }
                    // Returning from inside try still runs the finally, so the trace section ends
                    // on both the normal path and the exception path.
                    return cameraPipe
                } finally {
                    Trace.endSection()
                }
            }

            3 -> {
                // Tag 3 retargets one float animation of an infinite transition. Slot one holds
                // the new initial value, slot two the animation state, slot three the new target
                // and slot four the spec.
                val f = first as Float
                val transition = second as InfiniteTransition.TransitionAnimationState<Float, AnimationVector1D>
                val animationSpec = fourth as InfiniteRepeatableSpec<Float>
                val f2 = third as Float
                // Boxed floats are compared by value. If both endpoints match, nothing is touched
                // and the running animation goes on. For example, going from 0 to 1 to a request
                // for 0 to 2 rebuilds the animation, while a repeated request for 0 to 1 does
                // nothing.
                if (f != transition.initialValue || f2 != transition.targetValue) {
                    transition.initialValue = f
                    transition.targetValue = f2
                    // A new TargetBasedAnimation built from the spec replaces the old one; the
                    // trailing null leaves the initial velocity vector unset.
                    transition.animation = TargetBasedAnimation(
                        animationSpec,
                        FloatToVector,
                        f,
                        f2,
                        null
                    )
                    // These three flags make the owning transition refresh its children and start
                    // the new animation on the next frame, rather than treating it as finished.
                    transition.owner.refreshChildNeeded = true
                    transition.isFinished = false
                    transition.startOnTheNextFrame = true
                }
                Unit
            }

            4 -> {
                // Tag 4 dismisses a sheet. An expanded sheet that has a partially expanded anchor
                // is stepped down to that anchor; otherwise the sheet is hidden and onHidden runs
                // afterwards.
                val sheetState = first as SheetState
                val scope = second as CoroutineScope
                val animatable = third as Animatable<Float, AnimationVector1D>
                val onHidden = fourth as () -> Unit

                if (sheetState.currentValue == SheetValue.Expanded &&
                    sheetState.anchoredDraggableState.anchors.hasPositionFor(SheetValue.PartiallyExpanded))
                {
                    // The two launches run at the same time, so the partial expand and the
                    // Animatable's move to 0 happen in parallel. onHidden is not called on this
                    // path.
                    scope.launch {
                        sheetState.partialExpand()
                    }

                    scope.launch {
                        animatable.animateTo(0f)
                    }
                } else {
                    scope.launch {
                        sheetState.hide()
                    }.invokeOnCompletion {
                        onHidden()
                    }
                }
                Unit
            }

            5 -> {
                val sheetValues = first as Set<SheetValue>
                val callback = second as () -> Unit
                val initialValue = third as SheetValue
                val confirmValueChange = fourth as (SheetValue) -> Boolean
                // Tag 5 builds a new SheetState from the slots in the order the secondary
                // constructor stored them.
                SheetState(
                        sheetValues,
                        callback,
                        initialValue,
                        confirmValueChange
                )
            }
            6 -> {
                // Tag 6 pushes the latest dismiss callback, dialog properties and layout direction
                // into an existing dialog wrapper.
                val dialogWrapper = this.first as DialogWrapper
                dialogWrapper.updateParameters(
                        onDismissRequest = this.second as Function0<Unit>,
                        properties = this.third as DialogProperties,
                        layoutDirection = this.fourth as LayoutDirection
                    )
                Unit
            }
            7 -> {
                // Tag 7 moves work to the foreground. It checks that the work spec still exists
                // and is unfinished, moves an enqueued worker into the processor's foreground map
                // under its lock, and then sends the foreground service a notify intent.
                val workForegroundUpdater = first as WorkForegroundUpdater
                val workId = second as UUID
                val foregroundInfo = third as ForegroundInfo
                val appContext = fourth as Context
                // The UUID string is the work spec id. It is used both for the DAO lookup and as
                // the key in the processor's maps.
                val workSpecId = workId.toString()
                // A missing row and a finished state throw the same message, since either one
                // means the worker has already returned its Result.
                val internalWorkSpec = workForegroundUpdater.mWorkSpecDao.getWorkSpec(workSpecId)
                    ?: throw IllegalStateException(
                        "Calls to setForegroundAsync() must complete before a " +
                            "ListenableWorker signals completion of work by returning an " +
                            "instance of Result."
                    )
                if (internalWorkSpec.state.isFinished) {
                    throw IllegalStateException(
                        "Calls to setForegroundAsync() must complete before a " +
                            "ListenableWorker signals completion of work by returning an " +
                            "instance of Result."
                    )
                }
                val processor = workForegroundUpdater.mForegroundProcessor
                // Moves the enqueued worker over to the foreground service
                synchronized(processor.mLock) {
                    WorkLogger.LogcatLogger.get()
                        .info(Processor.TAG, "Moving WorkSpec ($workSpecId) to the foreground")
                    // If no enqueued wrapper is found, the processor is left unchanged and no
                    // start intent is sent, but the notify intent below is still sent.
                    val wrapper = processor.mEnqueuedWorkMap.remove(workSpecId) as WorkerWrapper?
                    if (wrapper != null) {
                        // The wake lock is created and acquired only when none is held yet; later
                        // foreground workers reuse the existing mForegroundLock.
                        if (processor.mForegroundLock == null) {
                            val wakeLock = WakeLocks.newWakeLock(processor.mAppContext)
                            processor.mForegroundLock = wakeLock
                            wakeLock.acquire()
                        }
                        processor.mForegroundWorkMap.put(workSpecId, wrapper)
                        // The start intent carries the wrapper's own work spec id and generation,
                        // together with the foreground info.
                        val startIntent = SystemForegroundDispatcher.createStartForegroundIntent(
                            processor.mAppContext,
                            generationalId(wrapper.workSpec),
                            foregroundInfo
                        )
                        // Starts the foreground service through the processor's app context while
                        // mLock is still held.
                        TraceApi29Impl.startForegroundService(processor.mAppContext, startIntent)
                    }
                }
                // The notify intent names the work by both id and generation, so a newer
                // generation of the same work spec can be told apart from an older one.
                val workGenerationalId = generationalId(internalWorkSpec)
                // A separate ACTION_NOTIFY intent goes to SystemForegroundService. It carries the
                // notification id, the service type, the notification and the generational id as
                // extras.
                val notifyIntent = Intent(appContext, SystemForegroundService::class.java)
                notifyIntent.setAction("ACTION_NOTIFY")
                notifyIntent.putExtra("KEY_NOTIFICATION_ID", foregroundInfo.mNotificationId)
                notifyIntent.putExtra("KEY_FOREGROUND_SERVICE_TYPE", foregroundInfo.mForegroundServiceType)
                notifyIntent.putExtra("KEY_NOTIFICATION", foregroundInfo.mNotification)
                notifyIntent.putExtra("KEY_WORKSPEC_ID", workGenerationalId.workSpecId)
                notifyIntent.putExtra("KEY_GENERATION", workGenerationalId.generation)
                appContext.startService(notifyIntent)
                // This branch returns null rather than Unit.
                null
            }
            8 -> {
                // Tag 8 hands the URL check to the WebView's message queue, so handleUrlChange
                // runs later on the view's thread rather than during this call.
                @Suppress("UNCHECKED_CAST")
                val webView = first as WebView
                val onUrlAutoDetect = second as (String?)-> Unit
                val currentUrl = third as MutableState<String>
                val scope = fourth as CoroutineScope

                webView.post {
                    handleUrlChange(
                        webView = webView,
                        onUrlAutoDetect = onUrlAutoDetect,
                        currentUrl = currentUrl,
                        scope = scope
                    )
                }
                Unit
            }
            9 -> {
                // Tag 9 toggles one filter. It copies the current selection into selectedFilters
                // before sending the toggle event, so that state holds the set as it was before
                // the toggle.
                @Suppress("UNCHECKED_CAST")
                val selectedFilters = first as MutableState<Any?>
                val state = second as RoomListFiltersState
                val filterSelectionState = third as FilterSelectionState
                val indexOfSelectedFilter = fourth as ParcelableSnapshotMutableIntState

                selectedFilters.value = state.selectedFilters()

                val nonSelectedFilter = filterSelectionState.filter
                state.eventSink(RoomListFiltersEvent.ToggleFilter(nonSelectedFilter))

                // When the toggled filter was not selected, indexOfSelectedFilter goes up by one,
                // for example from 2 to 3. Toggling a selected filter leaves it unchanged.
                if (!filterSelectionState.isSelected) {
                    indexOfSelectedFilter.intValue +=1
                }
                Unit
            }
            10 -> {
                // Tag 10 stops location tracking. It unregisters the broadcast receiver and then
                // removes the listener's updates from the location manager.
                val locationManager = first as LocationManager
                val listener = second as LocationListenerCompat
                val provider = third as PlatformLocationProvider
                val receiver = fourth as BroadcastReceiver

                // Unregistering throws if the receiver is not registered. Any such exception is
                // swallowed so that removeUpdates still runs, while CancellationException is
                // rethrown.
                try {
                    provider.context.unregisterReceiver(receiver)
                } catch (e: CancellationException) {
                    throw e
                } catch (_: Exception) {
                }

                // Runs after the receiver step, whether or not unregistering succeeded.
                LocationManagerCompat.removeUpdates(locationManager, listener)
                Unit
            }
            11 -> {
                // Tag 11 marks a view-once event as opened. It closes the view, records the id in
                // the in-memory opened map at once, saves the mark on the IO scope, and emits the
                // opened event.
                val context = this.first as Context
                val eventId = second as String
                val eventSink = third as (TimelineEvent) -> Unit
                val isOpen = fourth as MutableState<Boolean>

                isOpen.value = false

                // The in-memory entry is set before the background write, so the map shows the
                // event as opened even before markOpened finishes.
                TeamChatViewOnceOpenedStore.opened[eventId] = true

                // Only the application context is captured by the launched write.
                val appContext = context.applicationContext
                val scope = TeamChatViewOnceOpenedStore.ioScope

                scope.launch {
                    TeamChatViewOnceOpenedStore.store.markOpened(appContext, eventId)
                }
                // The event is sent right after the write is launched, without waiting for it.
                eventSink(TimelineEvent.TeamChatViewOnceOpened(eventId))
                Unit
            }
            12 -> {
                // Tag 12 adds a poll answer. Then, on the main dispatcher, it scrolls the list
                // toward the last answer and gives focus to the last answer's field.
                val state = first as CreatePollState
                val scope = second as CoroutineScope
                val listState = third as LazyListState
                val lastAnswerFocus = fourth as FocusRequester

                state.eventSink(CreatePollEvent.AddAnswer)

                // Dispatchers.Main keeps the scroll and the focus request on the main thread,
                // whatever dispatcher the scope uses.
                scope.launch(context = Dispatchers.Main) {
                    // lastIndex is read only after this 50 ms delay, which starts after the
                    // AddAnswer event has been sent.
                    delay(50)

                    val lastIndex = state.answers.lastIndex

                    // An empty answers list gives lastIndex -1, and then neither the scroll nor
                    // the focus request happens.
                    if (lastIndex != -1) {
                        // The item index is the answer index plus 3, so with three answers
                        // lastIndex is 2 and the list scrolls to item 5. A 100 ms pause comes
                        // between the scroll and the focus request.
                        listState.animateScrollToItem(lastIndex + 3)
                        delay(100)

                        lastAnswerFocus.requestFocus()
                    }
                }
                Unit
            }
            13 -> {
                // Tag 13 sends an answer for the given option, always wrapped as
                // TeamChatOrderAnswer.Other.
                val answer = first as TeamChatOrderAnswer
                val eventSink = second as (TeamChatServicesEvent) -> Unit
                val option = third as TeamChatCatalog.Option
                val otherTextState = fourth as MutableState<String>
                // An Other answer with non-blank text keeps that text as it is, without trimming.
                // Otherwise, or for any other kind of answer, the trimmed field text is used, so "
                // tea " becomes "tea".
                val selected = when (val other = answer) {
                    is TeamChatOrderAnswer.Other -> {
                        other.text?.takeIf { it.isNotBlank() } ?: otherTextState.value.trim()
                    }
                    else -> otherTextState.value.trim()
                }
                eventSink(
                    TeamChatServicesEvent.Answer(
                        option.id,
                        TeamChatOrderAnswer.Other(selected)
                    )
                )
                Unit
            }
            14 -> {
                // Tag 14 passes the sheet's hide extension the scope and a lambda that calls
                // onStatusSelected with the chosen status.
                val sheetState = first as SheetState
                val scope = second as CoroutineScope
                val onStatusSelected = third as (UserStatus) -> Unit
                val status = fourth as UserStatus
                sheetState.hide(scope) {
                    onStatusSelected(status)
                }
                Unit
            }
            15 -> {
                // Tag 15 passes the sheet's hide extension the scope and a lambda that calls
                // onActionSelected with the chosen self-demote action.
                val sheetState = first as SheetState
                val scope = second as CoroutineScope
                val onActionSelected = third as (SelfDemoteAction) -> Unit
                val action = fourth as SelfDemoteAction
                sheetState.hide(scope) {
                    onActionSelected(action)
                }
                Unit
            }
            16 -> {
                // Tag 16 copies the recovery key to the clipboard under the given label, then
                // tells the setup state that the key has been saved.
                val clipboardContext = first as Context
                val recoveryKey = second as String
                val label = third as String
                val state = fourth as SecureBackupSetupState
                clipboardContext.copyToClipboard(recoveryKey, label)
                state.eventSink(SecureBackupSetupEvent.RecoveryKeyHasBeenSaved)
                Unit
            }
            17 -> {
                // Tag 17 passes the step, the whole state and both callbacks to cancelOrResetFlow,
                // which chooses between the callbacks.
                val step = first as OutgoingVerificationState.Step
                val uiState = second as OutgoingVerificationState
                val onFallback = third as () -> Unit
                val onReset = fourth as () -> Unit
                step.cancelOrResetFlow(uiState, onFallback, onReset)
                Unit
            }
            18 -> {
                // Tag 18 cancels a transform. The job is cancelled at once. Unless the flag is
                // already set, a block posted to the main thread cancels the transformer, deletes
                // the temporary output and sets the flag.
                val cancelFuture = first as Job
                val cancelled = second as AtomicBoolean
                val transformer = third as Transformer
                val tempOutput = fourth as File

                // Job.cancel only asks for cancellation and returns without waiting for the job to
                // finish.
                cancelFuture.cancel()
                if (!cancelled.get()) {
                    // The posted block runs later on the main thread, and it sets the flag only
                    // after the transformer is cancelled and the file deleted.
                    Handler(Looper.getMainLooper()).post {
                        transformer.cancel()
                        tempOutput.delete()
                        cancelled.set(true)
                    }
                }
                Unit
            }
            19 -> {
                // Tag 19 acts on the voice message state. Idle calls start, an unsent preview
                // calls exit, and recording sends Cancel. Any other state throws
                // IllegalStateException through error.
                val state = first as VoiceMessageState
                val start = second as ()-> Unit
                val exit = third as ()-> Unit
                val sink = fourth as (VoiceMessageRecorderEvent) -> Unit

                when {
                    state is VoiceMessageState.Idle -> start()
                    state is VoiceMessageState.Preview -> {
                        // A preview that is being sent ignores the call.
                        if (!state.isSending) {
                            exit()
                        }
                    }

                    state is VoiceMessageState.Recording -> {
                        sink(VoiceMessageRecorderEvent.Cancel)
                    }

                    else -> error("Invalid state: $state")
                }
                Unit
            }
            20 -> {
                // Tag 20 builds a multi-line renderer from the helper's paddings and three
                // drawables. requireNotNull throws IllegalArgumentException if any of the
                // drawables is null.
                val helper = first as SpanBackgroundHelper
                val start = second as Drawable?
                val middle = third as Drawable?
                val end = fourth as Drawable?

                val horizontalPadding = helper.horizontalPadding
                val verticalPadding = helper.verticalPadding

                MultiLineRenderer(
                    horizontalPadding,
                    verticalPadding,
                    requireNotNull(start),
                    requireNotNull(middle),
                    requireNotNull(end),
                )
            }

            21 -> {
                // Tag 21 starts fling animations, around the optional pivot, for whichever of the
                // scale and rotation velocities is present, and returns the longer duration.
                val scaleVelocity = first as GestureMath.ScaleVelocity?
                val rotationVelocity = second as GestureMath.RotationVelocity?
                val gesture = third as MapPointerGesture
                val pivot = fourth as DpOffset?

                if (scaleVelocity != null) {
                    gesture.animateScaleVelocity(scaleVelocity, pivot)
                }

                // Each velocity is handled on its own, so either, both or neither animation may
                // start. For example, durations 300 and 500 give 500, and with neither velocity
                // present the result is null.
                if (rotationVelocity != null) {
                    gesture.animateRotationVelocity(rotationVelocity, pivot)
                }

                // The longer of the two animations, if any
                listOfNotNull(scaleVelocity?.duration, rotationVelocity?.duration).maxOrNull()
            }
            22 -> {
                // Tag 22 launches the camera animation toward a position computed from the current
                // one, then calls finishETA right away without waiting for the animation.
                val scope = first as CoroutineScope
                val finishETA = second as ()-> Unit
                val cameraState = third as CameraState
                val targetPosition = fourth as (CameraPosition) -> CameraPosition

                scope.launch {
                    // targetPosition is applied to the camera position read when the coroutine
                    // runs, not to the position at the time invoke was called.
                    cameraState.animateTo(targetPosition(cameraState.position))
                }
                finishETA()
                Unit
            }


            else -> {
                // Any other tag answers a resource request. If the request is not cancelled, the
                // provider reads the resource and the request is completed with the result; use
                // closes the request in every case.
                val provider = this.first as MlnFfiResourceProvider
                val request = this.second as FfiResourceRequest
                val resourceId = this.third as String
                val baseResult = this.fourth as String
                try {
                    request.use {
                        // A cancelled request is neither read nor completed, but use still closes
                        // it.
                        if (!request.isCancelled)
                            // also passes the read result to complete and returns it unchanged, so
                            // the request is completed with exactly what read returned.
                            provider.read(resourceId, baseResult).also(request::complete)
                    }
                } catch (e: Throwable) {
                    // VirtualMachineError, such as OutOfMemoryError, is rethrown. Every other
                    // throwable, including failures from read or close, is logged as a warning
                    // when a logger is present and dropped otherwise.
                    if (e is VirtualMachineError) throw e
                    provider.getLogger()?.w(e) { "Failed to answer the resource request for $resourceId" }
                }
                Unit
            }

        }
    }
}
