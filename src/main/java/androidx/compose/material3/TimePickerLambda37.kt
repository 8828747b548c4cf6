/*
 * Builds one of two single-argument callbacks, selected by classId, which each constructor sets.
 * Kind 0 receives FocusProperties and gives only the first and last entries of a run a previous or
 * next focus target. It picks between two requester pairs depending on whether the analog state is
 * in 24-hour mode and flag is false. Kind 1 receives a LazyGridIntervalContent and adds a fixed
 * "camera" item. It then adds one item per list element, plus an "empty" item when the list has no
 * elements. Both kinds reuse the same fields with different contents, so invoke recasts them
 * separately in each branch.
 */
package androidx.compose.material3

import androidx.collection.MutableIntList
import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent
import androidx.compose.runtime.`Latch$await$2$2`
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import io.element.android.features.joinroom.impl.JoinRoomViewLambda48
import io.element.android.features.messages.impl.MessagesPresenterLambda0
import io.element.android.features.messages.impl.attachments.gallery.TeamChatGalleryPickerGalleryGridItems4
import io.element.android.features.messages.impl.attachments.gallery.TeamChatGallerySelection
import io.element.android.features.messages.impl.attachments.gallery.TeamChatGalleryThumbnails
import io.element.android.features.space.impl.root.SpaceViewLambda26
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1

class `TimePickerKt$$ExternalSyntheticLambda37` : Function1<Any?, Any?> {
    /**
     * The focus constructor sets this to 0 and the gallery constructor sets it to 1; invoke treats
     * every value other than 0 as the gallery case.
     */
    val classId: Int
    val index: Int
    /**
     * Holds the AnalogTimePickerState in kind 0 but the nullable item list in kind 1.
     */
    val state: Any?
    val flag: Boolean
    /**
     * In kind 0 these fields hold focus requesters and a MutableIntList. In kind 1, requester
     * holds the Function0, requester1 the selection, requester2 the thumbnails, requester3
     * function1, and list holds function2.
     */
    val requester: Any?
    val requester1: Any?
    val list: Any?
    val requester2: Any?
    val requester3: Any?

    constructor(index: Int, state: AnalogTimePickerState, flag: Boolean, requester: FocusRequester, requester1: FocusRequester, list: MutableIntList, requester2: FocusRequester, requester3: FocusRequester) {
        this.classId = 0
        this.index = index
        this.state = state
        this.flag = flag
        this.requester = requester
        this.requester1 = requester1
        this.list = list
        this.requester2 = requester2
        this.requester3 = requester3
    }

    constructor(list: List<*>?, flag: Boolean, function: Function0<*>, selection: TeamChatGallerySelection, thumbnails: TeamChatGalleryThumbnails, index: Int, function1: Function1<*, *>, function2: Function1<*, *>) {
        this.classId = 1
        // Parameters are stored crosswise: the list goes into state and function2 goes into list,
        // matching the casts in invoke's gallery branch.
        this.state = list
        this.flag = flag
        this.requester = function
        this.requester1 = selection
        this.requester2 = thumbnails
        this.index = index
        this.requester3 = function1
        this.list = function2
    }

    override fun invoke(o: Any?): Any? {
        val unit: Unit = Unit
        when (this.classId) {
            0 -> {
                val focusProperties = o as FocusProperties
                val analogTimePickerState = this.state as AnalogTimePickerState
                val focusRequester = this.requester as FocusRequester
                val focusRequester2 = this.requester1 as FocusRequester
                val mutableIntList = this.list as MutableIntList
                val focusRequester3 = this.requester2 as FocusRequester
                val focusRequester4 = this.requester3 as FocusRequester
                // Only the first position sets a previous target, and only the last sets a next
                // one. With a size-3 list, index 0 gets previous, index 2 gets next and index 1
                // keeps the defaults. A size-1 list gives index 0 both.
                if (this.index == 0) {
                    // 24-hour mode with flag false routes to requester; every other combination
                    // routes to requester1.
                    if (analogTimePickerState.state.is24hour() && !this.flag) {
                        focusProperties.setPrevious(focusRequester)
                    } else {
                        focusProperties.setPrevious(focusRequester2)
                    }
                }
                if (this.index == mutableIntList.size - 1) {
                    // The same 24-hour and flag test chooses the next target, so requester2 pairs
                    // with requester and requester3 pairs with requester1.
                    if (analogTimePickerState.state.is24hour() && !this.flag) {
                        focusProperties.setNext(focusRequester3)
                    } else {
                        focusProperties.setNext(focusRequester4)
                    }
                }
                return unit
            }
            else -> {
                val list = this.state as List<*>?
                val function = this.requester as Function0<*>
                val selection = this.requester1 as TeamChatGallerySelection
                val thumbnails = this.requester2 as TeamChatGalleryThumbnails
                val function1 = this.requester3 as Function1<*, *>
                val function2 = this.list as Function1<*, *>
                val lazyGridIntervalContent = o as LazyGridIntervalContent
                val lambda = SpaceViewLambda26(this.flag, function, 3)
                val obj = ComposableLambdaImpl(-1632818355, lambda, true)
                // The camera item is added before anything else, so it is present even when the
                // list is null.
                LazyGridIntervalContent.`item$default`(lazyGridIntervalContent, null, "camera", obj, 2)
                // A null list adds nothing more, not even the empty item.
                if (list != null) {
                    val lambda2 = MessagesPresenterLambda0(17)
                    val lambda3 = MessagesPresenterLambda0(18)
                    val size = list.size
                    // The key and content-type factories are each built from their lambda and the
                    // list, and both are handed to items together with the element count.
                    val keyFactory = `Latch$await$2$2`(22, lambda2, list)
                    val contentTypeFactory = `Latch$await$2$2`(23, lambda3, list)
                    val itemContent = TeamChatGalleryPickerGalleryGridItems4(list, selection, thumbnails, this.index, function1, function2)
                    lazyGridIntervalContent.items(size, keyFactory, null, contentTypeFactory, ComposableLambdaImpl(-1117249557, itemContent, true))
                    // An empty list makes the items call above add nothing, so this extra item is
                    // the only entry after the camera item.
                    if (list.isEmpty()) {
                        val lambda4 = MessagesPresenterLambda0(19)
                        val lambda5 = JoinRoomViewLambda48(this.flag, 4)
                        LazyGridIntervalContent.`item$default`(lazyGridIntervalContent, lambda4, "empty", ComposableLambdaImpl(1739022743, lambda5, true), 1)
                    }
                }
                return unit
            }
        }
    }
}
