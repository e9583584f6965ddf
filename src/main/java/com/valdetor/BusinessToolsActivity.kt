/*
 * Hosts the business-tools screens in one fragment container and checks stored login and account
 * status before showing anything. onCreate sends a logged-out user to the splash screen and a held
 * or suspended account to its own screen. It then reads a lead id from an extra or a deep link and
 * picks the first fragment. Hosted fragments share the activity's draft and call back into it to
 * swap fragments, set the title, toggle the done button and hide the action bar. The done button
 * validates the draft and uploads it with the logo; a successful reply clears the draft, goes back
 * and marks the business as completed.
 */
package com.valdetor

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.android.volley.NetworkResponse
import com.valdetor.fragments.businesstools.AppGameWebsiteListBusinessFragment
import com.valdetor.fragments.businesstools.BusinessToolsGetStartedFragment
import com.valdetor.fragments.businesstools.BusinessToolsProfileFragment
import com.valdetor.fragments.businesstools.LeadsDetailFragment
import com.valdetor.model.CommonResponce
import com.valdetor.model.Draft
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.valdetor.volleyHelper.ResponceInterface
import com.valdetor.volleyHelper.VolleyMultipart
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_business_tools.*

class BusinessToolsActivity : AppCompatActivity() {

    private val TAG = javaClass.simpleName
    private val mContext=this
    // Filled in by the hosted fragments; the done button reads it for validation and request
    // parameters, and a successful upload replaces it with an empty one.
    var draft= Draft()
    // 0 means no lead to open, so onCreate moves on to the other first screens.
    var hire_id=0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_tools)
        // A missing login flag defaults to "0", so a user with no stored value counts as logged
        // out; the flags clear the task so back cannot return here, and return stops the rest of
        // onCreate.
        if (Pref.getValue(this, Constants.ISLOGIN,  "0", Constants.PREF_FILE).equals("0")) {
            val intent = Intent(this, SplashScreenActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
            return
        }

        // A blank status skips both the HOLD and SUSPEND branches and start-up carries on
        // normally.
        if(!Pref.getValue(
                mContext,
                Constants.ACCOUNT_STATUS,
                "",
                Constants.PREF_FILE
            ).isNullOrBlank() && Pref.getValue(
                mContext,
                Constants.ACCOUNT_STATUS,
                "",
                Constants.PREF_FILE
            ) == Constants.HOLD) {

            startActivity(Intent(mContext, MaintenanceActivity::class.java))
            finish()
            return
        }else if(!Pref.getValue(
                mContext,
                Constants.ACCOUNT_STATUS,
                "",
                Constants.PREF_FILE
            ).isNullOrBlank() && Pref.getValue(
                mContext,
                Constants.ACCOUNT_STATUS,
                "",
                Constants.PREF_FILE
            ) == Constants.SUSPEND) {

            startActivity(Intent(mContext, SuspendAccountActivity::class.java))
            finish()
            return
        }

        // An explicit hire_id extra wins over a deep link; with neither, hire_id is set to 0.
        if(intent!=null && intent.hasExtra("hire_id")) hire_id = intent.getIntExtra("hire_id",0)
        else if(intent!=null && intent.data!=null) {
            MyLog.e(TAG, "=== Deep link URL " + intent.data)
            // Any stored value other than "0", including the empty default, counts as a completed
            // business here, so the lead id is read from the link.
            if(! Pref.getValue(mContext, Constants.ISMYBUSINESSCOMPLEMETED, "", Constants.PREF_FILE).equals("0")){
                // the hire id is whatever follows the last "=" of the deep link
                val hire_id_string = intent.data.toString()
                // The hire id is the text after the last "=", e.g. ".../lead?hire_id=42" gives 42.
                // With no "=", lastIndex is 0 and the whole URL is parsed; non-numeric text gives
                // 0, which means no lead.
                val lastIndex: Int = intent.data.toString().lastIndexOf("=") + 1
                val hire_id_string_last =
                    hire_id_string.substring(lastIndex)
                hire_id = hire_id_string_last.toIntOrNull() ?: 0
            }else{
                // hire_id stays 0 in this case, so the screen choice below falls through to the
                // later branches.
                Constants.showSnackBarToast(findViewById<View>(R.id.details_fragment), "Please add Business")
            }

        } else hire_id = 0

        // After recreation the fragment manager restores the fragment already in the container;
        // adding one again would stack a duplicate.
        if (savedInstanceState == null) {
          // Priority: an "edit_listing" extra opens the listing's form, a lead id its details, then a
          // completed business opens the profile, then a filled local service opens publishing,
          // otherwise the get-started screen.
          if(intent.getBooleanExtra("edit_listing", false)){
                supportFragmentManager.beginTransaction().add(R.id.details_fragment,AppGameWebsiteListBusinessFragment.newInstance(),"businesstools").commit()
            }else if(hire_id != 0){
                val fragment = LeadsDetailFragment.newInstance(0,hire_id)
                supportFragmentManager.beginTransaction().add(R.id.details_fragment,fragment,"businesstools").commit()
            }else  if (!Pref.getValue(
                    mContext,
                    Constants.ISMYBUSINESSCOMPLEMETED,
                    "",
                    Constants.PREF_FILE
                ).equals("0")){

                val fragment= BusinessToolsProfileFragment()
                supportFragmentManager.beginTransaction().add(R.id.details_fragment,fragment,"businesstools").commit()

          }else if (Pref.getValue(mContext, Constants.IS_LOCAL_SERVICE_FILLED, "", Constants.PREF_FILE).equals("1")
            ) {
                // This local intent shadows the activity's intent; the branch finishes this
                // activity, so no fragment is added.
                val intent = Intent(mContext, PublishBusinessActivity::class.java)
                mContext.startActivity(intent)
                finish()
            }
          else{
                val fragment= BusinessToolsGetStartedFragment()
                supportFragmentManager.beginTransaction().add(R.id.details_fragment,fragment,"businesstools").commit()

            }
        }

        // Goes through onBackPressed so the task-root handling below also applies to the on-screen
        // back arrow.
        imgback.setOnClickListener{
            onBackPressed()
        }

        tvdone.setOnClickListener{

            // Checks run in a fixed order and stop at the first empty field, so only one message
            // shows at a time.
            if(draft.bbusiness_name.isEmpty()){
                val view=findViewById<View>( R.id.view)
                Constants.showSnackBarToast(view,"Please fill business name")
                return@setOnClickListener
            }
            if(draft.bdescription.isEmpty()){
                val view=findViewById<View>( R.id.view)
                Constants.showSnackBarToast(view,"Please fill about")
                return@setOnClickListener
            }
            if(draft.bpublished_on.isEmpty()){
                val view=findViewById<View>( R.id.view)
                Constants.showSnackBarToast(view,"Please fill launched when")
                return@setOnClickListener
            }
            if(draft.baddress.isEmpty()){
                val view=findViewById<View>( R.id.view)
                Constants.showSnackBarToast(view,"Please fill headquarters")
                return@setOnClickListener
            }

            // Store URLs are required only when the business type id is not "4"; a type "4" entry
            // may leave both empty.
            if(draft.bplay_store_url.isEmpty() && draft.bapp_store_url.isEmpty() && !draft.bTypeid.equals(4.toString())){
                val view=findViewById<View>( R.id.view)
                Constants.showSnackBarToast(view,"Please fill atleast one app url")
                return@setOnClickListener
            }

            if(draft.bwebsite.isEmpty()){
                val view=findViewById<View>( R.id.view)
                Constants.showSnackBarToast(view,"Please fill website")
                return@setOnClickListener
            }
            addBusinessWebsiteGameApp()
        }

    }

    private fun addBusinessWebsiteGameApp() {

        // Hiding the done button while the request runs keeps it from being tapped again until
        // hideLoading.
        showLoading()
        VolleyMultipart().call(
            mContext,
           1,
            Constants.ADDBUSINESSWEBSITEGAMEAPP,
            findViewById<View>(R.id.view),
            getBusinessWebsiteGameAppParam(),
            draft.blogo,
            object : ResponceInterface {
                override fun getResponce(response: NetworkResponse?) {
                    // response!! throws if the callback receives null; the body bytes are decoded
                    // as UTF-8 and parsed into CommonResponce.
                    val responce = Gson().fromJson(
                        String(response!!.data),
                        CommonResponce::class.java
                    )
                    // Runs before the status check, so the done button reappears on both success
                    // and failure.
                    hideLoading()
                    MyLog.e(TAG, "addBusinessWebsiteGameApp Multipart Responce " + responce.message)
                    if (responce.status) {
                        Constants.showToast(mContext, responce.message)
                        draft = Draft()
                        // When this activity is the task root, this opens the home screen and
                        // finishes; the preference below is still written afterwards.
                        onBackPressed()
                        // Later starts read this flag to open the profile screen instead of
                        // get-started.
                        Pref.setValue(mContext, Constants.ISMYBUSINESSCOMPLEMETED, "1", Constants.PREF_FILE)
                    } else {
                        Constants.showSnackBarToast(findViewById<View>(R.id.view), responce.message)
                    }
                }
            }
        )
    }

    // Every draft field is sent as a string, empty ones included; the logo is passed separately to
    // the multipart call.
    private fun getBusinessWebsiteGameAppParam(): MutableMap<String, String> {
        val params = HashMap<String, String>()
        params["business_type_id"] = draft.bTypeid
        params["business_name"] = draft.bbusiness_name
        params["description"] = draft.bdescription
        params["website"] = draft.bwebsite
        params["address"] = draft.baddress
        params["app_store_url"] = draft.bapp_store_url
        params["play_store_url"] = draft.bplay_store_url
        params["published_on"] = draft.bpublished_on
        MyLog.e(TAG, "getBusinessWebsiteGameAppParam : $params")
        return params
    }

    // istop 0 pushes the replace onto the back stack so back returns to the previous fragment. Any
    // other value first pops the whole back stack, so the new fragment becomes the base and back
    // leaves the activity.
    fun addFragmentToActivity(fragment: Fragment,istop:Int) {
        val transaction = supportFragmentManager.beginTransaction()

        transaction?.replace(R.id.details_fragment,fragment)
        transaction?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        if(istop==0){
            transaction.addToBackStack(null)
        }else{
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        transaction.commit()
    }

    fun changeTitle(title: String) {
        tvtitle.text=title
    }

    fun hidesave(b: Int) {
        // Only the value 1 hides the button; any other value shows it.
        if(b==1) tvdone.visibility=View.GONE else tvdone.visibility=View.VISIBLE
    }

    override fun onBackPressed() {
        // For example, when opened from a deep link in its own task, back opens the home screen in
        // a fresh task instead of closing the app.
        if(isTaskRoot){
            val intent = Intent(mContext,HomeActivityNew::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }else{
            super.onBackPressed()
            // After any back step the done button is hidden and the action bar shown again, so a
            // fragment that needs other settings must set them itself.
            tvdone.visibility=View.GONE
            lnactionbar.visibility=View.VISIBLE
        }

    }

    fun hideActiobar() {
        lnactionbar.visibility=View.GONE
    }

    fun showLoading() {
        // showLoading and hideLoading always set the done button and spinner to opposite
        // visibility.
        tvdone.visibility=View.GONE
        avLoadingView2.visibility=View.VISIBLE
    }

    fun hideLoading() {
        tvdone.visibility=View.VISIBLE
        avLoadingView2.visibility=View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the fragment currently in the container receives the result, before the default
        // handling runs.
        val fragment                      = supportFragmentManager.findFragmentById(R.id.details_fragment)

        MyLog.e(TAG,"onActivityResult..."+fragment)

        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

}
