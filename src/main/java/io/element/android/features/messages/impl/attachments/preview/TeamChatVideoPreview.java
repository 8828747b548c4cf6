/*
 * Immutable value pairing a video's editor info with the edits applied to it, with equality,
 * hashing and text form built from both.
 */
package io.element.android.features.messages.impl.attachments.preview;

import io.element.android.features.messages.impl.attachments.preview.videoeditor.AttachmentVideoEdits;
import io.element.android.features.messages.impl.attachments.preview.videoeditor.VideoEditorInfo;

public final class TeamChatVideoPreview {
    public final VideoEditorInfo info;
    public final AttachmentVideoEdits edits;

    /**
     * Neither argument is checked; a null info or edits makes equals and hashCode throw
     * NullPointerException.
     */
    public TeamChatVideoPreview(VideoEditorInfo videoEditorInfo, AttachmentVideoEdits attachmentVideoEdits) {
        this.info = videoEditorInfo;
        this.edits = attachmentVideoEdits;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this != obj) {
            // Equal only to another TeamChatVideoPreview whose info and edits are both equal.
            return (obj instanceof TeamChatVideoPreview) && this.info.equals(((TeamChatVideoPreview) obj).info) && this.edits.equals(((TeamChatVideoPreview) obj).edits);
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Computed as info.hashCode() * 31 + edits.hashCode(), so objects that are equal under
        // equals get the same hash.
        return this.edits.hashCode() + (this.info.hashCode() * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "TeamChatVideoPreview(info=" + this.info + ", edits=" + this.edits + ")";
    }
}
