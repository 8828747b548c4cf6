/*
 * Bundle of the three Compose text styles for a note's title, headings and body. Equality holds
 * only when all three styles are equal.
 */
package io.element.android.features.teamchatnotes.impl.edit;

import androidx.compose.ui.text.TextStyle;

public final class NoteTextStyles {
    public final TextStyle body;
    public final TextStyle heading;
    public final TextStyle title;

    /**
     * The constructor takes title, heading, body in that order, which is not the order the fields
     * are declared in.
     */
    public NoteTextStyles(TextStyle title, TextStyle heading, TextStyle body) {
        this.title = title;
        this.heading = heading;
        this.body = body;
    }

    public final boolean equals(Object object) {
        if (this != object) {
            if (object instanceof NoteTextStyles) {
                if (this.title.equals(((NoteTextStyles)object).title)) {
                    if (this.heading.equals(((NoteTextStyles)object).heading)) {
                        // The styles are compared in title, heading, body order, and a null style
                        // would throw.
                        if (this.body.equals(((NoteTextStyles)object).body)) return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Combines with multiplier 31 in title, heading, body order: title·31·31 + heading·31 +
        // body. Int overflow wraps silently, which is harmless for a hash.
        return this.body.hashCode() + (this.heading.hashCode() + this.title.hashCode() * 31) * 31;
    }

    public final String toString() {
        return "NoteTextStyles(title=" + this.title + ", heading=" + this.heading + ", body=" + this.body + ")";
    }
}
