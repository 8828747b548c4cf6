package io.element.android.compound.theme;

/** The background and foreground of a text avatar, as packed colour values. */
public final class AvatarColors {
    public final long background;
    public final long foreground;

    public AvatarColors(long background, long foreground) {
        this.background = background;
        this.foreground = foreground;
    }
}
