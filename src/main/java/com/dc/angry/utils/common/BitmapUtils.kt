package com.dc.angry.utils.common

import android.graphics.Bitmap

/**
 * @Description bitmap processing
 */
object BitmapUtils {

    // Scales the bitmap so that its pixel data fits roughly into totalBytes
    fun scaleBimapToBytes(bitmap: Bitmap, totalBytes: Int): Bitmap {
        val bytesOfPixel = when (bitmap.config) {
            Bitmap.Config.ALPHA_8 -> 1
            Bitmap.Config.ARGB_4444,
            Bitmap.Config.RGB_565 -> 2

            Bitmap.Config.ARGB_8888 -> 4
            else -> 8
        }
        val pixels = totalBytes / bytesOfPixel

        // 100x100 ARGB_8888 with 10000 bytes gives 2500 pixels, 2500/100/100 = 0.25, scale 0.5,
        // so 50x50. A result above 1 enlarges.
        val scale = Math.sqrt(pixels.toDouble() / bitmap.width / bitmap.height)

        val sWidth = (bitmap.width * scale).toInt()
        val sHeight = (bitmap.height * scale).toInt()

        return Bitmap.createScaledBitmap(bitmap, sWidth, sHeight, true)
    }
}
