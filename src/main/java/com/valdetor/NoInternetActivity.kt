/*
 * Shows the no-internet message from a string resource in the shared message layout; nothing here
 * retries or moves on.
 */
package com.valdetor

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.layout_message.*

class NoInternetActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_message)
        tvmessage.setText(R.string.no_internet_message)
    }
}
