/*
 * Stacks two layers in one Box aligned to the start: a Row of fixed dots, and a single active dot
 * moved by an offset. The offset lambda reads the PagerState when the dot is placed, so the dot
 * follows the pager as it scrolls while the Row stays as it is.
 */
package com.norbetra.speachrecorder.composablecomponents.pager

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.norbetra.speachrecorder.composablecomponents.theme.MyColors
import kotlin.math.roundToInt

/**
 * One dot per page in inactiveColor, with an activeColor dot drawn over the current page. The
 * active dot follows the swipe, so it slides between two dots while the pager scrolls.
 */
@Composable
fun HorizontalPagerIndicator(
    modifier: Modifier = Modifier,
    pageCount: Int,
    pagerState: PagerState,
    activeColor: Color = MyColors.primary,
    inactiveColor: Color = MyColors.light1,
    indicatorWidth: Dp = 8.dp,
    indicatorHeight: Dp = indicatorWidth,
    spacing: Dp = indicatorWidth,
    indicatorShape: Shape = CircleShape,
) {
    // This is the distance between the left edges of neighbouring dots, in whole pixels. With the
    // default 8.dp width and 8.dp spacing at density 2 it is 32 px.
    val stepPx = with(LocalDensity.current) { (indicatorWidth + spacing).roundToPx() }
    Box(modifier = modifier, contentAlignment = Alignment.CenterStart) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(spacing),
            verticalAlignment = Alignment.CenterVertically
        ) {
            repeat(pageCount) {
                Box(
                    Modifier
                        .size(width = indicatorWidth, height = indicatorHeight)
                        .background(color = inactiveColor, shape = indicatorShape)
                )
            }
        }
        // With no pages there is nothing to mark. Without this check, coerceIn below would get the
        // range 0 to -1, which it rejects with an exception.
        if (pageCount > 0) {
            Box(
                Modifier
                    .offset {
                        // The page index plus the swipe fraction, clamped to the first and last
                        // dot. For example, currentPage 2 with fraction -0.25 gives 1.75.
                        val position = (pagerState.currentPage + pagerState.currentPageOffsetFraction)
                            .coerceIn(0f, (pageCount - 1).toFloat())
                        // 1.75 times 32 px places the dot 56 px from the start, three quarters of
                        // the way from dot 1 to dot 2.
                        IntOffset((position * stepPx).roundToInt(), 0)
                    }
                    .size(width = indicatorWidth, height = indicatorHeight)
                    .background(color = activeColor, shape = indicatorShape)
            )
        }
    }
}
