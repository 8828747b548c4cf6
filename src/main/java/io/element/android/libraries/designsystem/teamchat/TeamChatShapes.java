package io.element.android.libraries.designsystem.teamchat;

import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;

/**
 * Shared corner radii in dp: 16 for cards and 12 for buttons and fields.
 */
public abstract class TeamChatShapes {
    public static final RoundedCornerShape card = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(16.0F);
    public static final RoundedCornerShape button = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(12.0F);
    public static final RoundedCornerShape field = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(12.0F);
}
