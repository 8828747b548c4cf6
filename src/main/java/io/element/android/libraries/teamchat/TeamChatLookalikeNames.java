/*
 * Folds a name to a skeleton string by normalizing, lowercasing, discarding marks and
 * non-alphanumerics, and replacing confusable characters and letter pairs, so two names can be
 * checked for visual sameness by comparing their folded forms.
 */
package io.element.android.libraries.teamchat;

import java.text.Normalizer;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

/**
 * Collapses look-alike characters so names that differ only by look-alikes (for example a Cyrillic
 * {@code \u0440} in place of a Latin {@code p}) fold to the same string.
 */
public abstract class TeamChatLookalikeNames {

    public static final Map CONFUSABLES = MapsKt.mapOf(new Pair('\u0430', 'a'), new Pair('\u0432', 'b'), new Pair('\u0435', 'e'), new Pair('\u0451', 'e'), new Pair('\u0433', 'r'), new Pair('\u043a', 'k'), new Pair('\u043c', 'm'), new Pair('\u043d', 'h'), new Pair('\u043e', 'o'), new Pair('\u043f', 'n'), new Pair('\u0440', 'p'), new Pair('\u0441', 'c'), new Pair('\u0442', 't'), new Pair('\u0443', 'y'), new Pair('\u0445', 'x'), new Pair('\u044c', 'b'), new Pair('\u0455', 's'), new Pair('\u0456', 'i'), new Pair('\u0457', 'i'), new Pair('\u0458', 'j'), new Pair('\u0501', 'd'), new Pair('\u04bb', 'h'), new Pair('\u04cf', 'l'), new Pair('\u051b', 'q'), new Pair('\u051d', 'w'), new Pair('\u04af', 'y'), new Pair('\u0261', 'g'), new Pair('\u0475', 'v'), new Pair('\ua647', 'i'), new Pair('\u03b1', 'a'), new Pair('\u03b2', 'b'), new Pair('\u03b5', 'e'), new Pair('\u03b7', 'n'), new Pair('\u03b9', 'i'), new Pair('\u03ba', 'k'), new Pair('\u03bd', 'v'), new Pair('\u03bf', 'o'), new Pair('\u03c1', 'p'), new Pair('\u03c4', 't'), new Pair('\u03c5', 'u'), new Pair('\u03c7', 'x'), new Pair('\u03b3', 'y'), new Pair('\u03c9', 'w'), new Pair('\u03b6', 'z'), new Pair('\u03bc', 'u'), new Pair('\u03f2', 'c'), new Pair('\u03f3', 'j'), new Pair('\u0131', 'i'), new Pair('\u0269', 'i'), new Pair('\u0142', 'l'), new Pair('\u00f8', 'o'), new Pair('\u0111', 'd'), new Pair('\u0127', 'h'), new Pair('\u0185', 'b'), new Pair('\u0251', 'a'), new Pair('\u0252', 'a'), new Pair('0', 'o'), new Pair('1', 'l'), new Pair('5', 's'), new Pair('8', 'b'), new Pair('|', 'l'));

    /**
     * NFKD-decompose, map capital I look-alikes to l, lowercase, drop marks and format chars, fold
     * confusables, keep only letters and digits, then fold rn→m, vv→w and cl→d.
     */
    public static String fold(String text) {
        // NFKD splits accented letters into base plus mark and turns compatibility forms into
        // plain ones, so the marks can be dropped in the second pass; a null text throws.
        String normalize = Normalizer.normalize(text, Normalizer.Form.NFKD);
        normalize.getClass();
        StringBuilder sb = new StringBuilder(normalize.length());
        for (int i = 0; i < normalize.length(); i++) {
            char charAt = normalize.charAt(i);
            if (charAt == 'I' || charAt == '\u0399' || charAt == '\u0406' || charAt == '\u04c0') {
                charAt = 'l';
            }
            sb.append(charAt);
        }
        String sb2 = sb.toString();
        Locale locale = Locale.ROOT;
        sb2.getClass();
        String lowerCase = sb2.toLowerCase(locale);
        lowerCase.getClass();
        StringBuilder sb3 = new StringBuilder(lowerCase.length());
        for (int i2 = 0; i2 < lowerCase.length(); i2++) {
            char charAt2 = lowerCase.charAt(i2);
            int type = Character.getType(charAt2);
            // Characters of these four types are dropped before the map lookup, so a leftover mark
            // never survives. Mapping comes before the letter-or-digit filter so that | and the
            // digits, once mapped to letters, are kept: b0|d folds to bold.
            if (type != 6 && type != 7 && type != 8 && type != 16) {
                Map map = CONFUSABLES;
                Character ch = (Character) map.get(Character.valueOf(charAt2));
                if (ch != null) {
                    charAt2 = ch.charValue();
                }
                if (Character.isLetterOrDigit(charAt2)) {
                    sb3.append(charAt2);
                }
            }
        }
        String sb4 = sb3.toString();
        sb4.getClass();
        // Pair folds run last on the filtered string, rn first, then vv, then cl, each left to
        // right without overlap: modern becomes modem.
        return StringsKt.replace(StringsKt.replace(StringsKt.replace(sb4, "rn", "m", false), "vv", "w", false), "cl", "d", false);
    }
}
