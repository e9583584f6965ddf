/*
 * Lets the user choose which business card details are shown (headline, location, description,
 * phone, email, website, Instagram and LinkedIn links), one switch for each. On create it fills
 * the header from stored preferences and then fetches the current flags. Each flag arrives as an
 * Int, and setSwitch maps it onto its switch. Done posts every switch back as "1" or "0".
 * showLoading and hideLoading share the two loader views: mode 0 covers the whole form during the
 * fetch, any other mode covers only the Done button during the submit, and hideLoading undoes
 * either one.
 */
package com.valdetor

import android.os.Bundle
import android.view.View
import android.widget.Switch

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.VolleyError
import com.valdetor.model.getDetailHideShowModel.GetDetailHideShowModel
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.bumptech.glide.Glide
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_edit_business_card.*

class EditBusinessCardActivity : AppCompatActivity() {

    // Log tag for the MyLog calls in both parameter getters.
    private val TAG = javaClass.simpleName
    // Activity reference used as the Context for Glide and for every Pref read and write.
    val mContext = this@EditBusinessCardActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_business_card)
        imgback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })

        tvdone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                submitData()
            }
        })

        // Both the error and placeholder drawables are ic_user, so the same icon shows while
        // loading and when the stored image cannot be loaded.
        Glide.with(mContext).load(Pref.getValue(mContext, Constants.IMAGE, "", Constants.PREF_FILE))
            .error(R.drawable.ic_user)
            .placeholder(R.drawable.ic_user)
            .into(userImg)


        // First and last names come from the same preference file and are joined with one space.
        userNameTxt.text =Pref.getValue(mContext, Constants.FIRST_NAME, "", Constants.PREF_FILE)+
                " "+Pref.getValue(mContext, Constants.LAST_NAME, "", Constants.PREF_FILE)

        // Runs last so the header is already filled while the form stays hidden behind the loader
        // until the flags arrive.
        getData()

    }


    // Loads the saved visibility flags with a GET request, then fills the eight switches from the
    // response.
    private fun getData() {

        // Mode 0 hides the whole scroll area, so the switches cannot be changed before they hold
        // the server values.
        showLoading(0)

        VolleyRequest(
            this,
            VolleyRequest.Method.GET,
            Constants.GET_DETAIL_HIDE_SHOW,
            param,
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {

                    val modelLogin = Gson().fromJson(
                        volleyResponse.output,
                        GetDetailHideShowModel::class.java
                    )
                    // Switches are set only when status is true; on a false status they keep
                    // whatever state the layout gave them.
                    if (modelLogin.status) {
                        setSwitch(
                            headlineSwitch,
                            modelLogin.data.isShowHeadline
                        )
                        setSwitch(
                            locationSwitch,
                            modelLogin.data.isShowLocation
                        )
                        setSwitch(
                            descriptionSwitch,
                            modelLogin.data.isShowDescription
                        )
                        setSwitch(
                            phoneSwitch,
                            modelLogin.data.isShowPhone
                        )
                        setSwitch(
                            emailSwitch,
                            modelLogin.data.isShowEmail
                        )
                        setSwitch(
                            websiteSwitch,
                            modelLogin.data.isShowWebsite
                        )
                        setSwitch(
                            instagramSwitch,
                            modelLogin.data.isShowInstagramLink
                        )
                        setSwitch(
                            linkedinSwitch,
                            modelLogin.data.isShowLinkedinLink
                        )


                        // Loading is hidden on both branches, so the form becomes visible even
                        // when the server refuses the request.
                        hideLoading()

                    } else {
                        Constants.showSnackBarToast(main, modelLogin.message)
                        hideLoading()

                    }

                }
                // The loader is hidden first, then the message is chosen by error type:
                // NoConnectionError gets the internet-check text, and every other type gets the
                // generic error text.
                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    hideLoading()
                    try {
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                main,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                main,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        } else {
                            Constants.showSnackBarToast(
                                main,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        }
                    } catch (e: Exception) {
                    }
                }
            }).call()

    }

    // Built fresh on each read and always empty, so the GET sends no parameters; the map is logged
    // before it is returned.
    private val param: Map<String, String>
        get() {
            val params: MutableMap<String, String> = HashMap()

            MyLog.e(TAG, "getParam: $params")
            return params
        }

    // Only an exact 1 checks the switch. For example, 0 or 2 both leave it unchecked.
    private fun setSwitch(switch: Switch, value: Int) {
        if (value==1){
            switch.isChecked = true
        }else{
            switch.isChecked = false
        }
    }

    // count 0 is used by getData and 1 by submitData; any nonzero value takes the submit branch.
    fun showLoading(count: Int) {
        if (count == 0) {
            nestedscroll.visibility = View.INVISIBLE
            avLoadingView.visibility = View.VISIBLE
        } else {
            tvdone.visibility = View.INVISIBLE
            avLoadingView2.visibility = View.VISIBLE
        }

    }

    // Resets both loaders and both covered regions whichever mode showLoading used, so one call is
    // enough after either request.
    fun hideLoading() {
        avLoadingView.visibility = View.INVISIBLE
        nestedscroll.visibility = View.VISIBLE
        avLoadingView2.visibility = View.INVISIBLE
        tvdone.visibility = View.VISIBLE
    }


    // Sends the current switch states to the server. Mode 1 leaves the form visible but makes Done
    // invisible, so it cannot be tapped again while this request runs.
    private fun submitData() {

        showLoading(1)

        VolleyRequest(
            this,
            VolleyRequest.Method.POST,
            Constants.SUBMIT_DETAIL_HIDE_SHOW,
            submitParam,
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // When the response status is true, stores "1" under UPDATE_TEMP and then
                    // closes the screen; otherwise the server message is shown.
                    val modelSubmit = Gson().fromJson(
                        volleyResponse.output,
                        GetDetailHideShowModel::class.java
                    )
                    if (modelSubmit.status) {
                        Pref.setValue(mContext, Constants.UPDATE_TEMP,"1", Constants.PREF_FILE)
                        finish()
                    } else {
                        // Restores the Done button before showing the server message, so the user
                        // can change the switches and submit again.
                        hideLoading()
                        Constants.showSnackBarToast(main, modelSubmit.message)
                    }
                }
                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    // On a network error the loader is hidden but no message is shown; the
                    // switches keep their states for another attempt.
                    hideLoading()
                }
            }).call()

    }

    // Read when the request is built, so it captures the switch states at the moment Done is
    // tapped; each key carries the "1" or "0" from getSwitchValue.
    private val submitParam: Map<String, String>
        get() {
            val params: MutableMap<String, String> = HashMap()

            params["is_show_headline"] = getSwitchValue(headlineSwitch)
            params["is_show_location"] = getSwitchValue(locationSwitch)
            params["is_show_description"] = getSwitchValue(descriptionSwitch)
            params["is_show_phone"] = getSwitchValue(phoneSwitch)
            params["is_show_email"] = getSwitchValue(emailSwitch)
            params["is_show_website"] = getSwitchValue(websiteSwitch)
            params["is_show_instagram_link"] = getSwitchValue(instagramSwitch)
            params["is_show_linkedin_link"] = getSwitchValue(linkedinSwitch)

            MyLog.e(TAG, "getParam: $params")
            return params
        }

    // Inverse of setSwitch: a checked switch gives "1", so a flag loaded as 1 is sent back as "1"
    // if left unchanged.
    private fun getSwitchValue(switch: Switch): String {
        return if (switch.isChecked){
            "1"
        }else{
            "0"
        }
    }
}
