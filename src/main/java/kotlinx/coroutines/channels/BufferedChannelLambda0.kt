/*
 * A class implementing Function3 holds several unrelated three-argument bodies, and an integer
 * selector picks which one runs on invoke. Each instance carries one captured value, which the
 * chosen body casts to the type it expects. Most bodies are composable content: they take a
 * Composer in the second argument and change flags in the third, and either emit UI or skip to the
 * end of their group. The other bodies handle coroutine cleanup: forwarding a cancellation cause,
 * unlocking a mutex after clearing its owner, or releasing a semaphore.
 */
package kotlinx.coroutines.channels

import androidx.camera.view.`PreviewView$$ExternalSyntheticLambda2`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.focus.`FocusOwnerImpl$$ExternalSyntheticLambda3`
import androidx.compose.ui.graphics.BrushKt
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt
import io.element.android.libraries.designsystem.teamchat.TeamChatTourPage
import io.element.android.libraries.designsystem.text.UnitConvertersKt
import io.element.android.libraries.designsystem.theme.components.IconKt
import io.element.android.libraries.mediaviewer.impl.gallery.MediaGalleryMode
import io.element.android.libraries.mediaviewer.impl.gallery.MediaGalleryState
import io.element.android.libraries.mediaviewer.impl.gallery.MediaGalleryViewKt
import io.element.android.libraries.mediaviewer.impl.gallery.`MediaGalleryViewKt$$ExternalSyntheticLambda4`
import io.element.android.libraries.mediaviewer.impl.local.pdf.PdfRendererManager
import io.element.android.libraries.mediaviewer.impl.local.pdf.PdfViewerKt
import io.element.android.libraries.mediaviewer.impl.local.pdf.PdfViewerState
import io.element.android.libraries.roomselect.impl.RoomSelectState
import io.element.android.libraries.roomselect.impl.RoomSelectViewKt
import io.element.android.libraries.troubleshoot.api.test.NotificationTroubleshootTestState
import io.element.android.libraries.troubleshoot.impl.TroubleshootNotificationsState
import io.element.android.libraries.troubleshoot.impl.TroubleshootTestSuiteKt
import io.element.android.libraries.ui.common.nodes.EmptyNodeKt
import io.element.android.libraries.ui.common.nodes.EmptyState
import kotlin.collections.`AbstractMap$$ExternalSyntheticLambda0`
import kotlin.text.CharsKt
import kotlinx.coroutines.selects.SelectImplementation
import kotlinx.coroutines.sync.MutexImpl
import kotlinx.coroutines.sync.SemaphoreAndMutexImpl

/**
 * Several three-argument lambdas in one class; [classId] picks the body and
 * [captured] holds the single value that body captured.
 */
class BufferedChannelLambda0(val classId: Int, val captured: Any?) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Builds the variant with selector 10, whose body unlocks the given mutex; it stores only the
     * mutex as the captured value.
     */
    constructor(mutex: MutexImpl, owner: MutexImpl.CancellableContinuationWithOwner) : this(10, mutex)

    /**
     * Dispatches on classId, and each branch casts captured, p1, p2 and p3 to the types that
     * branch needs. A selector outside 0 to 10 falls through to the semaphore release at the end,
     * so a wrong selector shows up as a ClassCastException on captured rather than as a silent
     * no-op.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // A remembered value identical to this sentinel means nothing has been stored in that slot
        // yet, so branches 3 and 4 build their lambda when they see it.
        val empty = Composer.Empty
        return when (classId) {
            0 -> {
                val channel = captured as BufferedChannel<*>
                val select = p1 as SelectImplementation<*>
                // Only this branch reads p1 and p3 without treating them as composer arguments;
                // the object built from them is returned as the result instead of Unit.
                BufferedChannelLambda2(p3, channel, select, 0)
            }
            1 -> {
                val page = captured as TeamChatTourPage
                val composer = p2 as GapComposer
                val changed = p3 as Int
                // The composable branches share this gate. With changed = 16, changed and 0x11 is
                // 16, so the first argument is false and the second is 0. With changed = 1, the
                // first argument is true.
                if (composer.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                    TeamChatHeroKt.TourIllustration(page, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            2 -> {
                val mode = captured as MediaGalleryMode
                val composer = p2 as GapComposer
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                    // The replace groups for the images path and the other path use different
                    // keys, so switching modes replaces the slot contents instead of reusing them.
                    if (mode == MediaGalleryMode.Images) {
                        composer.startReplaceGroup(-1311056478)
                        // 4 rows of 4 square placeholders
                        for (row in 0 until 4) {
                            val rowModifier = OffsetKt.`padding_qDBjuR0$default`(
                                SizeKt.fillMaxWidth(Modifier, 1.0f), 0.0f, 0.0f, 0.0f, 2.0f, 7
                            )
                            val rowPolicy = RowKt.rowMeasurePolicy(
                                Arrangement.SpacedAligned(2.0f, true, `PreviewView$$ExternalSyntheticLambda2`(4)),
                                Alignment.Top,
                                composer,
                                6
                            )
                            val keyHash = composer.compositeKeyHashCode.hashCode()
                            val localMap = composer.currentCompositionLocalScope()
                            val materialized = ZIndexModifierKt.materializeModifier(composer, rowModifier)
                            // A row node can only be emitted when the composer has an applier;
                            // without one, invalidApplier is called and a NullPointerException is
                            // thrown.
                            if (composer.applier == null) {
                                EffectsKt.invalidApplier()
                                throw NullPointerException()
                            }
                            composer.startReusableNode()
                            // On first insertion a new LayoutNode is created; on recomposition the
                            // existing node at this position is reused.
                            if (composer.inserting) {
                                composer.createNode(LayoutNode.Constructor)
                            } else {
                                composer.useNode()
                            }
                            // Sets the measure policy, composition locals and key hash on the
                            // node, then reconciles before applying the materialized modifier.
                            Updater.set_impl(composer, rowPolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                            Updater.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                            Updater.set_impl(composer, keyHash, ComposeUiNode.Companion.SetCompositeKeyHash)
                            Updater.reconcile_impl(composer)
                            Updater.set_impl(composer, materialized, ComposeUiNode.Companion.SetModifier)
                            composer.startReplaceGroup(-827258147)
                            for (cell in 0 until 4) {
                                // Each weighted cell has weight 1 with fill, and the aspect ratio
                                // of 1 makes it square, so the four cells split the row width
                                // evenly.
                                TeamChatHeroKt.TeamChatSkeletonBlock(
                                    OffsetKt.aspectRatio(LayoutWeightElement(1.0f, true), 1.0f),
                                    BrushKt.RectangleShape,
                                    composer,
                                    48
                                )
                            }
                            // The first end closes the cell replace group and the second closes
                            // the reusable row node, in the reverse order they were opened.
                            composer.end(false)
                            composer.end(true)
                        }
                        // Closes the images replace group opened before the row loop.
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-1310442182)
                        // Outside the images mode, six grouped skeleton rows are drawn, all with
                        // default arguments (mask 15).
                        for (row in 0 until 6) {
                            TeamChatHeroKt.TeamChatSkeletonGroupedRow_hc2318Q(null, false, 0.0f, null, composer, 0, 15)
                        }
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            3 -> {
                val mediaGalleryState = captured as MediaGalleryState
                val composer = p2 as GapComposer
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                    // Render the search button if searching is not active
                    if (!mediaGalleryState.isSearchActive) {
                        composer.startReplaceGroup(-76869662)
                        val stateChanged = composer.changedInstance(mediaGalleryState)
                        var onClick = composer.rememberedValue()
                        // The click lambda is rebuilt only when a different state instance arrives
                        // or nothing was remembered yet; otherwise the stored lambda is reused
                        // across recompositions.
                        if (stateChanged || onClick === empty) {
                            onClick = `MediaGalleryViewKt$$ExternalSyntheticLambda4`(mediaGalleryState, 2)
                            composer.updateRememberedValue(onClick)
                        }
                        IconKt.IconButton(
                            onClick as () -> Unit,
                            null,
                            false,
                            null,
                            null,
                            MediaGalleryViewKt.`lambda$1461613635`,
                            composer,
                            196608,
                            30
                        )
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-76418953)
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            4 -> {
                val state = captured as PdfViewerState
                val scope = p1 as BoxWithConstraintsScopeImpl
                val composer = p2 as GapComposer
                var param = p3 as Int
                // When bits 1 and 2 of the flags are clear, the scope's change status is unknown,
                // so it is computed here: 4 if the scope changed, 2 if not. With param = 0 and a
                // changed scope, param becomes 4, and 4 and 0x13 is 0, which is not 18, so the
                // body runs.
                if (param and 6 == 0) {
                    param = param or (if (composer.changed(scope)) 4 else 2)
                }
                if (composer.shouldExecute(param and 0x13 != 18, param and 1)) {
                    // The available width in pixels comes from the box constraints; it keys the
                    // remembered effect below, so a width change rebuilds that effect.
                    val pageWidthPx = UnitConvertersKt.roundToPx_8Feqmps(scope.getMaxWidth_D9Ej5fM(), composer)
                    val changed = composer.changed(state) or composer.changed(pageWidthPx)
                    var effect = composer.rememberedValue()
                    // The effect lambda is recreated when either the viewer state or the pixel
                    // width changed, or when the slot is empty.
                    if (changed || effect === empty) {
                        effect = `FocusOwnerImpl$$ExternalSyntheticLambda3`(pageWidthPx, 6, state)
                        composer.updateRememberedValue(effect)
                    }
                    // The disposable effect is keyed only on state, while its lambda carries the
                    // current page width.
                    EffectsKt.DisposableEffect(state, effect as Function1<Any?, Any?>, composer)

                    val pdfRendererManager = state.`pdfRendererManager$delegate`.getValue() as PdfRendererManager?
                    val asyncData: AsyncData<*>?
                    if (pdfRendererManager == null) {
                        composer.startReplaceGroup(1439726525)
                        composer.end(false)
                        asyncData = null
                    } else {
                        composer.startReplaceGroup(1439726526)
                        val pdfPages = pdfRendererManager.pdfPages
                        // The flow's current value is used as the initial state, so the first
                        // frame already shows the latest page data instead of waiting for an
                        // emission.
                        asyncData = EffectsKt.collectAsState(pdfPages, pdfPages.getValue(), composer, 0, 0)
                            .getValue() as AsyncData<*>?
                        composer.end(false)
                    }
                    // A null result from either path is shown as Uninitialized.
                    PdfViewerKt.PdfPagesView(
                        asyncData ?: AsyncData.Uninitialized,
                        state.lazyListState,
                        null,
                        composer,
                        0
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            5 -> {
                val state = captured as RoomSelectState
                val composer = p2 as GapComposer
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                    // The helper gets the state together with its selected rooms and a false flag.
                    RoomSelectViewKt.`RoomSelectView$SelectedRoomsHelper`(state, state.selectedRooms, false, composer)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            6 -> {
                val state = captured as TroubleshootNotificationsState
                val columnScope = p1 as ColumnScopeInstance
                val composer = p2 as GapComposer
                var param = p3 as Int
                // Uses the same lazy change check as the PDF branch, here for the column scope.
                if (param and 6 == 0) {
                    param = param or if (composer.changed(columnScope)) 4 else 2
                }
                if (composer.shouldExecute(param and 0x13 != 18, param and 1)) {
                    // Only the low bits (and 0xe) are passed on, which carry the column scope's
                    // change status.
                    TroubleshootTestSuiteKt.TroubleshootNotificationsContent(columnScope, state, composer, param and 0xe)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            7 -> {
                val testStatus = captured as NotificationTroubleshootTestState.Status
                val composer = p2 as GapComposer
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 0x11 != 16, changed and 1)) {
                    // The icon is 24 units square, whichever icon is chosen.
                    val baseModifier = SizeKt.size_3ABfNKs(Modifier, 24.0f)
                    val icon: ImageVector
                    // The status is cast to Failure, so this body expects to be built only for a
                    // failure. A critical failure gets the error icon and any other failure gets
                    // the warning icon, and both are tinted with the critical primary colour.
                    if ((testStatus as NotificationTroubleshootTestState.Status.Failure).isCritical) {
                        composer.startReplaceGroup(-1120382981)
                        icon = CharsKt.vectorResource(R.drawable.ic_compound_error_solid, 6, composer)
                    } else {
                        composer.startReplaceGroup(-1120381960)
                        icon = CharsKt.vectorResource(R.drawable.ic_compound_warning, 6, composer)
                    }
                    // One end closes whichever of the two replace groups was opened.
                    composer.end(false)
                    IconKt.Icon_ww6aTOc_2(
                        icon,
                        null,
                        baseModifier,
                        ElementTheme.getColors(composer).iconCriticalPrimary,
                        composer,
                        432,
                        0
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            8 -> {
                val state = captured as EmptyState
                val modifier = p1 as Modifier
                val composer = p2 as GapComposer
                var v = p3 as Int
                // Computes the modifier's change status lazily, as in the other scope branches.
                if (v and 6 == 0) {
                    v = v or if (composer.changed(modifier)) 4 else 2
                }
                if (composer.shouldExecute(v and 0x13 != 18, v and 1)) {
                    // Shifting left by 3 and masking with 0x70 moves the modifier's status bits
                    // into the second parameter slot. For example, v = 4 gives 32 and 0x70, which
                    // is 32.
                    EmptyNodeKt.EmptyView(state, modifier, composer, v shl 3 and 0x70)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            9 -> {
                val onCancellation = captured as `AbstractMap$$ExternalSyntheticLambda0`
                // p1 must be the cancellation cause; it is passed unchanged to the captured
                // handler.
                onCancellation.invoke(p1 as Throwable)
                Unit
            }
            10 -> {
                val mutex = captured as MutexImpl
                // The owner field is cleared through its atomic updater before unlocking, and the
                // unlock then passes a null owner.
                MutexImpl.`owner$volatile$FU`.set(mutex, null)
                mutex.unlock(null)
                Unit
            }
            else -> {
                (captured as SemaphoreAndMutexImpl).release()
                // This is the fallback for every selector not matched above, and it releases one
                // permit on the captured semaphore.
                Unit
            }
        }
    }
}
