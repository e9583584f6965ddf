/*
 * Sets no layout: it starts the splash screen and finishes at once, so back from there skips it.
 */
package com.valdetor

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Opened from an admin notification: goes on to the splash screen, which opens home when logged in.
 */
class SplashNewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, SplashScreenActivity::class.java))
        finish()
    }
}
