/*
 * Finds user, room or event matrix: URIs in text, ignoring case and stopping before trailing
 * punctuation.
 */
package io.element.android.features.messages.impl.utils;

import kotlin.text.Regex;
import kotlin.text.RegexOption;

public abstract class TextPillificationHelperKt {
    /**
     * In "matrix:r/abc, x" it matches matrix:r/abc; a bare "matrix:u/" matches nothing.
     */
    public static final Regex MATRIX_URI_REGEX = new Regex("matrix:(?:u|user|r|room|roomid|e|event)/\\S*[^\\s.,;:!?)]", RegexOption.IGNORE_CASE);
}
