/*
 * Chooses the first request screen from the starting intent and places it in R.id.details_fragment
 * once, leaving restores to the fragment manager.
 */
package com.valdetor

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.valdetor.fragments.myrequest.MyRequestFragment
import com.valdetor.fragments.myrequest.MyServiceRequestFragment

/**
 * Lists my service requests; a "hire_id" extra from a notification opens that request instead.
 */
class MyRequestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_layout_fragment_parent)

        if (savedInstanceState == null) {
            // 0 also stands for a missing extra, so a hire id of 0 opens the list.
            val hireId = intent.getIntExtra("hire_id", 0)
            val fragment = if (hireId != 0) MyServiceRequestFragment.newInstance(hireId) else MyRequestFragment.newInstance()
            supportFragmentManager.beginTransaction().add(R.id.details_fragment, fragment, "myrequest").commit()
        }
    }
}
