/*
 * Immutable snapshot of a text item being dragged: its content, its current placement, and whether
 * it is over the trash target.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor;


public final class MovingText {
    public final boolean isOverTrash;
    public final EditorText text;
    public final TextPlacement placement;

    public MovingText(EditorText editorText, TextPlacement textPlacement, boolean isOverTrash) {
        this.text = editorText;
        this.placement = textPlacement;
        this.isOverTrash = isOverTrash;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this != obj) {
            // Equal only when the text, placement and isOverTrash flag all match.
            return (obj instanceof MovingText) && this.text.equals(((MovingText) obj).text) && this.placement.equals(((MovingText) obj).placement) && this.isOverTrash == ((MovingText) obj).isOverTrash;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Combines the three fields as (text * 31 + placement) * 31 + the flag's hash, matching
        // the fields used by equals.
        return Boolean.hashCode(this.isOverTrash) + ((this.placement.hashCode() + (this.text.hashCode() * 31)) * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder sb = new StringBuilder("MovingText(text=");
        sb.append(this.text);
        sb.append(", placement=");
        sb.append(this.placement);
        sb.append(", isOverTrash=");
        sb.append(this.isOverTrash);
        sb.append(")");
        return sb.toString();
    }
}
