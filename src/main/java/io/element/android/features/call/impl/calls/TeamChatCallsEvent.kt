/*
 * Defines the screen's actions: call an item again, or ask, dismiss or confirm clearing the list.
 */
package io.element.android.features.call.impl.calls

interface TeamChatCallsEvent {
    data class CallAgain(val item: TeamChatCallItem) : TeamChatCallsEvent
    data object AskClear : TeamChatCallsEvent
    data object DismissClear : TeamChatCallsEvent
    data object ConfirmClear : TeamChatCallsEvent
}
