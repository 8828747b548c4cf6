package io.element.android.libraries.mediaviewer.impl.gallery.links

/**
 * The source of the gallery's chat texts (its links and message search), which [MediaGalleryNode][io.element.android.libraries.mediaviewer.impl.gallery.MediaGalleryNode]
 * hands its presenter. Written from its name: the plain gallery reads nothing of it yet (the links and search are
 * the lowered gallery view's, which waits).
 */
class TimelineTeamChatChatTextsDataSource
