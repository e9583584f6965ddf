/*
 * Shows a leads detail fragment, created with two zero arguments, in the shared single-container
 * layout, adding it only on a first start so recreation keeps the restored fragment.
 */
package com.valdetor

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.valdetor.fragments.businesstools.LeadsDetailFragment
import com.valdetor.model.Draft

class LocalServiceDetailActivity : AppCompatActivity() {
    private var lastPage = 0
    val TAG = javaClass.simpleName
    var draft = Draft()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_layout_fragment_parent)

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(
                R.id.details_fragment,
                LeadsDetailFragment.newInstance(0, 0), "localservicedetail"
            ).commit()

        }
    }
}
