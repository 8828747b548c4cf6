/*
 * Holds eight packed colour values, a light and a dark variant for each of four roles. All fields
 * are final and set once by the constructor, so a changed theme needs a new instance.
 */
package io.element.android.libraries.designsystem.theme;

public final class TeamChatAccentColors {
    public final long buttonLight;
    public final long buttonDark;
    public final long pressedLight;
    public final long pressedDark;
    public final long contentLight;
    public final long contentDark;
    public final long ownBubbleLight;
    public final long ownBubbleDark;

    public TeamChatAccentColors(
        long buttonLight,
        long buttonDark,
        long pressedLight,
        long pressedDark,
        long contentLight,
        long contentDark,
        long ownBubbleLight,
        long ownBubbleDark
    ) {
        this.buttonLight = buttonLight;
        this.buttonDark = buttonDark;
        this.pressedLight = pressedLight;
        this.pressedDark = pressedDark;
        this.contentLight = contentLight;
        this.contentDark = contentDark;
        this.ownBubbleLight = ownBubbleLight;
        this.ownBubbleDark = ownBubbleDark;
    }

    /**
     * Returns pressedLight when light is true and pressedDark otherwise; the other pairs have no
     * selector here, so callers read those fields directly.
     */
    public final long pressed_vNxB06k(boolean light) {
        return light ? pressedLight : pressedDark;
    }
}
