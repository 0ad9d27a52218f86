/*
 * Checks drawScaleBar by rendering it on a 400×200 grey bitmap and reading pixels back. Each test
 * takes the leftmost and rightmost inked columns in chosen rows and compares them with positions
 * worked out from metres per pixel. The tolerances allow for anti-aliasing.
 */
package de.welvoro.compose.tilemap

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.PixelMap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.createFontFamilyResolver
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.sp
import org.junit.Assert.assertEquals
import org.junit.Test

class ScaleBarTest {
    private val textMeasurer = TextMeasurer(createFontFamilyResolver(), Density(1f), LayoutDirection.Ltr)
    private val background = Color(0xFF808080)
    /**
     * This is the row the bar is expected on: 16 + 8 pixels above the bottom edge, which is row
     * 176.
     */
    private val barRow = 200 - 16 - 8
    /**
     * These are the rows from 4 above the bar up to the top, where only the label is expected.
     */
    private val labelRows = 0 until barRow - 4
    /**
     * Black has red 0 and this grey about 0.5, so the 0.25 cut tells them apart.
     */
    private val dark = { c: Color -> c.red < 0.25f }

    private fun render(metersPerPixel: Double): PixelMap {
        val image = ImageBitmap(400, 200)
        val size = Size(400f, 200f)
        CanvasDrawScope().draw(Density(1f), LayoutDirection.Ltr, Canvas(image), size) {
            drawRect(background)
            drawScaleBar(metersPerPixel, size, textMeasurer, Color.Black)
        }
        return image.toPixelMap()
    }

    /** First and last column with an ink pixel in the given rows. */
    private fun PixelMap.inkSpan(rows: IntRange, ink: (Color) -> Boolean): Pair<Int, Int> {
        // first() throws if no column in these rows has ink.
        val xs = (0 until width).filter { x -> rows.any { y -> ink(this[x, y]) } }
        return xs.first() to xs.last()
    }

    @Test
    fun barSpansTheLargestStepThatFitsHalfTheWidth() {
        // At 3 m per px, a 500 m step is 500/3 ≈ 167 px, so it ends near x 183.
        val (start, end) = render(3.0).inkSpan(barRow..barRow, dark)
        assertEquals(16f, start.toFloat(), 1.5f)
        assertEquals(16 + 500 / 3f, end.toFloat(), 1.5f)
    }

    @Test
    fun smallestStepWhenNoneFitsAndKilometresFromThousandMetres() {
        // A 1 m step at 0.004 m/px is 250 px, which is over half the width, and it ends at 16 +
        // 250 = 266.
        assertEquals(266f, render(0.004).inkSpan(barRow..barRow, dark).second.toFloat(), 1.5f)
        // This counts any non-grey pixel, so faint anti-aliased glyph edges count toward the text
        // width.
        val (left, right) = render(30.0).inkSpan(labelRows) { it != background }
        val bold = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold)
        assertEquals(textMeasurer.measure("5 km", bold).size.width.toFloat(), (right - left + 1).toFloat(), 3f)
    }

    @Test
    fun labelIsCentredOverTheBar() {
        val (left, right) = render(3.0).inkSpan(labelRows, dark)
        assertEquals(16 + 250 / 3f, (left + right) / 2f, 2f)
    }
}
