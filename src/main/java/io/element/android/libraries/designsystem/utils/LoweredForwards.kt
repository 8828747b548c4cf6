@file:JvmName("LoweredForwards")

package io.element.android.libraries.designsystem.utils

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.mutableStateOf
import com.bumble.appyx.core.navigation.transition.TransitionBounds
import com.bumble.appyx.core.navigation.transition.TransitionParams
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.Dp
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.ColumnScope
import io.element.android.features.userprofile.shared.TeamChatNicknameRows
import io.element.android.libraries.matrix.api.core.UserId
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.components.list.ListItemContent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.AnnotatedString
import app.teamchat.android.R
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.node.ComposeUiNode
import io.element.android.features.messages.impl.attachments.preview.AttachmentsPreviewEvent
import io.element.android.features.messages.impl.attachments.preview.imageeditor.AttachmentImageEditorState
import io.element.android.features.messages.impl.attachments.preview.imageeditor.EditorTextLayouts
import io.element.android.features.messages.impl.attachments.preview.imageeditor.EditedImageCanvas
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.components.preferences.DropdownOption
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text

// One-line forwards to Compose members whose JVM names Java source cannot write (hyphenated, or
// constructors with value-class parameters), for the first commit's lowered Java files.

@JvmName("toPx") fun toPx(density: Density, dp: Float): Float = with(density) { Dp(dp).toPx() }

@JvmName("size") fun size(scope: DrawScope): Size = scope.size

@JvmName("drawArc") fun drawArc(scope: DrawScope, color: Color, startAngle: Float, sweepAngle: Float, topLeft: Offset, size: Size, style: DrawStyle) = scope.drawArc(color, startAngle, sweepAngle, false, topLeft, size, style = style)

/** A stroke of [width] with the cap of that [cap] value (0 butt, 1 round, 2 square). */
@JvmName("stroke") fun stroke(width: Float, cap: Int): Stroke = Stroke(width, cap = listOf(StrokeCap.Butt, StrokeCap.Round, StrokeCap.Square)[cap])

/** The boxed [Color] of a packed color value (Color.box-impl). */
@JvmName("boxColor") fun boxColor(packed: Long): Any = Color(packed.toULong())

/** Modifier.size(dp) (size-3ABfNKs). */
@JvmName("size") fun size(modifier: Modifier, dp: Float): Modifier = modifier.size(Dp(dp))

/** Modifier.height(dp) (height-3ABfNKs). */
@JvmName("height") fun height(modifier: Modifier, dp: Float): Modifier = modifier.height(Dp(dp))

/** Arrangement.spacedBy(dp) (the lowered layouts' Arrangement.SpacedAligned of a Dp gap). */
@JvmName("spacedBy") fun spacedBy(dp: Float): Arrangement.HorizontalOrVertical = Arrangement.spacedBy(Dp(dp))

/** Updater.set(value, block) of a lowered layout node (Updater.set-impl). */
@JvmName("updaterSet") fun <T, V> updaterSet(composer: Composer, value: V, block: T.(V) -> Unit) = Updater<T>(composer).set(value, block)

/** Updater.reconcile with the layout node's deactivation check (Updater.reconcile-impl after the node's setters). */
@JvmName("updaterReconcile") fun updaterReconcile(composer: Composer) = Updater<ComposeUiNode>(composer).reconcile(ComposeUiNode.ApplyOnDeactivatedNodeAssertion)

/** Image(bitmap, contentDescription, modifier, contentScale = contentScale) (Image-5h-nEew with the other arguments at their defaults). */
@Composable @JvmName("image") fun image(bitmap: ImageBitmap, contentDescription: String?, modifier: Modifier, contentScale: ContentScale) = Image(bitmap, contentDescription, modifier, contentScale = contentScale)

/** Modifier.padding(dp) on every side (padding-3ABfNKs). */
@JvmName("padding") fun padding(modifier: Modifier, dp: Float): Modifier = modifier.padding(Dp(dp))

/** Modifier.background(color, shape) of a packed color value (background-bw27NRU). */
@JvmName("background") fun background(modifier: Modifier, packed: Long, shape: Shape): Modifier = modifier.background(Color(packed.toULong()), shape)

/** SemanticsPropertyReceiver.liveRegion = mode (setLiveRegion-hR3wRGc): 0 polite, 1 assertive. */
@JvmName("liveRegion") fun liveRegion(receiver: SemanticsPropertyReceiver, mode: Int) { receiver.liveRegion = if (mode == 0) LiveRegionMode.Polite else LiveRegionMode.Assertive }

/** Density.roundToPx(dp) (roundToPx-0680j_4). */
@JvmName("roundToPx") fun roundToPx(density: Density, dp: Float): Int = with(density) { Dp(dp).roundToPx() }

/** The boxed [IntOffset] of a packed value, x in the high and y in the low 32 bits (IntOffset.box-impl). */
@JvmName("intOffset") fun intOffset(packed: Long): Any = IntOffset((packed shr 32).toInt(), packed.toInt())

/** TopAppBarDefaults.topAppBarColors(containerColor, scrolledContainerColor) of packed color values (topAppBarColors-5tl4gsc). */
@OptIn(ExperimentalMaterial3Api::class) @Composable @JvmName("topAppBarColors") fun topAppBarColors(container: Long, scrolled: Long): TopAppBarColors = TopAppBarDefaults.topAppBarColors(containerColor = Color(container.toULong()), scrolledContainerColor = Color(scrolled.toULong()))

/** A top bar's navigation icon: the back arrow when [onBackClick] is set. */
@JvmName("backIcon") fun backIcon(onBackClick: (() -> Unit)?): @Composable () -> Unit = { if (onBackClick != null) BackButton(onBackClick) }

/** A top bar title block showing [title] (the list page's TopAppBar call passes the text). */
@JvmName("titleText") fun titleText(title: String): @Composable () -> Unit = { Text(title) }

/** The nickname rows of [userId] shown as [displayName] (TeamChatNicknameRows, whose UserId parameter Java cannot pass). */
@JvmName("nicknameRows") fun nicknameRows(userId: String, displayName: String?): @Composable ColumnScope.() -> Unit = { TeamChatNicknameRows(UserId(userId), displayName) }

/** One line of bold-marked [text] in [color] and [style], cut with an ellipsis (the nickname hint's lowered Text_1r8A2zw call). */
@Composable @JvmName("boldLine") fun boldLine(text: AnnotatedString, color: Long, style: TextStyle) = Text(text, color = Color(color.toULong()), overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1, style = style)

/** A clickable list row with [headline] and the [trailing] content (the copy rows' lowered ListItem call). */
@Composable @JvmName("listItem") fun listItem(headline: @Composable () -> Unit, onClick: () -> Unit, trailing: @Composable () -> Unit) = ListItem(headline, trailingContent = ListItemContent.Custom(trailing), onClick = onClick)

/** The copy icon that ends a row whose click copies its text (the copy rows' trailing content). */
@JvmName("copyIcon") fun copyIcon(): @Composable () -> Unit = { Icon(ImageVector.vectorResource(R.drawable.ic_compound_copy), contentDescription = stringResource(R.string.common_copy)) }

/** A dropdown [option]'s text in the medium body style (the dropdown rows' label lambda). */
@JvmName("dropdownOptionText") fun dropdownOptionText(option: DropdownOption): @Composable () -> Unit = { Text(option.getText(), style = ElementTheme.typography.fontBodyMdRegular) }

/** The check mark of a dropdown [option] when it is the [selected] one (the dropdown rows' trailing icon lambda). */
@JvmName("dropdownOptionCheck") fun dropdownOptionCheck(option: DropdownOption, selected: DropdownOption?): @Composable () -> Unit = { if (option == selected) Icon(ImageVector.vectorResource(R.drawable.ic_compound_check), contentDescription = null, tint = ElementTheme.colors.iconAccentPrimary) }

/** AdaptativeTitle's measuring content: the heading [text] in [optimisticStyle] when it fits the width on one line, else in [style]. */
@JvmName("adaptativeTitleContent") fun adaptativeTitleContent(measurer: TextMeasurer, text: String, style: TextStyle, optimisticStyle: TextStyle): @Composable BoxWithConstraintsScope.() -> Unit = { Text(text, Modifier.semantics { heading() }, style = if (measurer.measure(text, optimisticStyle, maxLines = 1, constraints = Constraints(maxWidth = constraints.maxWidth)).hasVisualOverflow) style else optimisticStyle) }

/** The image editor's EditedImageCanvas with its image size packed, width in the high and height in the low 32 bits (EditedImageCanvas-6AZiilA). */
@Composable @JvmName("editedImageCanvas") fun editedImageCanvas(state: AttachmentImageEditorState, imageSize: Long, onImageSize: (IntSize) -> Unit, textLayouts: EditorTextLayouts, onEvent: (AttachmentsPreviewEvent) -> Unit, modifier: Modifier, onReferenceSize: (Float) -> Unit) = EditedImageCanvas(state, IntSize((imageSize shr 32).toInt(), imageSize.toInt()), onImageSize, textLayouts, onEvent, modifier, onReferenceSize)

/** The image and video editors' StartAddingText event at ([x], [y]) turned [rotationDegrees] (its constructor takes an Offset value). */
@JvmName("startAddingText") fun startAddingText(x: Float, y: Float, rotationDegrees: Float): AttachmentsPreviewEvent = AttachmentsPreviewEvent.StartAddingText(Offset(x, y), rotationDegrees)

/** Measurable.measure at exactly [width] by [height] pixels (measure-BRTryo0 of createConstraints(width, width, height, height)). */
@JvmName("measureFixed") fun measureFixed(measurable: Measurable, width: Int, height: Int): Placeable = measurable.measure(Constraints.fixed(width, height))

/** The packed value of a boxed [IntSize], width in the high and height in the low 32 bits (IntSize.packedValue). */
@JvmName("packed") fun packed(size: Any): Long = (size as IntSize).let { (it.width.toLong() shl 32) or (it.height.toLong() and 0xFFFFFFFFL) }

/** Constraints.getMaxWidth-impl / getMaxHeight-impl of a packed Constraints value. */
@JvmName("maxWidth") fun maxWidth(constraints: Long): Int = Constraints(constraints).maxWidth

@JvmName("maxHeight") fun maxHeight(constraints: Long): Int = Constraints(constraints).maxHeight

private val unboxConstraints = Constraints::class.java.getMethod("unbox-impl")

/** A remembered state of the IntSize of a packed value, x in the high and y in the low 32 bits (R8's outline of mutableStateOf(IntSize) + updateRememberedValue). */
@JvmName("rememberedIntSizeState") fun rememberedIntSizeState(packed: Long, composer: Composer): MutableState<IntSize> =
    mutableStateOf(IntSize((packed shr 32).toInt(), packed.toInt())).also { composer.updateRememberedValue(it) }

/** Appyx's transition params of a measured [size] (a boxed IntSize) at [density] (Children's derived bounds). */
@JvmName("transitionParams") fun transitionParams(density: Float, size: Any?): TransitionParams =
    with(Density(density)) { (size as IntSize).let { TransitionParams(TransitionBounds(it.width.toDp(), it.height.toDp())) } }

/** material3's Text (Text-4IGK_g) with the given text and its defaults. */
@Composable @JvmName("m3Text") fun m3Text(text: String) = androidx.compose.material3.Text(text)

/** A lazy grid item's span of [span] cells, boxed (GridItemSpan's box-impl). */
@JvmName("gridItemSpan") fun gridItemSpan(span: Int): Any = androidx.compose.foundation.lazy.grid.GridItemSpan(span)

/** A MeasurePolicy for the lowered Java policies, whose measure (measure-3p2s80s) takes the packed Constraints value. */
abstract class LoweredMeasurePolicy : MeasurePolicy {
    @Suppress("FunctionName")
    abstract fun measure_3p2s80s(scope: MeasureScope, measurables: List<Measurable>, constraints: Long): MeasureResult

    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult =
        measure_3p2s80s(this, measurables, unboxConstraints.invoke(constraints) as Long)
}
