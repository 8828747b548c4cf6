/*
 * Builds a lookup table, indexed by QuotedMedia ordinal, that gives each media kind a case number
 * starting at 1: BuiltInSticker gets 1, Photo 2 and Video 3.
 */
package io.element.android.features.messages.impl.timeline.components.event;

import io.element.android.features.messages.impl.timeline.protection.TeamChatMediaKind;

public abstract class TeamChatMediaProtectionKt$WhenMappings {
    public static final int[] $EnumSwitchMapping$1;

    static {
        int[] kindMapping = new int[TeamChatMediaKind.values().length];
        try {
            kindMapping[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            kindMapping[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        // The array length comes from QuotedMedia.values(), so each ordinal has a slot, and any
        // slot never assigned stays 0.
        int[] mediaMapping = new int[QuotedMedia.values().length];
        try {
            mediaMapping[2] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mediaMapping[0] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            mediaMapping[1] = 3;
        } catch (NoSuchFieldError e) {
        }
        // Only the QuotedMedia table is published; for Photo, mediaMapping[0] gives case 2.
        $EnumSwitchMapping$1 = mediaMapping;
    }
}
