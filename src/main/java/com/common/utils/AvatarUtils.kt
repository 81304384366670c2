/*
 * The builder collects the size, the texts and the edge flag. create() then picks a grid of one,
 * two or three columns and centres the grid vertically. It also centres a short last row
 * horizontally. Each tile is filled with a colour derived from its text, and the text is drawn in
 * white at its centre.
 */
package com.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

/**
 * Draws a text avatar: one tile per entry of the list (up to 9, in a grid), each showing its text
 * on a colour picked from that text.
 */
object AvatarUtils {

    /**
     * A tile's colour is COLORS[abs(hashCode) % 8], so equal texts always get the same colour.
     */
    private val COLORS = intArrayOf(
            0xFF4A90E2.toInt(), 0xFF50C878.toInt(), 0xFFF5A623.toInt(), 0xFFE94B3C.toInt(),
            0xFF9B59B6.toInt(), 0xFF1ABC9C.toInt(), 0xFF34495E.toInt(), 0xFFE67E22.toInt()
    )

    fun getBuilder(context: Context): Builder = Builder(context)

    class Builder(private val context: Context) {
        private var width = 100
        private var height = 100
        private var list: List<String> = emptyList()
        private var hasEdge = true

        fun setBitmapSize(width: Int, height: Int): Builder {
            // Sizes of zero or less become 1, because Bitmap.createBitmap rejects non-positive
            // dimensions.
            this.width = if (width > 0) width else 1
            this.height = if (height > 0) height else 1
            return this
        }

        fun setList(list: List<String>): Builder {
            // Only the first nine texts are kept, which is the most a 3 x 3 grid holds.
            this.list = list.take(9)
            return this
        }

        /**
         * With an edge, tiles are separated by a white gap.
         */
        fun setHasEdge(hasEdge: Boolean): Builder {
            this.hasEdge = hasEdge
            return this
        }

        fun create(): Bitmap {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(if (hasEdge) Color.WHITE else Color.TRANSPARENT)
            // An empty list still draws one tile, with empty text.
            val count = if (list.isEmpty()) 1 else list.size
            // With 5 texts there are 3 columns, and rows is (5 + 2) / 3 = 2.
            val columns = when {
                count == 1 -> 1
                count <= 4 -> 2
                else -> 3
            }
            val rows = (count + columns - 1) / columns
            // The gap is 1/40 of the width and at least 1 px, so a 100 px width gives a 2.5 px
            // gap.
            val gap = if (hasEdge) Math.max(1f, width / 40f) else 0f
            val cellW = (width - gap * (columns + 1)) / columns
            // The height is split by the column count, not the row count, so tiles stay square in
            // a square bitmap. For 100 x 100 with 2 texts, cells are (100 - 7.5) / 2 = 46.25 px,
            // and top becomes (100 - 46.25) / 2 = 26.875.
            val cellH = (height - gap * (columns + 1)) / columns
            val top = (height - rows * cellH - (rows - 1) * gap) / 2
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.WHITE
                textAlign = Paint.Align.CENTER
            }
            for (i in 0 until count) {
                val text = if (list.isEmpty()) "" else list[i]
                val row = i / columns
                // The last row is centred when it is not full.
                val inRow = if (row == rows - 1) count - row * columns else columns
                // Worked case: with 5 texts, the last row holds 2 tiles and starts at (width - 2 *
                // cellW - gap) / 2.
                val rowLeft = (width - inRow * cellW - (inRow - 1) * gap) / 2
                val left = rowLeft + (i % columns) * (cellW + gap)
                val cellTop = top + row * (cellH + gap)
                val rect = RectF(left, cellTop, left + cellW, cellTop + cellH)
                paint.color = COLORS[Math.abs(text.hashCode()) % COLORS.size]
                canvas.drawRect(rect, paint)
                // The text height is half the tile height.
                textPaint.textSize = cellH * 0.5f
                // Ascent is negative, so subtracting half of descent + ascent puts the middle of
                // the glyphs on the tile's centre line.
                val baseline = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2
                canvas.drawText(text, rect.centerX(), baseline, textPaint)
            }
            return bitmap
        }
    }
}
