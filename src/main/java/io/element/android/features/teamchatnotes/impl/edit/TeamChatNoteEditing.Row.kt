package io.element.android.features.teamchatnotes.impl.edit

/** One row of the editable note: a block, or the header of the "Done"
 *  section. */
sealed interface Row
