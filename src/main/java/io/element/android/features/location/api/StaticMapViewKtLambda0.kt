/*
 * Runs one of four composable bodies chosen by classId, reading its inputs from four untyped slots
 * and a boolean flag. Each branch casts the three invoke arguments to a scope or padding value,
 * the GapComposer and the changed bitmask. It then asks shouldExecute whether to run, and calls
 * skipToGroupEnd otherwise. Branch 0 picks stale, placeholder or loadable map content, branch 1
 * builds a column holding room list search content, branch 2 shows a lazy column, and any other id
 * shows a horizontal pager with a back handler. Remembered values are rebuilt only on first
 * composition or when the composer reports a changed input.
 */
package io.element.android.features.location.api

import androidx.camera.core.AspectRatio
import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyDslKt
import androidx.compose.foundation.pager.DefaultPagerState
import androidx.compose.material3.`MenuKt$$ExternalSyntheticLambda2`
import androidx.compose.runtime.Composer
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import app.teamchat.android.R
import com.google.android.gms.internal.mlkit_common.zzor
import com.google.android.gms.internal.mlkit_translate.zzmx
import com.google.android.gms.internal.mlkit_translate.zzmz
import io.element.android.features.enterprise.api.remoteconfig.MapTilerConfig
import io.element.android.features.home.impl.search.GlobalSearchViewKt
import io.element.android.features.home.impl.search.RoomListSearchState
import io.element.android.features.messages.impl.`MessagesViewKt$$ExternalSyntheticLambda12`
import io.element.android.libraries.designsystem.components.PinVariant
import io.element.android.libraries.designsystem.teamchat.`TeamChatOnboardingTourKt$$ExternalSyntheticLambda7`
import io.element.android.libraries.matrix.api.core.EventId
import kotlin.enums.EnumEntries
import kotlin.io.TextStreamsKt
import kotlinx.coroutines.CoroutineScope

/**
 * Shared composable lambda; [classId] selects which body runs and how the captured values are read.
 */
class StaticMapViewKtLambda0(
    val classId: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val flag: Boolean,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Stores the pin arguments in declaration order under id 0: first to fourth hold variant,
     * userId, location and config, and isDark becomes flag.
     */
    constructor(
        variant: PinVariant,
        userId: String,
        location: Location?,
        config: MapTilerConfig,
        isDark: Boolean,
    ) : this(0, variant, userId, location, config, isDark)

    /**
     * Builds id 2 with the first two values swapped: firstText goes into first and eventId into
     * second, the order in which branch 2 reads them back.
     */
    constructor(
        eventId: String?,
        firstText: String?,
        secondText: String?,
        thirdText: String?,
        enabled: Boolean,
    ) : this(2, firstText, eventId, secondText, thirdText, enabled)

    /**
     * Every branch returns Unit; the work is done as side effects on the composer.
     */
    override fun invoke(scopeArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val companion = Modifier.Companion
        // Composer.Empty is what rememberedValue returns when nothing is cached yet, so comparing
        // against it detects the first composition.
        val policy = Composer.Companion.Empty
        val unit = Unit
        when (classId) {
            0 -> {
                // Only variant is cast to a non-null type, so a null in first fails here, while a
                // null userId, location or config passes through.
                val variant = first as PinVariant
                val userId = second as String?
                val location = third as Location?
                val config = fourth as MapTilerConfig?
                val impl = scopeArg as BoxWithConstraintsScopeImpl
                val composer = composerArg as GapComposer
                var changed = changedArg as Int
                // When bits 1 and 2 of changed are clear, the caller has not settled the state of
                // the scope argument, so the composer is asked: 4 marks it changed, 2 unchanged.
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changed(impl)) 4 else 2
                }
                // Example: changed 18 masked with 0x13 stays 18, so the first argument is false
                // and the composer may skip; changed 4 masks to 0, so it is true.
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    // A stale variant wins even when a location is known; only other variants
                    // reach the location checks.
                    if (variant is PinVariant.StaleLocation) {
                        // Each branch opens its own replace group with a distinct fixed key, so
                        // switching branch replaces the group's content instead of reusing another
                        // branch's slots.
                        composer.startReplaceGroup(1566963035)
                        // Passes only the scope bits of changed (and 0xe) as flags, and the
                        // constraint maxima as the size.
                        zzmx.StaleMapContent_BMayB_o(
                            impl,
                            variant,
                            userId,
                            impl.getMaxWidth_D9Ej5fM(),
                            impl.getMaxHeight_D9Ej5fM(),
                            composer,
                            changed and 0xe,
                        )
                        composer.end(false)
                    } else if (location == null) {
                        composer.startReplaceGroup(1567330509)
                        val painter = zzor.painterResource(R.drawable.blurred_map, 0, composer)
                        val maxWidth = impl.getMaxWidth_D9Ej5fM()
                        val maxHeight = impl.getMaxHeight_D9Ej5fM()
                        // The retry callback is stored once; StaticMapViewKtLambda2 with id 0 just
                        // returns Unit, so retrying from this placeholder has no effect.
                        var onRetry = composer.rememberedValue()
                        if (onRetry === policy) {
                            onRetry = StaticMapViewKtLambda2(0)
                            composer.updateRememberedValue(onRetry)
                        }
                        // The placeholder receives the blurred_map painter and the full constraint
                        // width and height.
                        zzmz.StaticMapPlaceholder_YlGCr2M(
                            painter,
                            false,
                            userId,
                            maxWidth,
                            maxHeight,
                            onRetry as Function0<*>,
                            null,
                            composer,
                            196664,
                        )
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(466215016)
                        // A location is present here, so flag (isDark from the first constructor)
                        // goes to the loadable content together with the same masked flags.
                        zzmx.LoadableMapContent(impl, config, location, variant, userId, flag, composer, changed and 0xe)
                        composer.end(false)
                    }
                } else {
                    // Skipping leaves the group that was composed before untouched.
                    composer.skipToGroupEnd()
                }
                return unit
            }

            1 -> {
                // Branch 1 has no scope argument, so scopeArg is ignored and changed is used as
                // passed.
                val modifier = first as Modifier
                val state = second as RoomListSearchState
                val firstCallback = third as Function1<*, *>
                val secondCallback = fourth as Function1<*, *>
                val composer = composerArg as GapComposer
                val changed = changedArg as Int
                // Only bits 0 and 16 count here: changed 16 gives a false first argument, while 0
                // or 17 gives true.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Column policy with top arrangement and start alignment, computed before the
                    // node is opened.
                    val measurePolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Companion.Start, composer, 0)
                    val hashCode = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalScope()
                    val materializedModifier = ZIndexModifierKt.materializeModifier(composer, modifier)
                    // If there is no applier, the error goes through invalidApplier and the branch
                    // stops with a NullPointerException instead of creating a node.
                    if (composer.applier == null) {
                        EffectsKt.invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    // While inserting, a new LayoutNode is created; on recomposition the node
                    // already in place is reused.
                    if (composer.inserting) {
                        composer.createNode(LayoutNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    // These setters write to the node opened just above, so they must follow
                    // createNode or useNode; the modifier is set last, after reconcile_impl.
                    Updater.set_impl(composer, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    Updater.set_impl(composer, hashCode, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, materializedModifier, ComposeUiNode.Companion.SetModifier)
                    // RoomListSearchContent is the column's child and gets flag and both
                    // callbacks; end(true) closes the node group opened by startReusableNode.
                    GlobalSearchViewKt.RoomListSearchContent(state, flag, firstCallback, secondCallback, composer, 0)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }

            2 -> {
                // Second holds eventId because the constructor stored firstText in first.
                val eventId = second as String?
                val firstText = first as String?
                val secondText = third as String?
                val thirdText = fourth as String?
                val padding = scopeArg as PaddingValues
                val composer = composerArg as GapComposer
                var changed = changedArg as Int
                // Same settling of the first argument's bits as branch 0, here applied to the
                // padding values.
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changed(padding)) 4 else 2
                }
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    // The modifier is built inside out: full width, then the padding values, then
                    // consumeWindowInsets with the same padding so nested content does not apply
                    // it again, and finally a further padding call with 16f.
                    val modifier = OffsetKt.`padding_VpY3zN4$default`(
                        16.0f,
                        0.0f,
                        2,
                        OffsetKt.consumeWindowInsets(
                            OffsetKt.padding(SizeKt.fillMaxWidth(companion, 1.0f), padding),
                            padding,
                        ),
                    )
                    // eventId is wrapped in EventId before comparing; a null id is compared as
                    // null.
                    val eventChanged = composer.changed(if (eventId != null) EventId(eventId) else null) or
                        composer.changed(firstText)
                    val enabled = flag
                    // A change in any of the five inputs rebuilds the content lambda.
                    val anyChanged = eventChanged or composer.changed(enabled) or composer.changed(secondText) or
                        composer.changed(thirdText)
                    var content = composer.rememberedValue()
                    // On first composition content is the Empty sentinel, so a lambda is built
                    // even when nothing changed.
                    if (anyChanged || content === policy) {
                        val lambda = `MenuKt$$ExternalSyntheticLambda2`(secondText, thirdText, eventId, firstText, enabled)
                        composer.updateRememberedValue(lambda)
                        content = lambda
                    }
                    // The remembered lambda is passed as the LazyColumn's content argument.
                    LazyDslKt.LazyColumn(
                        modifier,
                        null,
                        null,
                        false,
                        null,
                        null,
                        null,
                        false,
                        null,
                        content as Function1<*, *>,
                        composer,
                        0,
                        510,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }

            else -> {
                // Any id other than 0, 1 or 2 reaches this branch, which reads a pager state, a
                // coroutine scope, enum entries and a mutable state from the four slots.
                val pagerState = first as DefaultPagerState
                val coroutineScope = second as CoroutineScope
                val entries = third as EnumEntries<*>
                val selectedState = fourth as MutableState<*>
                val column = scopeArg as ColumnScopeInstance
                val composer = composerArg as GapComposer
                var changed = changedArg as Int
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changed(column)) 4 else 2
                }
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    // Page 0 gives false and page 2 gives true; this value goes to BackHandler
                    // together with onBack.
                    val canGoBack = pagerState.currentPage > 0
                    // changedInstance compares the scope by identity, not by equality.
                    val scopeChanged = composer.changedInstance(coroutineScope)
                    val enabled = flag
                    val anyChanged = scopeChanged or composer.changed(enabled) or composer.changed(pagerState)
                    var onBack = composer.rememberedValue()
                    // The back callback captures pagerState, the scope and flag, so it is rebuilt
                    // when any of them changes or on first composition.
                    if (anyChanged || onBack === policy) {
                        onBack = `TeamChatOnboardingTourKt$$ExternalSyntheticLambda7`(pagerState, coroutineScope, enabled, 1)
                        composer.updateRememberedValue(onBack)
                    }
                    AspectRatio.BackHandler(0, 0, composer, onBack as Function0<*>, canGoBack)
                    // The pager takes the column's remaining height through weight and the full
                    // width; its page content is a remembered composable lambda holding the
                    // entries and the selected state.
                    TextStreamsKt.HorizontalPager__8jOkeI(
                        pagerState,
                        SizeKt.fillMaxWidth(ColumnScopeInstance.`weight$default`(column, companion), 1.0f),
                        null,
                        null,
                        1,
                        0.0f,
                        null,
                        null,
                        false,
                        false,
                        null,
                        null,
                        null,
                        null,
                        Expect_jvmKt.rememberComposableLambda(
                            1935130023,
                            true,
                            `MessagesViewKt$$ExternalSyntheticLambda12`(7, entries, selectedState),
                            composer,
                        ),
                        composer,
                        24576,
                        16364,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
        }
    }
}
