/*
 * Builds two fixed palettes of avatar colours once, in the static initializer, when the class is
 * first loaded, and exposes them as static lists. Each palette holds eight AvatarColors entries.
 * Each entry is made from two consecutive Color constants. Both lists have eight entries, so an
 * index in range for one is in range for the other.
 */
package io.element.android.libraries.designsystem.colors;

import kotlin.collections.CollectionsKt;
import androidx.compose.ui.graphics.ColorKt;

import io.element.android.compound.theme.AvatarColors;

import java.util.List;

/**
 * Abstract and holding only static members, so it serves as a holder and cannot be instantiated
 * directly.
 */
public abstract class TeamChatSignalAvatarColorsKt {
    /**
     * Assigned once by the static block; being final, the reference cannot change after class
     * loading.
     */
    public static final List teamChatSignalAvatarColorsLight;
    public static final List teamChatSignalAvatarColorsDark;

    static {
        // Each long goes through ColorKt.Color(long) to become a Compose colour value. Consecutive
        // constants form one pair, so Color and Color2 make the first light entry.
        long Color = ColorKt.Color(4292667134L);
        long Color2 = ColorKt.Color(4280106910L);
        long Color3 = ColorKt.Color(4294894799L);
        long Color4 = ColorKt.Color(4287248906L);
        long Color5 = ColorKt.Color(4292211422L);
        long Color6 = ColorKt.Color(4280050742L);
        long Color7 = ColorKt.Color(4293582844L);
        long Color8 = ColorKt.Color(4284165790L);
        long Color9 = ColorKt.Color(4294761963L);
        long Color10 = ColorKt.Color(4288029526L);
        long Color11 = ColorKt.Color(4291883246L);
        long Color12 = ColorKt.Color(4279459416L);
        long Color13 = ColorKt.Color(4294766020L);
        long Color14 = ColorKt.Color(4286205445L);
        long Color15 = ColorKt.Color(4293060590L);
        long Color16 = ColorKt.Color(4281811797L);
        // Light entry i uses the constants numbered 2i+1 and 2i+2. Example: entry 2 (0-based) uses
        // Color5 and Color6. Reordering the constants changes which pair each index returns.
        teamChatSignalAvatarColorsLight = CollectionsKt.listOf((Object[]) new AvatarColors[]{new AvatarColors(Color, Color2), new AvatarColors(Color3, Color4), new AvatarColors(Color5, Color6), new AvatarColors(Color7, Color8), new AvatarColors(Color9, Color10), new AvatarColors(Color11, Color12), new AvatarColors(Color13, Color14), new AvatarColors(Color15, Color16)});
        long Color17 = ColorKt.Color(4280168028L);
        long Color18 = ColorKt.Color(4289315327L);
        long Color19 = ColorKt.Color(4283050516L);
        long Color20 = ColorKt.Color(4294952346L);
        long Color21 = ColorKt.Color(4279713062L);
        long Color22 = ColorKt.Color(4288405682L);
        long Color23 = ColorKt.Color(4281672791L);
        long Color24 = ColorKt.Color(4292067071L);
        long Color25 = ColorKt.Color(4283243827L);
        long Color26 = ColorKt.Color(4294947793L);
        long Color27 = ColorKt.Color(4279385659L);
        long Color28 = ColorKt.Color(4287618517L);
        long Color29 = ColorKt.Color(4282659596L);
        long Color30 = ColorKt.Color(4294300282L);
        long Color31 = ColorKt.Color(4280955197L);
        long Color32 = ColorKt.Color(4290956506L);
        // The dark entries follow the same pairing with Color17 through Color32. Example: dark
        // entry 0 is built from Color17 and Color18.
        teamChatSignalAvatarColorsDark = CollectionsKt.listOf((Object[]) new AvatarColors[]{new AvatarColors(Color17, Color18), new AvatarColors(Color19, Color20), new AvatarColors(Color21, Color22), new AvatarColors(Color23, Color24), new AvatarColors(Color25, Color26), new AvatarColors(Color27, Color28), new AvatarColors(Color29, Color30), new AvatarColors(Color31, Color32)});
    }
}
