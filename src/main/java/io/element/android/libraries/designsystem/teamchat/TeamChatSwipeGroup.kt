package io.element.android.libraries.designsystem.teamchat

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * State holder shared by every item that should open and close as a group.
 *
 * All actions boxes that participate in the same group (e.g. all rows in a
 * timeline) should be given the same group instance; opening one will close any
 * other open item.
 */
public class TeamChatSwipeGroup {
    /**
     * Identity of the currently-open item. Compared with [Any.equals]; pass any
     * unique key (an item id, an index).
     */
    public var openKey: Any? by mutableStateOf<Any?>(null)
}
