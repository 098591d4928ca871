package com.norbetra.speachrecorder.view.components.annotations

/**
 * A rectangle as left, top, right and bottom pixels (right and bottom excluded).
 */
class RectCoord(val left: Int, val top: Int, val right: Int, val bottom: Int) {

    /** Takes left, top, right and bottom from the first four values. */
    constructor(coords: IntArray) : this(coords[0], coords[1], coords[2], coords[3])

    /** True when the two rectangles share at least one pixel. */
    fun intersect(other: RectCoord): Boolean =
        left < other.right && other.left < right && top < other.bottom && other.top < bottom
}
