/*
 * Draws one onboarding page for a wide screen, with the page image filling the left half and the
 * title, description, action button and page indicator on the right. The caller owns the pager
 * state and page count, and this code only reads them to find out whether the shown page is the
 * last one. That one check hides the skip link and changes the button label to the get-started
 * text. Skip and next taps are passed straight to the caller's callbacks, so paging and finishing
 * onboarding happen outside this code.
 */
package com.norbetra.speachrecorder.view.ui.onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norbetra.speachrecorder.R
import com.norbetra.speachrecorder.composablecomponents.buttons.ButtonStyle
import com.norbetra.speachrecorder.composablecomponents.buttons.getButtonHeight
import com.norbetra.speachrecorder.composablecomponents.pager.HorizontalPagerIndicator
import com.norbetra.speachrecorder.composablecomponents.theme.MyColors

/**
 * Expects pageCount to match the pager's real page count, because the last-page check compares
 * against it.
 */
@Composable
fun OnBoardingItemTablet(
    item: OnBoardingItem,
    pagerState: PagerState,
    pageCount: Int,
    onSkipClick: () -> Unit,
    onNextClick: () -> Unit,
) {
    // With 4 pages, only currentPage 3 counts as last. With pageCount 0 the target is -1, which no
    // page index equals.
    val isLastPage = pagerState.currentPage == pageCount - 1
    // Picks only a resource id here, and stringResource resolves it later inside the button.
    val buttonTextId = if (isLastPage) R.string.ob_get_started else R.string.common_next

    //Screen content
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 20.dp, top = 24.dp, end = 20.dp, bottom = 24.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        // Both halves use weight 1f, so they split the width left after padding and the spacer
        // equally. For example, 1000dp minus 40dp of padding minus 96dp leaves 864dp, or 432dp per
        // side.
        Image(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),

            painter = painterResource(item.image),
            contentDescription = "",
        )

        // Fixed gap between the two halves, taken out before the weights share the rest.
        Spacer(Modifier.width(96.dp))

        // The Box lets the skip link sit in the top corner while the text block is centred
        // vertically in the same area.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
            contentAlignment = Alignment.TopStart,
        ) {

            //Skip button
            if (!isLastPage) {

                // Only the text itself is clickable, so the tap target is as large as the label.
                Text(
                    text = stringResource(R.string.common_skip),

                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .clickable(onClick = { onSkipClick() }),

                    style = MaterialTheme.typography.body1.copy(
                        color = MyColors.primary,
                    )
                )
            }

            // Wraps its own height so that Alignment.Center can centre the whole block inside the
            // Box.
            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
                    .align(Alignment.Center),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                Text(
                    stringResource(item.title),
                    style = MaterialTheme.typography.h1
                )

                Spacer(Modifier.height(16.dp))

                Text(
                    text = stringResource(item.desc),
                    style = MaterialTheme.typography.body1.copy(
                        color = MyColors.light2,
                    )
                )

                Spacer(Modifier.height(48.dp))

                // Fixed 200dp width, so the full-width button and the indicator below it both come
                // out 200dp wide.
                Column(
                    modifier = Modifier.width(200.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {

                    //Button
            ButtonStyle(
                onClick = { onNextClick() },
                text = stringResource(buttonTextId),
                enabled = true,
                borderColor = MyColors.primary,
                backgroundColor = MyColors.primary,
                contentColor = MyColors.white,
                modifier = Modifier
                    .height(getButtonHeight())
                    .fillMaxWidth(),
            )

                    // Separates the button from the indicator, which reads the same pagerState to
                    // mark the current page.
                    Spacer(Modifier.height(32.dp))

                    //Indicators
                    HorizontalPagerIndicator(
                        Modifier.fillMaxWidth(),
                        pageCount,
                        pagerState
                    )
                }
            }
        }

    }


}
