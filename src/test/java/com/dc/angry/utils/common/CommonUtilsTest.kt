/*
 * Robolectric tests of three shared helpers: scaling a bitmap to a budget, the company cache root
 * directory, and the percentage rate of two price strings.
 */
package com.dc.angry.utils.common

import android.graphics.Bitmap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CommonUtilsTest {

    @Test
    fun bitmapWiderThanItsPixelBudgetIsScaledDownToFitIt() {
        // The expected 6x4 keeps the 3:2 shape of 300x200, and at four bytes per ARGB_8888 pixel
        // it takes 96 bytes, within the budget of 100.
        val scaled = BitmapUtils.scaleBimapToBytes(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888), 100)
        assertEquals(listOf(6, 4), listOf(scaled.width, scaled.height))
    }

    @Test
    fun companyRootIsADirectoryThatTakesFiles() {
        val root = File(CachePathUtils.getCompanyRoot())
        assertTrue(root.isDirectory)
        assertTrue(File(root, "note.txt").createNewFile())
    }

    @Test
    fun rateOfTwoZeroPricesIsZeroPercent() {
        assertEquals("0.00%", PriceUtil.rate("0", "0"))
    }
}
