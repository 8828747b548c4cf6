/*
 * Chooses, by the integer classId fixed at construction, which navigation node's children to draw
 * inside an Appyx transition scope, and draws them when Compose invokes this lambda. The held node
 * is cast to the concrete type each branch expects, so classId and node must be paired; a mismatch
 * throws ClassCastException on first composition. Branches 0, 3 and 8 take a
 * ChildrenTransitionScope and call children with the node's nav-target class. Every other value
 * takes a SafeChildrenTransitionScope and calls safeChildren with a remembered backstack view.
 * Each branch first folds whether the scope changed into the change flags, then either renders or
 * skips its group.
 */
package io.element.android.x

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import com.bumble.appyx.core.composable.ChildrenTransitionScope
import com.bumble.appyx.core.composable.`ComposableSingletons$ChildrenKt`
import com.bumble.appyx.core.node.ParentNode
import io.element.android.features.securebackup.impl.reset.ResetIdentityFlowNode
import io.element.android.features.securebackup.impl.reset.ResetIdentityFlowNodeBackstackView
import io.element.android.features.securityandprivacy.impl.SecurityAndPrivacyFlowNode
import io.element.android.features.securityandprivacy.impl.SecurityAndPrivacyFlowNodeBackstackView
import io.element.android.features.share.impl.ShareNode
import io.element.android.features.space.impl.SpaceFlowNode
import io.element.android.features.space.impl.SpaceFlowNodeBackstackView
import io.element.android.features.space.impl.settings.SpaceSettingsFlowNode
import io.element.android.features.space.impl.settings.SpaceSettingsFlowNodeBackstackView
import io.element.android.features.teamchatnotes.impl.TeamChatNotesFlowNode
import io.element.android.features.teamchatnotes.impl.TeamChatNotesFlowNodeBackstackView
import io.element.android.features.userprofile.impl.UserProfileFlowNode
import io.element.android.features.userprofile.impl.UserProfileFlowNodeBackstackView
import io.element.android.features.userprofile.impl.media.TeamChatSharedMediaNode
import io.element.android.features.viewfolder.impl.root.ViewFolderFlowNode
import io.element.android.features.viewfolder.impl.root.ViewFolderFlowNodeBackstackView
import io.element.android.libraries.architecture.appyx.SafeChildrenTransitionScope

// Renders the children of the node selected by classId inside its transition scope.
public class MainNodeViewChildrenLambda1(private val node: ParentNode<*>, private val classId: Int) : Function3<Any, GapComposer, Int, Unit> {
  /**
   * Compose calls this with the transition scope as receiver and changed as the caller's change
   * bits; it returns nothing and only emits or skips composition.
   */
  public override operator fun invoke(
    receiver: Any,
    composer: GapComposer,
    changed: Int,
  ) {
    // Any classId outside 0..8, negatives included, falls to the else branch, which expects a
    // ViewFolderFlowNode.
    when (classId) {
      0 -> {
        // The receiver cast is unchecked, so a receiver that is not a ChildrenTransitionScope
        // throws here before anything is drawn.
        val scope: ChildrenTransitionScope<*, *> = receiver as ChildrenTransitionScope<*, *>
        var dirty: Int
        dirty = changed
        // When the bits under mask 6 are zero the caller gave no answer about the scope, so it is
        // compared now: for changed 0, dirty becomes 4 if the scope differs from the last
        // composition and 2 if it is the same one.
        if (changed and 6 == 0) {
          dirty = changed or if (composer.changed(scope)) 4 else 2
        }
        val flags: Int = dirty
        // The body runs unless the masked bits equal 18 while the composer is skipping; for dirty
        // 2 or 4 the masked value is 2 or 4, never 18, so the body runs.
        if (flags and 19 != 18 || !composer.skipping) {
          val parentNode: MainNode = node as MainNode
          val content = `ComposableSingletons$ChildrenKt`.lambda_1
          // This group is opened here and must be closed by the composer.end call two lines below;
          // removing either one unbalances the composer's group stack.
          composer.startReplaceGroup(-1153222743)
          // The last argument repacks the scope bits for the callee: for flags 4 it is (4 shl 6
          // and 896 or 48) shl 3 and 7168 = 2048, then or 384 gives 2432; for flags 2 the same
          // steps give 1024 or 384 = 1408.
          scope.children(parentNode, MainNode.RootNavTarget::class, composer, 384 or (((((flags shl 6) and 896) or 48) shl 3) and 7168))
          composer.end(false)
        } else {
          // Nothing changed and the composer allows skipping, so the content emitted on the
          // previous pass is kept as is.
          composer.skipToGroupEnd()
        }
      }
      1 -> {
        val scope: SafeChildrenTransitionScope<*, *> = receiver as SafeChildrenTransitionScope<*, *>
        var dirty: Int
        dirty = changed
        if (changed and 6 == 0) {
          dirty = changed or if (composer.changed(scope)) 4 else 2
        }
        // shouldExecute combines the same not-18 test with the lowest dirty bit; when it returns
        // false the group is skipped instead of being composed again.
        if (composer.shouldExecute(dirty and 19 != 18, dirty and 1)) {
          val flowNode: ResetIdentityFlowNode = node as ResetIdentityFlowNode
          // rememberComposableLambda keeps one lambda instance for this key across recompositions,
          // so safeChildren receives a stable content argument.
          val content = rememberComposableLambda(1682285960, false,
          		ResetIdentityFlowNodeBackstackView, composer)
          // Children whose target matches the node's NavTarget class are drawn through the
          // backstack view lambda, and the flag argument is packed exactly as in branch 0.
          scope.safeChildren(flowNode, ResetIdentityFlowNode.NavTarget::class,
          		content, composer, 384 or (((((dirty shl 6) and 896) or 48) shl 3) and 7168))
        } else {
          composer.skipToGroupEnd()
        }
      }
      2 -> {
        val scope: SafeChildrenTransitionScope<*, *> = receiver as SafeChildrenTransitionScope<*, *>
        var dirty: Int
        dirty = changed
        if (changed and 6 == 0) {
          dirty = changed or if (composer.changed(scope)) 4 else 2
        }
        if (composer.shouldExecute(dirty and 19 != 18, dirty and 1)) {
          val flowNode: SecurityAndPrivacyFlowNode = node as SecurityAndPrivacyFlowNode
          val content = rememberComposableLambda(1682285960, false,
          		SecurityAndPrivacyFlowNodeBackstackView, composer)
          scope.safeChildren(flowNode, SecurityAndPrivacyFlowNode.NavTarget::class,
          		content, composer, 384 or (((((dirty shl 6) and 896) or 48) shl 3) and 7168))
        } else {
          composer.skipToGroupEnd()
        }
      }
      3 -> {
        val scope: ChildrenTransitionScope<*, *> = receiver as ChildrenTransitionScope<*, *>
        var dirty: Int
        dirty = changed
        if (changed and 6 == 0) {
          dirty = changed or if (composer.changed(scope)) 4 else 2
        }
        val flags: Int = dirty
        if (flags and 19 != 18 || !composer.skipping) {
          // Same path as branch 0, with ShareNode and its NavTarget class in place of MainNode and
          // RootNavTarget.
          val parentNode: ShareNode = node as ShareNode
          val content = `ComposableSingletons$ChildrenKt`.lambda_1
          composer.startReplaceGroup(-1153222743)
          scope.children(parentNode, ShareNode.NavTarget::class, composer, 384 or (((((flags shl 6) and 896) or 48) shl 3) and 7168))
          composer.end(false)
        } else {
          composer.skipToGroupEnd()
        }
      }
      4 -> {
        val scope: SafeChildrenTransitionScope<*, *> = receiver as SafeChildrenTransitionScope<*, *>
        var dirty: Int
        dirty = changed
        if (changed and 6 == 0) {
          dirty = changed or if (composer.changed(scope)) 4 else 2
        }
        if (composer.shouldExecute(dirty and 19 != 18, dirty and 1)) {
          // Same path as branch 1; only the node type, nav-target class and backstack view differ.
          val flowNode: SpaceFlowNode = node as SpaceFlowNode
          val content = rememberComposableLambda(1682285960, false,
          		SpaceFlowNodeBackstackView, composer)
          scope.safeChildren(flowNode, SpaceFlowNode.NavTarget::class,
          		content, composer, 384 or (((((dirty shl 6) and 896) or 48) shl 3) and 7168))
        } else {
          composer.skipToGroupEnd()
        }
      }
      5 -> {
        val scope: SafeChildrenTransitionScope<*, *> = receiver as SafeChildrenTransitionScope<*, *>
        var dirty: Int
        dirty = changed
        if (changed and 6 == 0) {
          dirty = changed or if (composer.changed(scope)) 4 else 2
        }
        if (composer.shouldExecute(dirty and 19 != 18, dirty and 1)) {
          val flowNode: SpaceSettingsFlowNode = node as SpaceSettingsFlowNode
          val content = rememberComposableLambda(1682285960, false,
          		SpaceSettingsFlowNodeBackstackView, composer)
          scope.safeChildren(flowNode, SpaceSettingsFlowNode.NavTarget::class,
          		content, composer, 384 or (((((dirty shl 6) and 896) or 48) shl 3) and 7168))
        } else {
          composer.skipToGroupEnd()
        }
      }
      6 -> {
        val scope: SafeChildrenTransitionScope<*, *> = receiver as SafeChildrenTransitionScope<*, *>
        var dirty: Int
        dirty = changed
        if (changed and 6 == 0) {
          dirty = changed or if (composer.changed(scope)) 4 else 2
        }
        if (composer.shouldExecute(dirty and 19 != 18, dirty and 1)) {
          val flowNode: TeamChatNotesFlowNode = node as TeamChatNotesFlowNode
          val content = rememberComposableLambda(1682285960, false,
          		TeamChatNotesFlowNodeBackstackView, composer)
          scope.safeChildren(flowNode, TeamChatNotesFlowNode.NavTarget::class,
          		content, composer, 384 or (((((dirty shl 6) and 896) or 48) shl 3) and 7168))
        } else {
          composer.skipToGroupEnd()
        }
      }
      7 -> {
        val scope: SafeChildrenTransitionScope<*, *> = receiver as SafeChildrenTransitionScope<*, *>
        var dirty: Int
        dirty = changed
        if (changed and 6 == 0) {
          dirty = changed or if (composer.changed(scope)) 4 else 2
        }
        if (composer.shouldExecute(dirty and 19 != 18, dirty and 1)) {
          val flowNode: UserProfileFlowNode = node as UserProfileFlowNode
          val content = rememberComposableLambda(1682285960, false,
          		UserProfileFlowNodeBackstackView, composer)
          scope.safeChildren(flowNode, UserProfileFlowNode.NavTarget::class,
          		content, composer, 384 or (((((dirty shl 6) and 896) or 48) shl 3) and 7168))
        } else {
          composer.skipToGroupEnd()
        }
      }
      8 -> {
        val scope: ChildrenTransitionScope<*, *> = receiver as ChildrenTransitionScope<*, *>
        var dirty: Int
        dirty = changed
        if (changed and 6 == 0) {
          dirty = changed or if (composer.changed(scope)) 4 else 2
        }
        val flags: Int = dirty
        if (flags and 19 != 18 || !composer.skipping) {
          val parentNode: TeamChatSharedMediaNode = node as TeamChatSharedMediaNode
          val content = `ComposableSingletons$ChildrenKt`.lambda_1
          composer.startReplaceGroup(-1153222743)
          // The operands are combined in a different order than in branch 0 but yield the same
          // value, for example 2432 for flags 4.
          scope.children(parentNode, TeamChatSharedMediaNode.NavTarget::class, composer, (((((flags shl 6) and 896) or 48) shl 3) and 7168) or 384)
          composer.end(false)
        } else {
          composer.skipToGroupEnd()
        }
      }
      else -> {
        val scope: SafeChildrenTransitionScope<*, *> = receiver as SafeChildrenTransitionScope<*, *>
        var dirty: Int
        dirty = changed
        if (changed and 6 == 0) {
          dirty = changed or if (composer.changed(scope)) 4 else 2
        }
        if (composer.shouldExecute(dirty and 19 != 18, dirty and 1)) {
          // Because this is the else branch, classId 9 and above, as well as negative values, must
          // all be paired with a ViewFolderFlowNode.
          val flowNode: ViewFolderFlowNode = node as ViewFolderFlowNode
          val content = rememberComposableLambda(1682285960, false,
          		ViewFolderFlowNodeBackstackView, composer)
          scope.safeChildren(flowNode, ViewFolderFlowNode.NavTarget::class,
          		content, composer, 384 or (((((dirty shl 6) and 896) or 48) shl 3) and 7168))
        } else {
          composer.skipToGroupEnd()
        }
      }
    }
  }
}
