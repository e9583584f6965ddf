/*
 * Runs a checklist screen for publishing a business profile. Each row opens
 * PublishBusinessSubActivity for one section, and the row's status icon shows whether the server
 * or a returning sub-screen reports that section done. getBusinessInfoStatus loads the section
 * flags into model and paints every row. After that, onActivityResult updates model.data and the
 * rows locally as sections come back with RESULT_OK. Four sections form a chain: category, name
 * and introduction, location, and service area. Each enable helper styles its step only when all
 * earlier steps are done, and greys the rows after it. submitStatus, the AND of those four flags,
 * gates publishBusiness; on success it records completion in preferences and restarts at
 * HomeActivityNew.
 */
package com.valdetor

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.android.volley.VolleyError
import com.valdetor.customViews.BoldTextView
import com.valdetor.model.CommonResponce
import com.valdetor.model.getBusinessInfoStatus.GetBusinessInfoStatus
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_publish_business.*

class PublishBusinessActivity : AppCompatActivity() {
    // Log tag taken from the runtime class name and used by every MyLog call in this activity.
    val TAG: String = this.javaClass.simpleName
    // The activity itself, used as the Context for intents, preferences, colours and network
    // requests.
    val mContext: PublishBusinessActivity = this

    // Assigned only when the status response from getBusinessInfoStatus arrives. onActivityResult
    // requests the status again when it is not assigned yet. The enable helpers read model.data,
    // so reaching them before that first response throws UninitializedPropertyAccessException.
    lateinit var model: GetBusinessInfoStatus
    // True only when category, basicInfo, businessLocation and serviceAreas are all true in
    // model.data. It is recomputed after each successful status response and after every RESULT_OK
    // result, and the publish button's click handler reads it.
    var submitStatus: Boolean = false

    // Request codes passed to startActivityForResult, one per row. onActivityResult compares
    // requestCode against them to find which section returned, so they must stay distinct.
    val BUSINESSCATEGORY = 111
    val INTRODUCTION = 222
    val PHONENUMBER = 333
    val LOCATION = 444
    val SERVICE = 555
    val BUSINESSHOURS = 666
    val WEBSITE = 777
    val HOURLYRATE = 888
    val ADDITIONALINFO = 999
    val SERVICEAREA = 1010

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_business)

        // The back arrow uses normal back behaviour and leaves without publishing.
        imgback.setOnClickListener {
            onBackPressed()
        }

        // Every row launches the same sub-screen. The PUBLISHBUSINESS extra tells it which section
        // to edit, and the request code lets onActivityResult mark that section done. A row that
        // setDisableView has marked non-clickable stops responding to taps, even though its
        // listener stays attached.
        clcategoryandexpertise.setOnClickListener {
            val intent = Intent(mContext, PublishBusinessSubActivity::class.java)
            intent.putExtra(Constants.PUBLISHBUSINESS, Constants.CATEGORYANDEXPERTISE)
            startActivityForResult(intent, BUSINESSCATEGORY)
        }

        clnameandintroduction.setOnClickListener {
            val intent = Intent(mContext, PublishBusinessSubActivity::class.java)
            intent.putExtra(Constants.PUBLISHBUSINESS, Constants.NAMEANDINTRODUCTION)
            startActivityForResult(intent, INTRODUCTION)
        }

        // Contact info returns under PHONENUMBER, which is the code onActivityResult uses to set
        // businessPhone.
        clcontactinfo.setOnClickListener {
            val intent = Intent(mContext, PublishBusinessSubActivity::class.java)
            intent.putExtra(Constants.PUBLISHBUSINESS, Constants.CONTACTINFO)
            startActivityForResult(intent, PHONENUMBER)
        }

        cllocation.setOnClickListener {
            val intent = Intent(mContext, PublishBusinessSubActivity::class.java)
            intent.putExtra(Constants.PUBLISHBUSINESS, Constants.LOCATION)
            startActivityForResult(intent, LOCATION)
        }

        clhourlyrate.setOnClickListener {
            val intent = Intent(mContext, PublishBusinessSubActivity::class.java)
            intent.putExtra(Constants.PUBLISHBUSINESS, Constants.HOURLYRATE)
            startActivityForResult(intent, HOURLYRATE)
        }

        clserviceandprice.setOnClickListener {
            val intent = Intent(mContext, PublishBusinessSubActivity::class.java)
            intent.putExtra(Constants.PUBLISHBUSINESS, Constants.SERVICEANDPRICING)
            startActivityForResult(intent, SERVICE)
        }

        clservicearea.setOnClickListener {
            val intent = Intent(mContext, PublishBusinessSubActivity::class.java)
            intent.putExtra(Constants.PUBLISHBUSINESS, Constants.SERVICEAREA)
            startActivityForResult(intent, SERVICEAREA)
        }

        clwebsite.setOnClickListener {
            val intent = Intent(mContext, PublishBusinessSubActivity::class.java)
            intent.putExtra(Constants.PUBLISHBUSINESS, Constants.WEBSITE)
            startActivityForResult(intent, WEBSITE)
        }

        clbusinesshours.setOnClickListener {
            val intent = Intent(mContext, PublishBusinessSubActivity::class.java)
            intent.putExtra(Constants.PUBLISHBUSINESS, Constants.BUSINESSHOURS)
            startActivityForResult(intent, BUSINESSHOURS)
        }

        cladditionalinfo.setOnClickListener {
            val intent = Intent(mContext, PublishBusinessSubActivity::class.java)
            intent.putExtra(Constants.PUBLISHBUSINESS, Constants.ADDITIONALINFO)
            startActivityForResult(intent, ADDITIONALINFO)
        }

        // First status load. The model is filled and the rows painted only when this response
        // arrives; until then, onActivityResult falls back to requesting the status again.
        getBusinessInfoStatus()

        tvpublish.setOnClickListener {

            // Publishing is refused until all four chained sections are done. submitStatus is also
            // mirrored into tvpublish's enabled state wherever it is recomputed.
            if (submitStatus)
                publishBusiness()
            else Constants.showSnackBarToast(lnmain, "Please Fill All GetBusinessDetailData")
        }

        swiperefresh.setOnRefreshListener {
            // The swipe spinner is dismissed at once because getBusinessInfoStatus shows its own
            // full-screen loader through showLoading(0).
            swiperefresh.isRefreshing = false
            getBusinessInfoStatus()
        }

        val businessID = Pref.getValue(mContext, Constants.BUSINESSTOOLSID, "", Constants.PREF_FILE).toString()
        businessID.length
    }

    // Posts the stored business_type_id to ADDBUSINESSTYPE. When the response status is true, it
    // records the business type "Local Service" in preferences; a false status shows the server
    // message instead. Both outcomes end in hideLoading.
    private fun addBusinessType() {
        VolleyRequest(
            mContext,
            VolleyRequest.Method.POST,
            Constants.ADDBUSINESSTYPE,
            getBusinessInfoStatusParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    val responce = Gson().fromJson(
                        volleyResponse.output,
                        CommonResponce::class.java
                    )
                    if (responce.status) {
                        MyLog.e(TAG, "addBusinessType : " + responce.status)
                        Pref.setValue(mContext, Constants.BUSINESSTYPE, "Local Service", Constants.PREF_FILE)
                    } else {
                        Constants.showSnackBarToast(lnmain, responce.message)
                    }
                    hideLoading()
                }

                // A failure hides the loaders and shows a snackbar: a no-connection error gets the
                // internet message, and every other type gets the generic one. Any exception
                // thrown while showing it is swallowed.
                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    hideLoading()
                    try {
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(lnmain, resources.getString(R.string.please_check_internet))
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(lnmain, resources.getString(R.string.toast_something_wrong))
                        } else {
                            Constants.showSnackBarToast(lnmain, resources.getString(R.string.toast_something_wrong))
                        }
                    } catch (e: Exception) {
                    }
                }
            })
            .call()
    }

    // Builds the addBusinessType body from the BUSINESSTOOLSID value held in the preference file.
    private fun getBusinessInfoStatusParam(): MutableMap<String, String> {
        val map: MutableMap<String, String> = HashMap()
        map["business_type_id"] = Pref.getValue(mContext, Constants.BUSINESSTOOLSID, "", Constants.PREF_FILE).toString()
        MyLog.d(TAG, "getBusinessInfoStatusParam : $map")
        return map
    }

    // Fetches which sections the server already holds and repaints the checklist from that reply.
    // It runs at start, on swipe refresh, and from onActivityResult when no usable model is held.
    // The full-screen loader hides the rows until the reply or the error arrives.
    private fun getBusinessInfoStatus() {
        showLoading(0)
        VolleyRequest(
            mContext,
            VolleyRequest.Method.GET,
            Constants.GETBUSINESSINFOSTATUS,
            getBusinessTypeParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // Assigned even when status is false. If that reply carries no data,
                    // onActivityResult's null check sends the next result back here instead of
                    // writing into missing data.
                    model = Gson().fromJson(
                        volleyResponse.output,
                        GetBusinessInfoStatus::class.java
                    )

                    // With a false status only the server message is shown, and the rows keep
                    // whatever they showed before.
                    if (model.status) {
                        MyLog.e(TAG, model.message)
                        // A mandatory section that is done gets the tick and the done text. One
                        // that is not done is styled as an open step through its enable helper,
                        // which checks the earlier steps itself, reading the model assigned just
                        // above.
                        if (model.data.category) {
                            setStatusIcon(imgcategoryandexpertisestatus, R.drawable.ic_done_new, Color.TRANSPARENT)
                            tvtvcategoryandexpertisedesc.text = getString(R.string.done)
                        } else {
                            setStatusIcon(imgcategoryandexpertisestatus, R.drawable.ic_gray_radiobutton, Color.BLACK)
                            // Example: category false. enableBusinessCategory styles this row as
                            // the current step and greys the name, location and service area rows.
                            // The later helpers below then see category false and leave those rows
                            // greyed.
                            enableBusinessCategory(R.color.orange, 1)
                        }

                        if (model.data.basicInfo) {
                            setStatusIcon(imgnameandintroductionstatus, R.drawable.ic_done_new, Color.TRANSPARENT)
                            tvnameandintroductiondesc.text = getString(R.string.done)
                        } else {
                            // The gray circle set here is replaced by the radio-button icon when
                            // enableNameAbout finds category done. Example: category true,
                            // basicInfo false; this row becomes the current step, and the location
                            // and service area rows are greyed.
                            setStatusIcon(imgnameandintroductionstatus, R.drawable.background_circle_gray, Color.BLACK)
                            enableNameAbout(R.color.orange, 1)
                        }

                        // Optional sections only switch between tick and gray circle. They take no
                        // part in the chain or in submitStatus.
                        if (model.data.businessPhone) {
                            setStatusIcon(imgcontactinfo, R.drawable.ic_done_new, Color.TRANSPARENT)
                        } else {
                            setStatusIcon(imgcontactinfo, R.drawable.background_circle_gray, Color.BLACK)
                        }

                        if (model.data.businessLocation) {
                            setStatusIcon(imglocationstatus, R.drawable.ic_done_new, Color.TRANSPARENT)
                            tvlocationdesc.text = getString(R.string.done)
                        } else {
                            setStatusIcon(imglocationstatus, R.drawable.background_circle_gray, Color.BLACK)
                            enableBusinessLocation(R.color.orange, 1)
                        }

                        if (model.data.website) {
                            setStatusIcon(imgwebsitestatus, R.drawable.ic_done_new, Color.TRANSPARENT)
                        } else {
                            setStatusIcon(imgwebsitestatus, R.drawable.background_circle_gray, Color.BLACK)
                        }

                        if (model.data.service) {
                            setStatusIcon(imgserviceandpricestatus, R.drawable.ic_done_new, Color.TRANSPARENT)
                        } else {
                            setStatusIcon(imgserviceandpricestatus, R.drawable.background_circle_gray, Color.BLACK)
                        }

                        if (model.data.serviceAreas) {
                            setStatusIcon(imgserviceareastatus, R.drawable.ic_done_new, Color.TRANSPARENT)
                            tvserviceareadesc.text = getString(R.string.done)
                        } else {
                            setStatusIcon(imgserviceareastatus, R.drawable.background_circle_gray, Color.BLACK)
                            enableServiceArea(R.color.orange, 1)
                        }

                        if (model.data.businessHourlyRate) {
                            setStatusIcon(imghourlyratestatus, R.drawable.ic_done_new, Color.TRANSPARENT)
                        } else {
                            setStatusIcon(imghourlyratestatus, R.drawable.background_circle_gray, Color.BLACK)
                        }

                        if (model.data.businessHours) {
                            setStatusIcon(imgbusinesshoursstatus, R.drawable.ic_done_new, Color.TRANSPARENT)
                        } else {
                            setStatusIcon(imgbusinesshoursstatus, R.drawable.background_circle_gray, Color.BLACK)
                        }

                        if (model.data.additionalInfo) {
                            setStatusIcon(imgadditionalinfostatus, R.drawable.ic_done_new, Color.TRANSPARENT)
                        } else {
                            setStatusIcon(imgadditionalinfostatus, R.drawable.background_circle_gray, Color.BLACK)
                        }

                        // Publishing requires the four mandatory steps to be done
                        submitStatus = model.data.category && model.data.basicInfo && model.data.businessLocation && model.data.serviceAreas
                        // Mirrors the gate onto the button so it stays disabled until the four
                        // steps are done. Example: category, basicInfo and location true but
                        // serviceAreas false gives true && true && true && false, so submitStatus
                        // is false.
                        tvpublish.setEnabled(submitStatus)
                    } else {
                        Constants.showSnackBarToast(lnmain, model.message)
                    }
                    // Runs for both a true and a false status, bringing back the rows that
                    // showLoading(0) hid.
                    hideLoading()
                }

                // An error here leaves model as it was. If no earlier response assigned it, a
                // later onActivityResult requests the status again.
                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    hideLoading()
                    try {
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(lnmain, resources.getString(R.string.please_check_internet))
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(lnmain, resources.getString(R.string.toast_something_wrong))
                        } else {
                            Constants.showSnackBarToast(lnmain, resources.getString(R.string.toast_something_wrong))
                        }
                    } catch (e: Exception) {
                    }
                }
            })
            .call()
    }

    // The status request sends an empty parameter map.
    private fun getBusinessTypeParam(): MutableMap<String, String> {
        val map: MutableMap<String, String> = HashMap()
        return map
    }

    // Asks the server to publish the business. showLoading(1) makes the publish button invisible
    // and shows its own loader, so the button cannot be tapped again while the request is in
    // flight.
    private fun publishBusiness() {
        showLoading(1)
        VolleyRequest(
            mContext,
            VolleyRequest.Method.GET,
            Constants.PUBLISHBUSINESSDATA,
            getpublishBusinessParam(),
            0, false, false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    val responce = Gson().fromJson(
                        volleyResponse.output,
                        CommonResponce::class.java
                    )
                    MyLog.e(TAG, "publishBusiness getVolleyRequestResponse " + volleyResponse.toString())
                    // With a false status the user stays on this screen and sees the server's
                    // message.
                    if (responce.status) {
                        Constants.showToast(mContext, responce.message)
                        MyLog.e(TAG, responce.message)
                        // Stores the completed flag as the string "1" in the preference file.
                        Pref.setValue(mContext, Constants.ISMYBUSINESSCOMPLEMETED, "1", Constants.PREF_FILE)

                        val intent = Intent(mContext, HomeActivityNew::class.java)
                        // CLEAR_TASK together with NEW_TASK removes this screen and everything
                        // under it from the task, so pressing back from home does not return to
                        // the checklist.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        finish()
                    } else {
                        Constants.showSnackBarToast(lnmain, responce.message)
                    }
                    // Also reached after finish() on success; it only changes view visibility on
                    // the finishing activity.
                    hideLoading()
                }

                // After a failed publish, hideLoading restores the publish button, so the user can
                // try again from this screen.
                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    hideLoading()
                    try {
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(lnmain, resources.getString(R.string.please_check_internet))
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(lnmain, resources.getString(R.string.toast_something_wrong))
                        } else {
                            Constants.showSnackBarToast(lnmain, resources.getString(R.string.toast_something_wrong))
                        }
                    } catch (e: Exception) {
                    }
                }
            })
            .call()
    }

    private fun getpublishBusinessParam(): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap()
        return params
    }

    // Mode 0 hides the whole list behind the full-screen loader. Any other value keeps the list
    // visible and replaces only the publish button with the second loader.
    fun showLoading(mode: Int) {
        if (mode == 0) {
            nestedscroll.visibility = View.INVISIBLE
            avLoadingView.visibility = View.VISIBLE
        } else {
            avLoadingView2.visibility = View.VISIBLE
            tvpublish.visibility = View.INVISIBLE
        }
    }

    // Resets both loader modes at once, so it does not matter which mode was shown. The list and
    // the publish button always end up visible.
    fun hideLoading() {
        avLoadingView.visibility = View.INVISIBLE
        nestedscroll.visibility = View.VISIBLE
        avLoadingView2.visibility = View.INVISIBLE
        tvpublish.visibility = View.VISIBLE
    }

    // Applies a returning section to the checklist locally instead of refetching, keeping
    // model.data, the icons and submitStatus in step.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Without a model there are no flags to update, so the whole status is fetched again and
        // that response repaints every row.
        if (!::model.isInitialized || model.data == null) {
            getBusinessInfoStatus()
            return
        }

        // Only RESULT_OK marks a section done. A cancelled sub-screen (RESULT_CANCELED, value 0)
        // falls through every branch and changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == BUSINESSCATEGORY) {
                setStatusIcon(imgcategoryandexpertisestatus, R.drawable.ic_done_new, Color.TRANSPARENT)
                tvtvcategoryandexpertisedesc.text = getString(R.string.done)
                tvtvcategoryandexpertisedesc.setTextColor(ContextCompat.getColor(mContext, R.color.graylight))

                MyLog.i(TAG, "onActivityResult: $BUSINESSCATEGORY")
                model.data.category = true

                // Makes this row and the next one clickable again, reversing setDisableView from
                // an earlier status response. It then styles the next step; enableNameAbout now
                // sees category true.
                clcategoryandexpertise.isClickable = true
                clnameandintroduction.isClickable = true
                enableNameAbout(R.color.orange, 1)

            } else if (requestCode == INTRODUCTION) {
                setStatusIcon(imgnameandintroductionstatus, R.drawable.ic_done_new, Color.TRANSPARENT)
                tvnameandintroductiondesc.text = getString(R.string.done)
                tvnameandintroductiondesc.setTextColor(ContextCompat.getColor(mContext, R.color.graylight))

                MyLog.i(TAG, "onActivityResult: $INTRODUCTION")
                model.data.basicInfo = true

                // Example: category true and basicInfo just set true. enableBusinessLocation
                // passes its check, styles location as the current step and greys the service area
                // row.
                clnameandintroduction.isClickable = true
                cllocation.isClickable = true
                enableBusinessLocation(R.color.orange, 1)

            } else if (requestCode == LOCATION) {
                setStatusIcon(imglocationstatus, R.drawable.ic_done_new, Color.TRANSPARENT)
                tvlocationdesc.text = getString(R.string.done)
                tvlocationdesc.setTextColor(ContextCompat.getColor(mContext, R.color.graylight))

                MyLog.i(TAG, "onActivityResult: $LOCATION")
                model.data.businessLocation = true

                // Makes service area clickable and styles it as the current step through
                // enableServiceArea, whose check now passes for all three earlier steps.
                cllocation.isClickable = true
                clservicearea.isClickable = true
                enableServiceArea(R.color.orange, 1)

            } else if (requestCode == PHONENUMBER) {
                // Optional sections only swap in the tick and set their flag; no other row
                // changes.
                setStatusIcon(imgcontactinfo, R.drawable.ic_done_new, Color.TRANSPARENT)

                MyLog.i(TAG, "onActivityResult: $PHONENUMBER")
                model.data.businessPhone = true

            } else if (requestCode == SERVICE) {
                setStatusIcon(imgserviceandpricestatus, R.drawable.ic_done_new, Color.TRANSPARENT)

                MyLog.i(TAG, "onActivityResult: $SERVICE")
                model.data.service = true

            } else if (requestCode == SERVICEAREA) {
                setStatusIcon(imgserviceareastatus, R.drawable.ic_done_new, Color.TRANSPARENT)
                tvserviceareadesc.text = getString(R.string.done)
                tvserviceareadesc.setTextColor(ContextCompat.getColor(mContext, R.color.graylight))

                MyLog.i(TAG, "onActivityResult: $SERVICEAREA")
                model.data.serviceAreas = true
                // No enable call follows, because service area ends the chain.
                clservicearea.isClickable = true
            } else if (requestCode == BUSINESSHOURS) {
                setStatusIcon(imgbusinesshoursstatus, R.drawable.ic_done_new, Color.TRANSPARENT)

                MyLog.i(TAG, "onActivityResult: $BUSINESSHOURS")
                model.data.businessHours = true

            } else if (requestCode == WEBSITE) {
                setStatusIcon(imgwebsitestatus, R.drawable.ic_done_new, Color.TRANSPARENT)

                MyLog.i(TAG, "onActivityResult: $WEBSITE")
                model.data.website = true

            } else if (requestCode == HOURLYRATE) {
                setStatusIcon(imghourlyratestatus, R.drawable.ic_done_new, Color.TRANSPARENT)

                MyLog.i(TAG, "onActivityResult: $HOURLYRATE")
                model.data.businessHourlyRate = true

            } else if (requestCode == ADDITIONALINFO) {
                setStatusIcon(imgadditionalinfostatus, R.drawable.ic_done_new, Color.TRANSPARENT)

                MyLog.i(TAG, "onActivityResult: $ADDITIONALINFO")
                model.data.additionalInfo = true
            }

            // Recomputed after every RESULT_OK result, including one with an unknown request code.
            // Example: category, basicInfo and businessLocation already true and SERVICEAREA just
            // returned gives true, which enables tvpublish.
            submitStatus = model.data.category && model.data.basicInfo && model.data.businessLocation && model.data.serviceAreas
            tvpublish.setEnabled(submitStatus)

        } else if (resultCode == 1) {
            // Result code 1, the value of RESULT_FIRST_USER, is handled only for the service
            // section. It puts the gray circle background back and sets the service flag.
            // submitStatus is not recomputed here, and service is not one of its four inputs.
            if (requestCode == SERVICE) {
                imgserviceandpricestatus.setBackgroundResource(R.drawable.background_circle_gray)

                MyLog.i(TAG, "onActivityResult: $SERVICE")
                model.data.service = true
            }
        }
    }

    // Shows a section's state on its status view: the drawable as background plus a text colour.
    // Done rows pass a transparent colour, so any text on the view is hidden and only the tick
    // shows.
    private fun setStatusIcon(view: BoldTextView, img: Int, color: Int) {
        view.setBackgroundResource(img)
        view.setTextColor(color)
    }

    // Greys a set of rows by marking each container non-clickable and painting each title light
    // gray. Nothing here makes rows clickable again; onActivityResult does that one row at a time.
    private fun setDisableView(viewList: ArrayList<View>, textList: ArrayList<TextView>) {
        for (views in viewList) {
            views.isClickable = false
        }

        for (textviews in textList) {
            textviews.setTextColor(ContextCompat.getColor(mContext, R.color.graylight))
        }
    }

    // Styles the category row as the current step and greys all three later chained rows. It has
    // no precondition because category is the first step; the color argument affects only the
    // description text.
    private fun enableBusinessCategory(color: Int, isDisable: Int) {
        imgcategoryandexpertisestatus.text = ""
        tvcategoryandexpertise.setTextColor(ContextCompat.getColor(mContext, R.color.black))
        tvtvcategoryandexpertisedesc.setTextColor(ContextCompat.getColor(mContext, color))

        val viewlist = arrayListOf<View>(clnameandintroduction, cllocation, clservicearea)
        val textlist = arrayListOf<TextView>(tvnameandintroduction, tvlocation, tvservicearea)
        setDisableView(viewlist, textlist)

        if (isDisable == 1)
            setDisableView(viewlist, textlist)
    }

    // Does nothing unless category is done, and reads model.data, so model must already be
    // assigned. Example: category false; the row keeps the caller's gray circle and stays greyed
    // by enableBusinessCategory.
    private fun enableNameAbout(color: Int, isDisable: Int) {
        if (model.data.category) {
            setStatusIcon(imgnameandintroductionstatus, R.drawable.ic_gray_radiobutton, Color.BLACK)
            imgnameandintroductionstatus.text = ""

            tvnameandintroduction.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            tvnameandintroductiondesc.setTextColor(ContextCompat.getColor(mContext, color))

            val viewlist = arrayListOf<View>(cllocation, clservicearea)
            val textlist = arrayListOf<TextView>(tvlocation, tvservicearea)

            if (isDisable == 1)
                setDisableView(viewlist, textlist)
        }
    }

    // Requires both earlier steps. With isDisable 1 it greys only the service area row, the one
    // step after location.
    private fun enableBusinessLocation(color: Int, isDisable: Int) {
        if (model.data.category && model.data.basicInfo) {
            setStatusIcon(imglocationstatus, R.drawable.ic_gray_radiobutton, Color.BLACK)
            imglocationstatus.text = ""

            tvlocation.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            tvlocationdesc.setTextColor(ContextCompat.getColor(mContext, color))

            val viewlist = arrayListOf<View>(clservicearea)
            val textlist = arrayListOf<TextView>(tvservicearea)

            if (isDisable == 1)
                setDisableView(viewlist, textlist)
        }
    }

    // Requires the three earlier steps. Nothing follows service area, so both disable lists are
    // empty and setDisableView loops over nothing.
    private fun enableServiceArea(color: Int, isDisable: Int) {
        if (model.data.category && model.data.basicInfo && model.data.businessLocation) {
            setStatusIcon(imgserviceareastatus, R.drawable.ic_gray_radiobutton, Color.BLACK)
            imgserviceareastatus.text = ""

            tvservicearea.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            tvserviceareadesc.setTextColor(ContextCompat.getColor(mContext, color))

            val viewlist = arrayListOf<View>()
            val textlist = arrayListOf<TextView>()

            if (isDisable == 1)
                setDisableView(viewlist, textlist)
        }
    }

}
