/*
 * Launches the splash activity through AppRun, prints its texts, moves the ViewPager2 to each
 * later page and prints that page's texts, then returns to page 0 and renders the decor view into
 * an ARGB bitmap for the PNG.
 */
package com.valdetor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The README's start: opens the launcher activity on Robolectric with the stand-in server
 * running, prints what the screen shows and draws it to target/screen.png (the build runs
 * Robolectric in its native graphics mode, which draws real pixels).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val activity = AppRun.launch(SplashScreenActivity::class.java)
        val shown = AppRun.texts(activity)
        println("Screen: ${activity.javaClass.simpleName}")
        shown.forEach { println("  $it") }
        val pager = activity.findViewById<ViewPager2>(R.id.viewpager)
        // Starts at 1 because page 0 is the one shown at launch; the printed number is one-based,
        // so index 1 prints as Page 2.
        for (page in 1 until pager.adapter!!.itemCount) {
            pager.currentItem = page
            AppRun.idle()
            println("Page ${page + 1}: ${AppRun.texts(activity)}")
        }
        pager.currentItem = 0
        AppRun.idle()
        val root: View = activity.window.decorView
        // The decor view must have been laid out by now, since a zero width or height makes
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Drawn to target/screen.png")
        // Only the texts gathered at launch are checked, not those of later pages, and the failure
        // message lists them.
        assertTrue(shown.toString(), shown.containsAll(listOf("Start", "Log in")))
    }
}
