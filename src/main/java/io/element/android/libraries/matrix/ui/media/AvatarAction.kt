package io.element.android.libraries.matrix.ui.media

/** What the user can do with an avatar: take a new photo, pick one, or remove the current one. */
sealed interface AvatarAction {
    data object TakePhoto : AvatarAction
    data object ChoosePhoto : AvatarAction
    data object Remove : AvatarAction
}
