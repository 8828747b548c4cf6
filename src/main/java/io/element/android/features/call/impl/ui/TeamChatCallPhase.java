/*
 * Four call phases; their ordinals follow declaration order, starting from Connecting.
 */
package io.element.android.features.call.impl.ui;

public enum TeamChatCallPhase {
    Connecting,
    Calling,
    Ringing,
    InCall,
}
