package io.element.android.features.verifysession.impl.util

import com.freeletics.flowredux.dsl.InStateBuilderBlock
import timber.log.Timber

/** Logs the state a verification machine moves to, and gives it back. */
fun <S : Any> S.andLogStateChange(): S = also { Timber.d("Verification: state changes to $it") }

/** Logs each event a verification machine receives in this state. */
inline fun <S : Any, reified E : Any> InStateBuilderBlock<S, S, E>.logReceivedEvents() =
    onActionEffect<E> { event, state -> Timber.d("Verification: received $event in $state") }
