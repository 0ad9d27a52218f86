package de.welvoro.compose.tilemap

/** Position of one map tile: zoom level, column, row. */
internal data class TilePos(val zoom: Int, val x: Int, val y: Int)
