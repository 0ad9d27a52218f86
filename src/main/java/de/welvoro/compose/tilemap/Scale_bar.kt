/*
 * Draws a map scale bar in the lower-left corner of the canvas. Half the canvas width is converted
 * to meters, the largest step from SCALE_STEPS that fits is chosen, and the bar's pixel length is
 * derived back from that step. The bar, end ticks and label are each drawn first in white, then in
 * black at the same place, so the white shows as an outline.
 */
package de.welvoro.compose.tilemap

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Ascending order matters because lastOrNull picks the largest fitting step; every value from
 * 1,000 up divides evenly by 1,000, so the km label has no remainder.
 */
private val SCALE_STEPS = listOf(1, 2, 5, 10, 20, 50, 100, 200, 500, 1_000, 2_000, 5_000, 10_000, 20_000, 50_000, 100_000, 200_000, 500_000, 1_000_000, 2_000_000)

fun DrawScope.drawScaleBar(
    metersPerPixel: Double,
    canvasSize: Size,
    textMeasurer: TextMeasurer,
    textColor: Color
) {
    // Max scale bar width is 50% of viewport width
    val maxBarWidthPx = canvasSize.width * 0.5f
    // Example: a 1000 px canvas at 0.3 m/px gives 500 px, or 150 m; the largest step not above 150
    // is 100, so the bar is 100 / 0.3 ≈ 333 px labelled "100 m".
    val maxBarMeters = maxBarWidthPx * metersPerPixel

    // Find largest round number that fits, falling back to the smallest step
    val scaleMeters = SCALE_STEPS.lastOrNull { it <= maxBarMeters } ?: SCALE_STEPS.first()
    val barWidthPx = (scaleMeters / metersPerPixel).toFloat()

    // Label
    val label = if (scaleMeters >= 1_000) {
        "${scaleMeters / 1_000} km"
    } else {
        "$scaleMeters m"
    }

    val margin = 16f
    val barHeight = 8f
    // barY is the bar's centre line, 24 px above the bottom edge; the ticks reach 4 px above and
    // below it.
    val barY = canvasSize.height - margin - barHeight
    val barStartX = margin
    val barEndX = barStartX + barWidthPx

    // White outline for contrast
    val outlineColor = Color.White
    val barColor = Color.Black
    val strokeOutline = 4f
    val strokeWidth = 2f

    // Draw bar with white outline
    drawLine(
        color = outlineColor,
        start = Offset(barStartX, barY),
        end = Offset(barEndX, barY),
        strokeWidth = strokeOutline + strokeWidth
    )
    drawLine(
        color = outlineColor,
        start = Offset(barStartX, barY - barHeight / 2),
        end = Offset(barStartX, barY + barHeight / 2),
        strokeWidth = strokeOutline + strokeWidth
    )
    drawLine(
        color = outlineColor,
        start = Offset(barEndX, barY - barHeight / 2),
        end = Offset(barEndX, barY + barHeight / 2),
        strokeWidth = strokeOutline + strokeWidth
    )

    // Draw bar (black)
    drawLine(
        color = barColor,
        start = Offset(barStartX, barY),
        end = Offset(barEndX, barY),
        strokeWidth = strokeWidth
    )
    drawLine(
        color = barColor,
        start = Offset(barStartX, barY - barHeight / 2),
        end = Offset(barStartX, barY + barHeight / 2),
        strokeWidth = strokeWidth
    )
    drawLine(
        color = barColor,
        start = Offset(barEndX, barY - barHeight / 2),
        end = Offset(barEndX, barY + barHeight / 2),
        strokeWidth = strokeWidth
    )

    // Draw text
    val textLayoutResult = textMeasurer.measure(
        text = label,
        style = TextStyle(color = barColor, fontSize = 16.sp)
    )
    // A label wider than the bar gets a textX left of barStartX.
    val textX = barStartX + (barWidthPx - textLayoutResult.size.width) / 2
    // Puts the label's bottom 2 px above the top of the end ticks.
    val textY = barY - barHeight / 2 - textLayoutResult.size.height - 2f

    // Bold white text under regular black text at the same offset leaves a white halo around the
    // glyphs.
    drawText(
        textMeasurer = textMeasurer,
        text = label,
        topLeft = Offset(textX, textY),
        style = TextStyle(color = outlineColor, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    )
    drawText(
        textMeasurer = textMeasurer,
        text = label,
        topLeft = Offset(textX, textY),
        style = TextStyle(color = barColor, fontSize = 16.sp)
    )
}
