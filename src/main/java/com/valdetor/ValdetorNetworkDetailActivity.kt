/*
 * Runs a six-page wizard in a view pager, where the tvverify button checks the draft fields
 * required by the current page before moving forward. Each step forward grows the progress bar by
 * 200 and the title shows the one-based page number; Back does the reverse. On the last page the
 * draft is sent as a multipart POST together with the logo. On success a preference flag is set
 * and the profile activity replaces this one. Activity results are passed to the fragment of the
 * visible page.
 */
package com.valdetor

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager

import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.valdetor.adapter.ValdetorNetworkdetailPagerAdapter
import com.valdetor.fragments.bizbundlenetwork.bizbundlenetworkdetail.ReachOutToMeValdetorNetworkFragment
import com.valdetor.fragments.signup.AddRolesValdetorNetworkFragment
import com.valdetor.fragments.signup.FirstNameValdetorNetworkFragment
import com.valdetor.fragments.signup.GoalValdetorNetworkFragment
import com.valdetor.fragments.signup.HeadlineandBioValdetorNetworkFragment
import com.valdetor.fragments.signup.SelectIndustryValdetorNetworkFragment
import com.valdetor.model.CommonResponce
import com.valdetor.model.Draft
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.valdetor.volleyHelper.ResponceInterface
import com.valdetor.volleyHelper.VolleyMultipart
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_valdetor_network_detail.*

import org.json.JSONArray

class ValdetorNetworkDetailActivity : AppCompatActivity() {
    val TAG = javaClass.simpleName
    val mContext = this
    /**
     * Holds the page fragments in the order they are added in onCreate.
     */
    lateinit var adapter: ValdetorNetworkdetailPagerAdapter
    /**
     * Collected answers: jumpToPage checks its fields and addBusinessNetwork turns them into the
     * request.
     */
    var draft: Draft = Draft()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_valdetor_network_detail)
        // currentItem is zero-based, so the first page shows as 1.
        tvtitle.text = getString(R.string.number_of_6, (vpbizbundlenetworkdetail.currentItem + 1))
        imgclose.setOnClickListener { onBackPressed() }
        // One button both moves forward and submits, then hides the keyboard left open by the
        // page's inputs.
        tvverify.setOnClickListener {
            jumpToPage(it)
            hideKeyboardFrom(mContext, it)
        }
        adapter = ValdetorNetworkdetailPagerAdapter(supportFragmentManager, mContext)
        // The order of these calls fixes the page indices that jumpToPage checks against, so
        // reordering pages must be mirrored there.
        adapter.addFragment(FirstNameValdetorNetworkFragment.newInstance())
        adapter.addFragment(HeadlineandBioValdetorNetworkFragment.newInstance())
        adapter.addFragment(SelectIndustryValdetorNetworkFragment.newInstance())
        adapter.addFragment(AddRolesValdetorNetworkFragment.newInstance())
        adapter.addFragment(ReachOutToMeValdetorNetworkFragment.newInstance())
        adapter.addFragment(GoalValdetorNetworkFragment.newInstance())

        vpbizbundlenetworkdetail.adapter = adapter
    }

    /**
     * Shows a snackbar and stays on the page at the first missing field; only when all of the
     * page's checks pass does it advance.
     */
    private fun jumpToPage(view: View) {
        // On the last page the collected data is submitted instead of paging on
        if ((vpbizbundlenetworkdetail.currentItem + 1) == 6) {
            if (draft.bngoals.isEmpty()) {
                Constants.showSnackBarToast(view, "Please Select Goals")
            } else {
                addBusinessNetwork()
            }
        } else {
            if (vpbizbundlenetworkdetail.currentItem == 0) {
                if (draft.bnfirst_name.isEmpty()) {
                    Constants.showSnackBarToast(view, "Please Add First Name")
                    return
                }
                if (draft.bnlast_name.isEmpty()) {
                    Constants.showSnackBarToast(view, "Please Add Last Name")
                    return
                }
                // Either an image stored in preferences or a logo in the draft satisfies this
                // check.
                val image = Pref.getValue(mContext, Constants.IMAGE, "", Constants.PREF_FILE)!!
                if (image.isEmpty() && draft.bnlogo.isEmpty()) {
                    Constants.showSnackBarToast(view, "Please Add Image")
                    return
                }
            } else if (vpbizbundlenetworkdetail.currentItem == 1) {
                if (draft.bnheadline.isEmpty()) {
                    Constants.showSnackBarToast(view, "Please Add Headline")
                    return
                }
                if (draft.bnbio.isEmpty()) {
                    Constants.showSnackBarToast(view, "Please Add Bio")
                    return
                }
                if (draft.bnaddress.isEmpty()) {
                    Constants.showSnackBarToast(view, "Please Add Living In")
                    return
                }
            } else if (vpbizbundlenetworkdetail.currentItem == 2) {
                // An industry id of 0 counts as no industry chosen.
                if (draft.bnindustry_id == 0) {
                    Constants.showSnackBarToast(view, "Please Select Industry")
                    return
                }
            } else if (vpbizbundlenetworkdetail.currentItem == 3) {
                if (draft.bnroles.isEmpty()) {
                    Constants.showSnackBarToast(view, "Please Add Roles")
                    return
                }
            } else if (vpbizbundlenetworkdetail.currentItem == 4) {
                if (draft.bnexpertises.isEmpty()) {
                    Constants.showSnackBarToast(view, "Please Add Expertises")
                    return
                }
                // Leaving index 4 leads to the last page, so the button is relabelled done;
                // onBackPressed sets it back to next.
                tvverify.text = getString(R.string.done)
            } else if (vpbizbundlenetworkdetail.currentItem == 5) {
                if (draft.bngoals.isEmpty()) {
                    Constants.showSnackBarToast(view, "Please Select Goals")
                    return
                }
            }
            // The page changes before setProgressAnimate runs because that method writes the title
            // from currentItem. For example, moving from index 1 to 2 makes the title show 3.
            vpbizbundlenetworkdetail.setCurrentItem((vpbizbundlenetworkdetail.currentItem + 1), true)
            setProgressAnimate(progressBar, progressBar.progress + 200)
        }
    }

    /**
     * Hiding the button while loading means it cannot be tapped again while the request is
     * running.
     */
    private fun addBusinessNetwork() {
        showLoading()
        // The switch is sent to the server as 1 or 0.
        val switchIsShowBusiness = if (draft.bnis_show_business) 1 else 0

        val hashMap = HashMap<String, String>()
        hashMap.put("first_name", draft.bnfirst_name)
        hashMap.put("last_name", draft.bnlast_name)
        hashMap.put("headline", draft.bnheadline)
        hashMap.put("bio", draft.bnbio)
        hashMap.put("is_show_business", "" + switchIsShowBusiness)
        hashMap.put("address", draft.bnaddress)
        hashMap.put("city", draft.bncity)
        hashMap.put("state", draft.bnstate)
        hashMap.put("country", draft.bncountry)
        // Coordinates are sent as their decimal string form.
        hashMap.put("latitude", draft.bnlatitude.toString())
        hashMap.put("longitude", draft.bnlongitude.toString())
        hashMap.put("industry_id", draft.bnindustry_id.toString())

        // Each list is sent as JSON array text inside a single form field.
        val strRoles = JSONArray(draft.bnroles).toString()
        hashMap["roles"] = strRoles

        val strGoals = JSONArray(draft.bngoals).toString()
        hashMap["goals"] = strGoals

        val strExpertises = JSONArray(draft.bnexpertises).toString()
        hashMap["expertises"] = strExpertises

        MyLog.e(TAG, "addBusinessNetwork : " + hashMap)

        // The logo is passed separately from the text fields so that it is sent as the file part
        // of the multipart request.
        VolleyMultipart().call(mContext, Request.Method.POST, Constants.ADDBUSINESSNETWORK, view, hashMap, draft.bnlogo, object : ResponceInterface {
            override fun getResponce(response: NetworkResponse?) {
                val gson = Gson()
                // The body is read as UTF-8 JSON into CommonResponce, whose status picks the
                // success or error branch.
                val jsonString = String(response!!.data, Charsets.UTF_8)
                val responce = gson.fromJson(jsonString, CommonResponce::class.java)
                hideLoading()
                MyLog.e(TAG, "addBusinessNetwork Multipart Responce " + responce)
                val status = responce.status
                if (status) {
                    val message = responce.message
                    Constants.showToast(mContext, message)
                    // Stores the completed flag in preferences.
                    Pref.setValue(mContext, Constants.ISBUSINESSNETWORKCOMPLETED, "1", Constants.PREF_FILE)
                    Draft()
                    // Finishing here means Back from the profile screen does not reopen the
                    // wizard.
                    startActivity(Intent(mContext, ValdetorNetworkProfileActivity::class.java))
                    finish()
                } else {
                    val message = responce.message
                    Constants.showSnackBarToast(view, message)
                }
                hideLoading()
            }
        })
    }

    /**
     * Animates from the current value to progressTo over 500 ms with deceleration, then refreshes
     * the title from whatever page is current at that moment.
     */
    private fun setProgressAnimate(pb: ProgressBar, progressTo: Int) {
        val animation = ObjectAnimator.ofInt(pb, "progress", pb.progress, progressTo)
        animation.duration = 500
        animation.interpolator = DecelerateInterpolator()
        animation.start()
        tvtitle.text = getString(R.string.number_of_6, (vpbizbundlenetworkdetail.currentItem + 1))
    }

    override fun onBackPressed() {
        // On the first page Back leaves the activity; on any other page it steps back one page and
        // shrinks the progress bar by 200.
        if (vpbizbundlenetworkdetail.currentItem == 0) {
            super.onBackPressed()
        } else {
            setProgressAnimate(progressBar, progressBar.progress - 200)
            // This overrides the title set inside setProgressAnimate, which still reads the old
            // page. The current zero-based index equals the previous page's one-based number: from
            // index 3 the title becomes 3, which is index 2 shown one-based.
            tvtitle.text = getString(R.string.number_of_6, (vpbizbundlenetworkdetail.currentItem))
            vpbizbundlenetworkdetail.setCurrentItem((vpbizbundlenetworkdetail.currentItem - 1), true)
        }
        // Any Back press resets the label, undoing the done set before the last page.
        tvverify.text = getString(R.string.next)
    }

    fun hideKeyboardFrom(context: Context, view: View) {
        // Hiding goes through the window token of the tapped view.
        val imm: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showLoading() {
        // INVISIBLE keeps the button's layout space, so the loading view swaps in without shifting
        // the layout.
        tvverify.visibility = View.INVISIBLE
        avLoadingView.visibility = View.VISIBLE
    }

    fun hideLoading() {
        tvverify.visibility = View.VISIBLE
        avLoadingView.visibility = View.INVISIBLE
    }

    /**
     * Results of activities started by page fragments arrive here first and are passed on to the
     * page currently shown.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Pager fragments are tagged "android:switcher:<pagerId>:<position>" by the pager adapter
        val fragment = supportFragmentManager.findFragmentByTag("android:switcher:" + R.id.vpbizbundlenetworkdetail + ":" + vpbizbundlenetworkdetail.currentItem)
        MyLog.e(TAG, "onActivityResult..." + fragment)
        // If no fragment matches the tag, the result is not passed on.
        fragment?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

}
