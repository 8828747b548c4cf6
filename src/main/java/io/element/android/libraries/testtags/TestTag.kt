package io.element.android.libraries.testtags

import androidx.compose.ui.Modifier

/** The tag a test finds a view by. */
@JvmInline
value class TestTag(val value: String)

fun Modifier.testTag(id: TestTag): Modifier = ComposeKt.testTag_P0lOniU(this, id.value)
