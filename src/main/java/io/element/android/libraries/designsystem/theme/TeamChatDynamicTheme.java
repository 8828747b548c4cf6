/*
 * Bundles light and dark semantic colour sets with the accent colours into one immutable value;
 * the constructor stores the three references as given and does not check them for null.
 */
package io.element.android.libraries.designsystem.theme;

import io.element.android.compound.tokens.generated.SemanticColors;

public final class TeamChatDynamicTheme {
    public final SemanticColors light;
    public final SemanticColors dark;
    public final TeamChatAccentColors accent;

    public TeamChatDynamicTheme(SemanticColors light, SemanticColors dark, TeamChatAccentColors accent) {
        this.light = light;
        this.dark = dark;
        this.accent = accent;
    }
}
