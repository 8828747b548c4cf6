package io.element.android.libraries.teamchat;

import io.element.android.libraries.matrix.api.core.TeamChatDisplayKt;

import java.text.Normalizer;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

/**
 * Rules for team nicknames: display and security naming, mention-candidate normalization and
 * matching, and room names.
 */
public abstract class TeamChatNicknameRules {

    /**
     * Matches runs of combining marks; applied after NFD it strips the accents from base letters.
     */
    public static final Regex MARKS = new Regex("\\p{M}+");

    /** For a known room without a name of its own, the name looked up in the map; otherwise the fallback. */
    public static String roomName_ORaW_ko(String fallback, boolean isKnown, String curatedName, String localpart, Map curatedRooms) {
        // A null map throws here even when the fallback would be returned.
        curatedRooms.getClass();
        // Uses the lookup only when the room is known, has no non-blank curated name and has a
        // localpart. In every other case the fallback is returned.
        if (isKnown && (curatedName == null || StringsKt.isBlank(curatedName)) && localpart != null) {
            // When the localpart is missing from the map, the fallback is returned.
            String str = (String) curatedRooms.get(localpart);
            return str == null ? fallback : str;
        }
        return fallback;
    }

    /** The profile display name if set, else the localpart, else the id without its server suffix. */
    public static String displayName_L09xLRg(String id, String profileDisplayName, String localpart) {
        String str = null;
        if (profileDisplayName != null) {
            // A blank display name counts as absent and falls through to the localpart.
            if (StringsKt.isBlank(profileDisplayName)) {
                profileDisplayName = null;
            }
            if (profileDisplayName != null) {
                return profileDisplayName;
            }
        }
        if (localpart != null) {
            if (StringsKt.isBlank(localpart)) {
                localpart = null;
            }
            str = localpart;
        }
        if (str != null) {
            return str;
        }
        Regex regex = TeamChatDisplayKt.teamChatIdInText;
        // Strips the suffix only when it is present; an id without it is returned unchanged.
        return StringsKt.removeSuffix(id, ":teamchat.example");
    }

    /**
     * The display name followed by the localpart (when it differs) and the bare id, so the user is
     * unambiguous; the fallback when there is no display name.
     */
    public static String securityName_2sMOBMc(String id, String profileDisplayName, String localpart, String fallback) {
        id.getClass();
        fallback.getClass();
        if (profileDisplayName != null) {
            if (StringsKt.isBlank(profileDisplayName)) {
                profileDisplayName = null;
            }
            if (profileDisplayName != null) {
                if (localpart != null) {
                    // A localpart equal to the display name is left out, so the output does not
                    // repeat it.
                    if (StringsKt.isBlank(localpart) || localpart.equals(profileDisplayName)) {
                        localpart = null;
                    }
                    if (localpart != null) {
                        // Example: display "Ann", localpart "ann2", id "@ann2:teamchat.example"
                        // gives "Ann (ann2, @ann2)".
                        StringBuilder sb = new StringBuilder(profileDisplayName);
                        sb.append(" (");
                        sb.append(localpart);
                        sb.append(", ");
                        Regex regex = TeamChatDisplayKt.teamChatIdInText;
                        sb.append(StringsKt.removeSuffix(id, ":teamchat.example"));
                        sb.append(")");
                        return sb.toString();
                    }
                }
                // Used when the localpart is missing, blank or the same as the display name; gives
                // "Name (id)".
                StringBuilder sb2 = new StringBuilder();
                sb2.append(profileDisplayName);
                sb2.append(" (");
                Regex regex2 = TeamChatDisplayKt.teamChatIdInText;
                sb2.append(StringsKt.removeSuffix(id, ":teamchat.example"));
                sb2.append(")");
                return sb2.toString();
            }
        }
        return fallback;
    }

    /** Trims, strips combining marks and lowercases. */
    public static String normalize(String str) {
        // Trims before decomposing, so leading and trailing whitespace never reaches the match.
        String nfd = Normalizer.normalize(StringsKt.trim(str).toString(), Normalizer.Form.NFD);
        nfd.getClass();
        String replace = MARKS.replace(nfd, "");
        Locale locale = Locale.ROOT;
        replace.getClass();
        String lowerCase = replace.toLowerCase(locale);
        lowerCase.getClass();
        return lowerCase;
    }

    /**
     * User ids whose normalized name in {@code map} contains the normalized {@code query}; empty
     * when the query normalizes to nothing.
     */
    public static List matchingUserIds(String str, Map map) {
        str.getClass();
        map.getClass();
        String normalize = normalize(str);
        // Returns early because an empty query would be contained in every name and would match
        // everyone.
        if (normalize.length() == 0) {
            return EmptyList.INSTANCE;
        }
        // Keeps the map's iteration order in the result and stops any key from appearing twice.
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            // Each name is normalized the same way as the query, so matching ignores case and
            // accents on both sides.
            if (StringsKt.contains(normalize((String) entry.getValue()), normalize, false)) {
                linkedHashMap.put(entry.getKey(), entry.getValue());
            }
        }
        return CollectionsKt.toList(linkedHashMap.keySet());
    }
}
