/*
 * Captures every argument of RoomHeaderSection so the header can be invoked later as a (composer,
 * changed) lambda. invoke forwards the values unchanged and in the same order, with
 * updateChangedFlags(1) in place of the caller's changed value. The constructor's changed argument
 * is not stored.
 */
package io.element.android.features.roomdetails.impl

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags

import kotlinx.collections.immutable.ImmutableList

class RoomHeaderLambda(
    private val name: String?,
    private val alias: String?,
    private val avatarUrl: String?,
    private val topic: String?,
    private val memberCount: Long,
    private val members: ImmutableList<*>,
    private val isDirect: Boolean,
    private val timestamp: Long?,
    private val onClick: (Any) -> Unit,
    private val onLongClick: (Any) -> Unit,
    changed: Int
) : (GapComposer, Int) -> Unit {
    override operator fun invoke(composer: GapComposer, changed: Int) {
        RoomHeaderSection(name, alias, avatarUrl, topic, memberCount, members, isDirect, timestamp, onClick, onLongClick, composer, updateChangedFlags(1))
    }
}
