/*
 * Ten named tile colours, each resolved to a packed colour value from TeamChatTilePalette.
 */
package io.element.android.libraries.designsystem.teamchat;

import io.element.android.libraries.designsystem.theme.TeamChatTilePalette;

public enum TeamChatTileColor {
    Blue,
    Indigo,
    Violet,
    Green,
    Teal,
    Orange,
    Red,
    Pink,
    Gray,
    Coffee;

    /**
     * Looks up the colour by ordinal, so reordering the constants without updating the cases would
     * pair names with the wrong colours. For example, Teal is ordinal 4 and returns the teal
     * palette entry. The default branch cannot be reached by any of the ten constants.
     */
    public final long getColor_0d7_KjU() {
        switch (ordinal()) {
            case 0:
                return TeamChatTilePalette.blue;
            case 1:
                return TeamChatTilePalette.indigo;
            case 2:
                return TeamChatTilePalette.violet;
            case 3:
                return TeamChatTilePalette.green;
            case 4:
                return TeamChatTilePalette.teal;
            case 5:
                return TeamChatTilePalette.orange;
            case 6:
                return TeamChatTilePalette.red;
            case 7:
                return TeamChatTilePalette.pink;
            case 8:
                return TeamChatTilePalette.gray;
            case 9:
                return TeamChatTilePalette.coffee;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
    }
}
