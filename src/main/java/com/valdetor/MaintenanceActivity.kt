/*
 * Shows the maintenance message, set from a string resource into the shared message layout;
 * nothing else happens here.
 */
package com.valdetor

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.layout_message.*

class MaintenanceActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_message)
        tvmessage.setText(R.string.maintenance_message)
    }
}
