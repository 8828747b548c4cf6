/*
 * Corner shapes for cards, buttons and fields, taken from TeamChatShape. Buttons and fields share
 * the medium shape.
 */
package io.element.android.libraries.designsystem.teamchat;

import androidx.compose.foundation.shape.RoundedCornerShape;

public abstract class TeamChatShapes {
    /**
     * The casts require these TeamChatShape sizes to be RoundedCornerShape; otherwise class
     * initialisation throws ClassCastException.
     */
    public static final RoundedCornerShape card = (RoundedCornerShape) TeamChatShape.INSTANCE.getLarge();
    public static final RoundedCornerShape button = (RoundedCornerShape) TeamChatShape.INSTANCE.getMedium();
    public static final RoundedCornerShape field = (RoundedCornerShape) TeamChatShape.INSTANCE.getMedium();
}
