/*
 * Renders one of three composable bodies for HomeFlowNode, chosen by classId: the secret folder
 * screen, the notes tab, or the main home screen. Each body takes a modifier, a composer and
 * change flags. It first adds the modifier's change to the dirty flags and skips its group when
 * the composer says nothing changed. Callbacks are kept in composer slots and rebuilt only when
 * node or another key changes, so slot reads must keep their order. The home body collects node
 * state and work-app flows, shows a delayed loading indicator, provides an optional missing-app
 * banner to the content, then draws the logout and connection-warning views.
 */
package io.element.android.features.home.impl

import androidx.activity.compose.LocalActivity
import androidx.compose.material3.`DateInputKt$$ExternalSyntheticLambda7`
import androidx.compose.runtime.Composer
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.room.`InvalidationTracker$syncBlocking$1`
import androidx.room.`RoomDatabase$closeBarrier$1`
import coil3.network.okhttp.internal.`CallsKt$await$2$1`
import com.google.android.gms.internal.mlkit_translate.zzej
import com.google.android.gms.internal.mlkit_translate.zzeq
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzod
import io.element.android.appnav.TeamChatIntroHostLambdas
import io.element.android.features.ftue.impl.FtueFlowNodeLambdas
import io.element.android.features.home.impl.components.LocalTeamChatListNotice
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkApps
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import okhttp3.internal.`_UtilJvmKt$$ExternalSyntheticLambda0`

/**
 * Composable content blocks of [HomeFlowNode] taking a modifier; [classId] selects which one renders.
 */
class HomeFlowNodeContentRenderer(
    private val node: HomeFlowNode,
    private val classId: Int,
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ): Any? {
        when (classId) {
            0 ->
                {
                    val modifier = p1 as Modifier
                    val composer = p2 as GapComposer
                    val changed = p3 as Int
                    var dirty = changed
                    // Bits 1–3 of changed describe the modifier. When they are zero the caller did
                    // not know whether it changed, so the composer compares it and stores 4 for
                    // different or 2 for same.
                    if ((changed and 6) == 0) {
                        dirty = dirty or (if (composer.changed(modifier)) 4 else 2)
                    }
                    // Masking with 0x13 keeps bit 0, the modifier's "same" bit and bit 4. For
                    // example, changed 16 with an equal modifier gives dirty 18, which masks to
                    // 18, so the first argument is false and the group may skip. A different
                    // modifier gives 20, which masks to 16, and the body runs.
                    if (composer.shouldExecute((dirty and 0x13) != 18, dirty and 1)) {
                        val activity = composer.consume(LocalActivity)
                        val activityChanged = composer.changedInstance(activity)
                        // The disposable effect is keyed on activity, and its object is rebuilt
                        // whenever the activity instance changes, so it always holds the current
                        // one.
                        var effect = composer.rememberedValue()
                        if (activityChanged || effect === Composer.Empty) {
                            effect = HomeFlowNodeDisposable(activity, 0)
                            composer.updateRememberedValue(effect)
                        }
                        EffectsKt.DisposableEffect(activity, effect as Function1<Any?, Any?>, composer)
                        val state = node.secretFolderPresenter.present(composer)
                        val nodeChanged = composer.changed(node)
                        var onBack = composer.rememberedValue()
                        // Each changed(node) call and the following rememberedValue read use
                        // consecutive slots. Both must run on every pass, even when the slot is
                        // filled, or later callbacks would read the wrong slots.
                        if (nodeChanged || onBack === Composer.Empty) {
                            // Id 4 reaches the click handler's else branch, so back pops the
                            // node's back stack.
                            onBack = HomeFlowNodeClickHandler(node, 4)
                            composer.updateRememberedValue(onBack)
                        }
                        val nodeChanged1 = composer.changed(node)
                        var folderCallback = composer.rememberedValue()
                        if (nodeChanged1 || folderCallback === Composer.Empty) {
                            folderCallback = `CallsKt$await$2$1`(7, node)
                            composer.updateRememberedValue(folderCallback)
                        }
                        val nodeChanged2 = composer.changed(node)
                        var openSecureNotes = composer.rememberedValue()
                        if (nodeChanged2 || openSecureNotes === Composer.Empty) {
                            // A function-reference object bound to the node's openSecureNotes,
                            // rebuilt only when node changes.
                            openSecureNotes = `RoomDatabase$closeBarrier$1`(
                                0, node, HomeFlowNode::class.java, "openSecureNotes", "openSecureNotes()V", 0, 17,
                            )
                            composer.updateRememberedValue(openSecureNotes)
                        }
                        // Shifting by 12 and masking with 0xe000 moves the modifier's three flag
                        // bits into bits 13–15, the slot of the fifth parameter, where the
                        // modifier is passed.
                        zzeq.TeamChatSecretFolderView(
                            state,
                            onBack as () -> Unit,
                            folderCallback as Function1<Any?, Any?>,
                            openSecureNotes as () -> Unit,
                            modifier,
                            composer,
                            dirty shl 12 and 0xe000,
                        )
                    } else {
                        // Nothing relevant changed, so the group's previous output is kept as it
                        // is.
                        composer.skipToGroupEnd()
                    }
                    return Unit
                }
            1 ->
                {
                    val modifier = p1 as Modifier
                    val composer = p2 as GapComposer
                    val changed = p3 as Int
                    var dirty = changed
                    if ((changed and 6) == 0) {
                        dirty = dirty or (if (composer.changed(modifier)) 4 else 2)
                    }
                    if (composer.shouldExecute((dirty and 0x13) != 18, dirty and 1)) {
                        val notesTabView = node.notesTabView
                        val nodeChanged = composer.changed(node)
                        var onNoteClick = composer.rememberedValue()
                        if (nodeChanged || onNoteClick === Composer.Empty) {
                            // Id 2 of the click handler opens the note tab with no note selected,
                            // while onNoteClick is built separately here.
                            onNoteClick = HomeFlowNodeNoteHandler(0, node)
                            composer.updateRememberedValue(onNoteClick)
                        }
                        val nodeChanged1 = composer.changed(node)
                        var onOpenNote = composer.rememberedValue()
                        if (nodeChanged1 || onOpenNote === Composer.Empty) {
                            onOpenNote = HomeFlowNodeClickHandler(node, 2)
                            composer.updateRememberedValue(onOpenNote)
                        }
                        // Shifting by 6 and masking with 0x380 moves the modifier's bits from 1–3
                        // into 7–9 of the flags given to Render.
                        notesTabView.Render(
                            dirty shl 6 and 0x380,
                            composer,
                            modifier,
                            onOpenNote as () -> Unit,
                            onNoteClick as Function1<Any?, Any?>,
                        )
                    } else {
                        composer.skipToGroupEnd()
                    }
                    return Unit
                }
        }

        val modifier = p1 as Modifier
        val composer = p2 as GapComposer
        val changed = p3 as Int
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = dirty or (if (composer.changed(modifier)) 4 else 2)
        }
        if (composer.shouldExecute((dirty and 0x13) != 18, dirty and 1)) {
            val stateFlow = node.stateFlow
            val workApps = node.workApps
            // state is read through state.value further down, so each emission of the node's state
            // flow recomposes this body.
            val state = EffectsKt.collectAsState(stateFlow, composer)
            val activity = composer.consume(LocalActivity)
            // The whole home body needs an activity. Without one it calls the helper with the
            // "Required value was null." message and returns null instead of Unit.
            if (activity != null) {
                var remembered = composer.rememberedValue()
                // The state has no key, so it starts as Uninitialized only on first composition
                // and survives recomposition. The same instance goes to both the loading indicator
                // and HomeFlowNodeHomeContent.
                if (remembered === Composer.Empty) {
                    remembered = mutableStateOf<AsyncData<*>>(AsyncData.Uninitialized)
                    composer.updateRememberedValue(remembered)
                }
                val loadingState = remembered as MutableState<*>
                if (loadingState.value is AsyncData.Loading<*>) {
                    // The loading and non-loading branches use separate replace-group keys, so the
                    // slot table stays consistent when the state flips. The indicator is wrapped
                    // in DelayedVisibility with a 400 ms duration.
                    composer.startReplaceGroup(1332383913)
                    zzod.DelayedVisibility(
                        400.toDuration(DurationUnit.MILLISECONDS),
                        Expect_jvmKt.rememberComposableLambda(
                            -858418300,
                            true,
                            `DateInputKt$$ExternalSyntheticLambda7`(loadingState, 5, 0.toByte()),
                            composer,
                        ),
                        composer,
                        48,
                        0,
                    )
                    composer.end(false)
                } else {
                    composer.startReplaceGroup(1332862491)
                    composer.end(false)
                }
                // The cast throws ClassCastException if workApps is any other implementation.
                val apps = workApps as DefaultTeamChatWorkApps
                val appsState = EffectsKt.collectAsState(apps.apps, composer)
                val installedState = EffectsKt.collectAsState(apps.installed, composer)
                val dismissedState = EffectsKt.collectAsState(apps.dismissedReminderIds, composer)
                // missingRequired is given the latest app list and installed map, so the result is
                // recomputed whenever either flow emits.
                val missing = workApps.missingRequired(appsState.value, installedState.value)
                val nodeChanged = composer.changed(node)
                var startEffect = composer.rememberedValue()
                if (nodeChanged || startEffect === Composer.Empty) {
                    startEffect = `InvalidationTracker$syncBlocking$1`(node, null, 20)
                    composer.updateRememberedValue(startEffect)
                }
                // Because the key is Unit, the effect starts once when this body enters
                // composition. A later node change rebuilds the remembered block but does not
                // restart the effect.
                EffectsKt.LaunchedEffect(composer, Unit, startEffect as Function2<Any?, Any?, Any?>)
                // The banner is shown only while a missing required app has not been dismissed.
                val banner =
                    if (missing.isNotEmpty() && missing.any { !dismissedState.value.contains(it.id) }) {
                        // For example, if the missing ids are a and b and only a is dismissed, b
                        // keeps the banner. With both dismissed, banner is null and no content
                        // lambda is built.
                        composer.startReplaceGroup(1335660768)
                        val content = Expect_jvmKt.rememberComposableLambda(
                            -773053550,
                            true,
                            FtueFlowNodeLambdas(19, missing, node),
                            composer,
                        )
                        composer.end(false)
                        content
                    } else {
                        composer.startReplaceGroup(1336001303)
                        composer.end(false)
                        null
                    }
                // The banner, or null, is provided through LocalTeamChatListNotice, so the home
                // content composed inside can read it.
                EffectsKt.CompositionLocalProvider(
                    LocalTeamChatListNotice provides banner,
                    Expect_jvmKt.rememberComposableLambda(
                        -571977593,
                        true,
                        HomeFlowNodeHomeContent(node, activity, modifier, state, loadingState, 0),
                        composer,
                    ),
                    composer,
                    56,
                )
                // The logout view is drawn after the home content and gets the logout part of the
                // collected node state.
                node.directLogoutView.Render(state.value.directLogoutState, composer, 0)
                // This finds the listed app with the one hard-coded package name whose package is
                // absent from the installed map's keys. Its name goes to the warnings view, or
                // null if that app is installed or not listed.
                val vpnApp = appsState.value.firstOrNull {
                    it.packageName == "net.mullvad.mullvadvpn" && !installedState.value.containsKey(it.packageName)
                }
                val warningsState = node.connectionWarningsPresenter.present(composer)
                val appName = vpnApp?.name
                // The non-short-circuit or makes both change checks run and use their slots every
                // time. The action is rebuilt when the warnings state instance or node changes.
                val warningsChanged = composer.changedInstance(warningsState) or composer.changed(node)
                var onWarningAction = composer.rememberedValue()
                if (warningsChanged || onWarningAction === Composer.Empty) {
                    onWarningAction = TeamChatIntroHostLambdas(8, warningsState, node)
                    composer.updateRememberedValue(onWarningAction)
                }
                zzej.TeamChatConnectionWarningsView(warningsState, appName, onWarningAction as () -> Unit, composer, 8)
                return Unit
            }
            `_UtilJvmKt$$ExternalSyntheticLambda0`.`m$2`("Required value was null.")
            return null
        } else {
            // The flags show no change, so the previously composed home content is kept.
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
