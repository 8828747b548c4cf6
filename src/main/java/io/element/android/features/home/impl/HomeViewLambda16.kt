/*
 * A composable that shows a SnackbarHost bound to the given SnackbarHostState. classId only
 * chooses whether the host gets navigation-bar padding. Ids 1, 3, 4 and 5 are padded; every other
 * id, including unlisted ones, is not.
 */
package io.element.android.features.home.impl

import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarHost

internal class HomeViewLambda16(
    private val state: SnackbarHostState,
    private val classId: Int,
) {
    @Composable
    operator fun invoke() = when (classId) {
    0 -> {
        SnackbarHost(state)
    }
    1 -> {
        // navigationBarsPadding insets the host by the system navigation bar, so snackbars stay
        // above it where content extends under that bar.
        SnackbarHost(state, Modifier.navigationBarsPadding())
    }
    2 -> {
        SnackbarHost(state)
    }
    3 -> {
        SnackbarHost(state, Modifier.navigationBarsPadding())
    }
    4 -> {
        SnackbarHost(state, Modifier.navigationBarsPadding())
    }
    5 -> {
        SnackbarHost(state, Modifier.navigationBarsPadding())
    }
    6 -> {
        SnackbarHost(state)
    }
    7 -> {
        SnackbarHost(state)
    }
    8 -> {
        SnackbarHost(state)
    }
    9 -> {
        SnackbarHost(state)
    }
    10 -> {
        SnackbarHost(state)
    }
    11 -> {
        SnackbarHost(state)
    }
    12 -> {
        SnackbarHost(state)
    }
    13 -> {
        SnackbarHost(state)
    }
    else -> {
        // Unlisted ids fall back to the unpadded host.
        SnackbarHost(state)
    }
}
}
