/*
 * Builds a full-screen page in layers. The background slot is drawn first inside a Box, and over
 * it sits a Column of the top bar, a weighted middle area holding header then content, and the
 * footer below that. Only the middle area can scroll, and contentPadding is applied separately to
 * the middle area and to the footer.
 */
package io.element.android.libraries.designsystem.atomic.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme

/**
 * A page with [header] and [content] at the top (scrolling when [isScrollable]) and [footer] at the
 * bottom, over [background], under [topBar].
 */
@Composable
@JvmName("HeaderFooterPage_IkByU14")
fun HeaderFooterPage(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(20.dp),
    containerColor: Color = ElementTheme.colors.bgCanvasDefault,
    isScrollable: Boolean = false,
    content: @Composable () -> Unit = {},
    header: @Composable () -> Unit = {},
    footer: @Composable () -> Unit = {},
    background: @Composable () -> Unit = {},
    topBar: @Composable () -> Unit = {},
) {
    Box(modifier.fillMaxSize().background(containerColor)) {
        background()
        Column(Modifier.fillMaxSize()) {
            topBar()
            // weight(1f) gives the middle area all the height left after topBar and footer, which
            // holds the footer at the bottom. The scroll modifier comes after the padding, so the
            // padding stays fixed while header and content scroll inside it.
            Column(Modifier.fillMaxWidth().weight(1f).padding(contentPadding).then(
                if (isScrollable) Modifier.verticalScroll(rememberScrollState()) else Modifier,
            )) {
                header()
                content()
            }
            Box(Modifier.fillMaxWidth().padding(contentPadding)) { footer() }
        }
    }
}
