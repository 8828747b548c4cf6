package io.element.android.features.messages.impl.attachments.video

/**
 * Picks how a video is compressed before it is sent. The room graph creates one for the attachment screens; none of
 * the screens in this tree asks it yet (the preview sends with the session's chosen [io.element.android.libraries.preferences.api.store.VideoCompressionPreset]).
 */
class VideoCompressionPresetSelector
