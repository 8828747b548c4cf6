package io.element.android.libraries.androidutils.file

/** Held by the screens that make temporary files from picked content; none of them calls a member. */
class DefaultTemporaryUriDeleter
