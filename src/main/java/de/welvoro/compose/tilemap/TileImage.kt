/*
 * Pairs a tile position with a nullable bitmap, a source offset and size, and a scaled flag, all
 * mutable except pos.
 */
package de.welvoro.compose.tilemap

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

internal data class TileImage(
    val pos: TilePos,
    var image: ImageBitmap?,
    var srcOffset: IntOffset,
    var srcSize: IntSize,
    var scaled: Boolean,
)
