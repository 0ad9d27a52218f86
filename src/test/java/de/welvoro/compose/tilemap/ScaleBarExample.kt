/*
 * Draws a scale bar for manual inspection and writes it as a PNG. args[0] is metres per pixel,
 * args[1] is the image width in pixels, and args[2] is the output path. The height is fixed at
 * 200.
 */
package de.welvoro.compose.tilemap

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.font.createFontFamilyResolver
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import java.io.File
import javax.imageio.ImageIO

/** Draws a scale bar on a plain map-coloured canvas, as a Compose Canvas would, and writes it as PNG. */
fun main(args: Array<String>) {
    // Missing or non-numeric arguments throw here, before anything is drawn.
    val image = ImageBitmap(args[1].toInt(), 200)
    val size = Size(image.width.toFloat(), image.height.toFloat())
    val textMeasurer = TextMeasurer(createFontFamilyResolver(), Density(1f), LayoutDirection.Ltr)
    // With Density(1f), one dp is one pixel, so the drawn sizes land unscaled in the bitmap.
    CanvasDrawScope().draw(Density(1f), LayoutDirection.Ltr, Canvas(image), size) {
        drawRect(Color(0xFFE8E0C8))
        drawScaleBar(args[0].toDouble(), size, textMeasurer, Color.Black)
    }
    // toAwtImage gives ImageIO an image it can encode.
    ImageIO.write(image.toAwtImage(), "png", File(args[2]))
    println("wrote ${args[2]}: ${image.width}x${image.height}")
}
