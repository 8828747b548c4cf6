/*
 * Holds the arguments of one home navigation composable so it can run again with a new composer.
 * The constructor's parameter order decides which one. If impl comes before modifier, classId is 1
 * and HomeNavigationRail is called. If modifier comes before impl, classId is 0 and HomeBottomBar
 * is called.
 */
package io.element.android.features.home.impl

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

/**
 * Recomposes the home bottom bar ([classId] 0) or the home navigation rail (otherwise).
 */
class HomeViewExternalSyntheticLambda25 : Function2<Any?, Any?, Any?> {
    val classId: Int
    val item: HomeNavigationBarItem
    val function: (HomeNavigationBarItem) -> Unit
    val impl: ComposableLambdaImpl
    val modifier: Modifier

    constructor(
        item: HomeNavigationBarItem,
        function: (HomeNavigationBarItem) -> Unit,
        impl: ComposableLambdaImpl,
        modifier: Modifier,
        changed: Int,
    ) {
        classId = 1
        this.item = item
        this.function = function
        this.impl = impl
        this.modifier = modifier
    }

    constructor(
        item: HomeNavigationBarItem,
        function: (HomeNavigationBarItem) -> Unit,
        modifier: Modifier,
        impl: ComposableLambdaImpl,
        changed: Int,
    ) {
        classId = 0
        this.item = item
        this.function = function
        this.modifier = modifier
        this.impl = impl
    }

    override fun invoke(o: Any?, o1: Any?): Any? {
        when (classId) {
            0 -> {
                val composer = o as GapComposer
                // Only the composer argument is read, and each call passes its own fixed flag
                // constant through updateChangedFlags.
                HomeBottomBar(updateChangedFlags(3073), composer, impl, modifier, item, function)
                return Unit
            }
            else -> {
                val composer = o as GapComposer
                HomeNavigationRail(updateChangedFlags(385), composer, impl, modifier, item, function)
                return Unit
            }
        }
    }
}
