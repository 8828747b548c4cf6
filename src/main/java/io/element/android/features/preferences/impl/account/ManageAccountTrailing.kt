package io.element.android.features.preferences.impl.account

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import app.teamchat.android.R
import io.element.android.libraries.designsystem.theme.components.Icon

/**
 * The manage-account row's trailing content (PreferencesAccountViewKt's shared lambda, an R8 lambda class no file
 * declares): the row opens the account's management page by its link, so a link mark stands where other rows show a
 * chevron.
 */
@Composable
fun ManageAccountTrailing() {
    Icon(ImageVector.vectorResource(R.drawable.ic_compound_link), contentDescription = null)
}
