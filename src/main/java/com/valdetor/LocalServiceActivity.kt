/*
 * Hosts the local service hiring screen in a single fragment container and closes itself when a
 * screen started with request code 1003 returns RESULT_OK.
 */
package com.valdetor

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.valdetor.fragments.localservice.HireLocalServicesFragment
import com.valdetor.utils.MyLog

class LocalServiceActivity : AppCompatActivity() {

    val mContext = this
    val TAG = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_layout_fragment_parent)

        // Skipped on recreation because the restored fragment is already in the container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(
                R.id.details_fragment,
                HireLocalServicesFragment.newInstance(), "localservice"
            ).commit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        MyLog.v(TAG, "onActivityResult $requestCode  === $resultCode")

        if (resultCode == RESULT_OK && requestCode == 1003) {
            finish()

        }
    }
}
