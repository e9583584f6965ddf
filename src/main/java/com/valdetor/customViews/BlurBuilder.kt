/*
 * blur draws the view into a small bitmap, runs boxBlur across the rows and then the columns of
 * its pixel array, and writes the result back.
 */
package com.valdetor.customViews

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/**
 * Makes a blurred copy of what a view shows: the view is drawn at [scale] of its size, then each
 * pixel becomes the mean of its neighbours within [radius] pixels (a box blur, rows then columns).
 */
object BlurBuilder {

    fun blur(view: View, scale: Float, radius: Float): Bitmap {
        // At least 1 pixel, so a view not yet measured still yields a 1x1 bitmap; a 400-wide view
        // at scale 0.25 gives 100.
        val width = Math.max(1, Math.round(view.width * scale))
        val height = Math.max(1, Math.round(view.height * scale))
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.scale(scale, scale)
        view.draw(canvas)
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        // Truncated, so a radius of 2.9 blurs as 2.
        val r = radius.toInt()
        boxBlur(pixels, width, height, r, 1, width)
        boxBlur(pixels, height, width, r, width, 1)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }

    /**
     * Blurs [lines] lines of [length] pixels each; [step] moves along a line, [lineStep] to the next.
     */
    private fun boxBlur(pixels: IntArray, length: Int, lines: Int, r: Int, step: Int, lineStep: Int) {
        // The line is copied first, so every mean reads original values, not ones already blurred
        // in this pass.
        val line = IntArray(length)
        for (l in 0 until lines) {
            val start = l * lineStep
            for (i in 0 until length) line[i] = pixels[start + i * step]
            for (i in 0 until length) {
                var a = 0; var red = 0; var g = 0; var b = 0
                val from = Math.max(0, i - r)
                val to = Math.min(length - 1, i + r)
                for (j in from..to) {
                    val c = line[j]
                    a += c ushr 24; red += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff
                }
                // Near an edge the window is cut off, so fewer pixels count: with r 2 at i 0, n is
                // 3.
                val n = to - from + 1
                // Integer division drops the remainder: 10, 20 and 31 average to 20.
                pixels[start + i * step] = (a / n shl 24) or (red / n shl 16) or (g / n shl 8) or (b / n)
            }
        }
    }
}
