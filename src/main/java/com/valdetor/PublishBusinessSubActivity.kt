/*
 * Hosts one section of a business profile editor, picked by a string extra, in the
 * details_fragment container, with a close button and a Save button in the layout. Save reads
 * `current` and calls one sender per section. Each sender checks that section's required fields in
 * the public `draft` and shows the spinner. It then posts either form fields or a multipart body.
 * On success it resets that section's draft fields, sets RESULT_OK, writes a preference flag and
 * goes back. On any failure it shows a snackbar and keeps the draft as it was so the user can
 * retry.
 */
package com.valdetor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.VolleyError
import com.valdetor.customViews.MediumTextView
import com.valdetor.fragments.businesstools.LeadPreferenceFragment
import com.valdetor.fragments.lanucherFragments.NameandIntroductionFragment
import com.valdetor.fragments.lanucherFragments.WebsiteFragment
import com.valdetor.fragments.publishbusiness.AdditionalInfoFragment
import com.valdetor.fragments.publishbusiness.BusinessHoursFragment
import com.valdetor.fragments.publishbusiness.ContactInfoFragment
import com.valdetor.fragments.publishbusiness.HourlyRateFragment
import com.valdetor.fragments.publishbusiness.LocationFragment
import com.valdetor.fragments.publishbusiness.ServiceAreaFragment
import com.valdetor.fragments.publishbusiness.ServiceandPricingFragment
import com.valdetor.model.CommonResponce
import com.valdetor.model.Draft
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.valdetor.volleyHelper.ResponceInterface
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyMultipart
import com.valdetor.volleyHelper.VolleyMultipartMultiple
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView

import org.json.JSONArray
import org.json.JSONObject

class PublishBusinessSubActivity : AppCompatActivity() {
    val TAG = this.javaClass.simpleName
    /**
     * Assigned only in onCreate from the tab extra. The extra must equal one of the ten constants
     * there, because reading this property unassigned throws.
     */
    lateinit var fragment: Fragment
    lateinit var rootview: FrameLayout
    var showBusinessHour: Boolean = false
    /**
     * Used as the context inside the anonymous callbacks, where `this` would be the callback
     * object rather than the activity.
     */
    val mContext: PublishBusinessSubActivity = this@PublishBusinessSubActivity

    /**
     * Selects which sender Save runs; see saveData for the accepted values. Nothing in this class
     * assigns it. At its starting value of -1 no case matches, so Save does nothing until it is
     * changed.
     */
    var current: Int = -1
    /**
     * Shared state for every section. Each sender reads only its own section's fields, and only
     * that section's fields are reset after a successful save.
     */
    public var draft: Draft = Draft()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_business_sub)
        rootview = findViewById(R.id.details_fragment)
        // The comparisons below use Kotlin's nullable String.equals. A missing extra gives null
        // and matches no branch instead of throwing here.
        val tabName = intent.getStringExtra(Constants.PUBLISHBUSINESS)
        // Exact, case-sensitive matches, checked in order; the first equal constant decides which
        // fragment is built.
        if (tabName.equals(Constants.CATEGORYANDEXPERTISE)) {
            fragment = LeadPreferenceFragment()
        } else if (tabName.equals(Constants.NAMEANDINTRODUCTION)) {
            fragment = NameandIntroductionFragment()
        } else if (tabName.equals(Constants.CONTACTINFO)) {
            fragment = ContactInfoFragment()
        } else if (tabName.equals(Constants.LOCATION)) {
            fragment = LocationFragment()
        } else if (tabName.equals(Constants.WEBSITE)) {
            fragment = WebsiteFragment()
        } else if (tabName.equals(Constants.SERVICEANDPRICING)) {
            fragment = ServiceandPricingFragment()
        } else if (tabName.equals(Constants.HOURLYRATE)) {
            fragment = HourlyRateFragment()
        } else if (tabName.equals(Constants.BUSINESSHOURS)) {
            fragment = BusinessHoursFragment()
        } else if (tabName.equals(Constants.ADDITIONALINFO)) {
            fragment = AdditionalInfoFragment()
        } else if (tabName.equals(Constants.SERVICEAREA)) {
            fragment = ServiceAreaFragment()
        }

        // On recreation the fragment manager restores the fragment it already holds, so adding
        // again would put a second copy in the container. A new fragment is still built above but
        // is not attached.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.details_fragment, fragment, "publishbusiness")
                    .commit()
        }


        // Closing goes through the normal back handling, so a fragment pushed with
        // addFragmentToActivity is popped before the activity itself closes.
        findViewById<ImageView>(R.id.imgclose).setOnClickListener {
            onBackPressed()
        }
        findViewById<MediumTextView>(R.id.tvsave).setOnClickListener {
            saveData()
        }

    }

    // Sends the section that the current step edits
    private fun saveData() {
        // Values 1 to 5 and 7 to 9 map to their sections directly. The service section is sent
        // only for 61; 6 and every other value fall through and nothing is sent.
        when (current) {
            1 -> {
                businessaddCategory()
            }
            2 -> {
                businessAddNameIntruction()
            }
            3 -> {
                addPhone()
            }
            4 -> {
                addLocation()
            }
            5 -> {
                addWebsite()
            }
            61 -> {
                addService()
            }
            7 -> {
                addHourlyRate()
            }
            8 -> {
                addbusinesshours()
            }
            9 -> {
                addAdditionalInfo()
            }
        }
    }

    /**
     * The category step is valid only once a category id is set; 0 counts as none, and the request
     * is not sent then.
     */
    private fun businessaddCategory() {
        if (draft.category_id == 0) {
            Constants.showSnackBarToast(rootview, "Please Add Business Category")
            return
        }

        showLoading()
        // Posts the fields from getBusinessAddCategoryParam with tag 0; the same tag comes back in
        // the error callback.
        VolleyRequest(mContext, VolleyRequest.Method.POST, Constants.BUSINESSADDCATEGORY, getBusinessAddCategoryParam(), 0, false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                // The body is parsed as CommonResponce, and its status flag alone decides success.
                // The message is shown in both cases.
                val responce = Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                if (responce.status) {
                    MyLog.e(TAG, responce.message)
                    Constants.showToast(mContext, responce.message)
                    // Clearing only after success keeps the user's choices in place when the
                    // server rejects them, so Save can be pressed again.
                    draft.category_id = 0
                    draft.selectedAdditionalCategory.clear()
                    // The result must be set before going back, because onBackPressed may finish
                    // the activity and the caller then receives RESULT_OK.
                    setResult()
                    onBackPressed()
                } else
                    Constants.showSnackBarToast(rootview, responce.message)
                // Runs after either branch, so the Save button returns even when the server
                // reports a failure.
                hideLoading()
            }

            // Both auth failures and any other error type show the same generic message. Only a
            // missing connection gets its own text.
            override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                hideLoading()
                // Any exception while building or showing the message is dropped, so the error
                // callback itself cannot throw.
                try {
                    if (type === VolleyRequest.ErrorType.NoConnectionError)
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                    else if (type === VolleyRequest.ErrorType.AuthFailureError)
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                    else
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                } catch (e: Exception) {
                }
            }
        }).call()

    }

    /**
     * Additional categories travel as one JSON array string. If the list holds 3 and 7,
     * additional_categories is "[3,7]", and an empty list gives "[]". The id is sent as decimal
     * text.
     */
    private fun getBusinessAddCategoryParam(): Map<String, String?> {
        MyLog.d(TAG, "category_id : " + draft.category_id)
        MyLog.d(TAG, "additional_categories : " + JSONArray(draft.selectedAdditionalCategory))
        val param = HashMap<String, String?>()
        param["category_id"] = draft.category_id.toString()
        param["additional_categories"] = JSONArray(draft.selectedAdditionalCategory).toString()
        return param
    }


    /**
     * All three text fields are required and checked in this order, so only the first missing one
     * is reported.
     */
    private fun businessAddNameIntruction() {
        if (draft.businessType.length == 0) {
            Constants.showSnackBarToast(rootview, "Please Select Business Type")
            return
        }
        if (draft.businessName.length == 0) {
            Constants.showSnackBarToast(rootview, "Please Add Business Name")
            return
        }
        if (draft.businessDescription.length == 0) {
            Constants.showSnackBarToast(rootview, "Please Enter Business Description")
            return
        }

        showLoading()
        val param = HashMap<String, String?>()
        param["business_name"] = draft.businessName
        param["business_type"] = draft.businessType
        param["description"] = draft.businessDescription
        // Sent as multipart together with draft.destination. This callback is the only place
        // hideLoading runs for this send.
        val multiplPart = VolleyMultipart()
        multiplPart.call(mContext, Request.Method.POST, Constants.BUSINESSADDNAMEINTRUCTION, rootview, param, draft.destination, object : ResponceInterface {
            override fun getResponce(response: NetworkResponse?) {
                // The body bytes are decoded as UTF-8 (Kotlin's String(ByteArray)) and parsed
                // before the spinner is hidden. A null response throws at the `!!`.
                val responce = Gson().fromJson(String(response!!.data), CommonResponce::class.java)
                hideLoading()
                MyLog.e(TAG, "Multipart Responce " + response)
                if (responce.status) {
                    Constants.showToast(mContext, responce.message)
                    draft.businessType = ""
                    draft.businessName = ""
                    draft.businessDescription = ""
                    draft.destination = ""
                    setResult()
                    onBackPressed()
                } else {
                    Constants.showSnackBarToast(rootview, responce.message)
                }
            }
        })
    }

    private fun getBusinessAddNameIntructionParam(): Map<String, String?> {
        val param = HashMap<String, String?>()
        param["business_name"] = draft.businessName
        param["business_type"] = draft.businessType
        param["description"] = draft.businessDescription
        param["logo"] = JSONArray(draft.selectedAdditionalCategory).toString()
        return param
    }

    /**
     * The number and its verification are required only when phonestatus is non-zero. With 0 the
     * request goes out at once, carrying whatever number and code the draft holds.
     */
    fun addPhone() {
        if (draft.phonestatus != 0) {
            if (draft.phoneNumber.length == 0) {
                Constants.showSnackBarToast(rootview, "Please Add Phone Number")
                return
            }
            if (!draft.verifystatus) {
                Constants.showSnackBarToast(rootview, "Please Verify phone number")
                return
            }
        }

        showLoading()
        // have_phone carries phonestatus, so the server can tell a business with no phone from one
        // whose number is left empty.
        VolleyRequest(mContext, VolleyRequest.Method.POST, Constants.ADDBUSINESSPHONE, getaddPhoneParam(), 0, false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                val responce = Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                if (responce.status) {
                    MyLog.e(TAG, responce.message)
                    Constants.showToast(mContext, responce.message)
                    // After success the dialing code goes back to "+1", not to empty, so the next
                    // entry starts with that prefix.
                    draft.countryCode = "+1"
                    draft.phoneNumber = ""
                    setResult()
                    onBackPressed()
                } else Constants.showSnackBarToast(rootview, responce.message)
                hideLoading()
            }

            override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                hideLoading()
                try {
                    if (type === VolleyRequest.ErrorType.NoConnectionError)
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                    else if (type === VolleyRequest.ErrorType.AuthFailureError)
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                    else
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                } catch (e: Exception) {
                }
            }
        }).call()
    }

    /**
     * All three fields are always sent, even when have_phone is 0.
     */
    private fun getaddPhoneParam(): Map<String, String?> {

        val param = HashMap<String, String?>()
        param["business_phone"] = draft.phoneNumber
        param["dialing_code"] = draft.countryCode
        param["have_phone"] = draft.phonestatus.toString()

        return param
    }

    /**
     * Status, type and address must all be non-empty. City, province, postal code and country are
     * not checked here.
     */
    private fun addLocation() {
        if (draft.locationStatus.length == 0) {
            Constants.showSnackBarToast(rootview, "Please Select Location Status")
            return
        }
        if (draft.locationType.length == 0) {
            Constants.showSnackBarToast(rootview, "Please Select Location Status")
            return
        }

        if (draft.address.length == 0) {
            Constants.showSnackBarToast(rootview, "Please Add Business Location")
            return
        }


        showLoading()
        // On success the location fields go back to their starting values: type "home", isPrivate
        // "0", the rest empty. Latitude and longitude keep their values.
        VolleyRequest(mContext, VolleyRequest.Method.POST, Constants.ADDBUSINESSLOCATION, getLocationParam(), 0, false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                val responce = Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                if (responce.status) {
                    MyLog.e(TAG, responce.message)
                    Constants.showToast(mContext, responce.message)
                    draft.locationStatus = ""
                    draft.locationType = "home"
                    draft.address = ""
                    draft.city = ""
                    draft.province = ""
                    draft.postalCode = ""
                    draft.isPrivate = "0"
                    draft.country = ""
                    setResult()
                    onBackPressed()
                } else Constants.showSnackBarToast(rootview, responce.message)
                hideLoading()
            }

            override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                hideLoading()
                try {
                    if (type === VolleyRequest.ErrorType.NoConnectionError)
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                    else if (type === VolleyRequest.ErrorType.AuthFailureError)
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                    else
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                } catch (e: Exception) {
                }
            }
        }).call()
    }

    /**
     * Latitude and longitude are sent as the text of their numeric values, and locationStatus goes
     * out under have_location. The map is logged in full before it is returned.
     */
    private fun getLocationParam(): Map<String, String?> {
        val param = HashMap<String, String?>()
        param["location_type"] = draft.locationType
        param["address"] = draft.address
        param["city"] = draft.city
        param["province"] = draft.province
        param["postal_code"] = draft.postalCode
        param["is_private"] = draft.isPrivate
        param["country"] = draft.country
        param["have_location"] = draft.locationStatus
        param["latitude"] = draft.latitude.toString()
        param["longitude"] = draft.longitude.toString()

        MyLog.d(TAG, "getLocationParam : " + param)


        return param
    }

    /**
     * A website name is needed only when websiteStatus is non-zero. With 0 the request still goes
     * out, telling the server there is no website.
     */
    private fun addWebsite() {
        if (draft.websiteStatus != 0) {
            if (draft.website.length == 0) {
                Constants.showSnackBarToast(rootview, "Please Add Website Name")
                return
            }
        }

        showLoading()
        VolleyRequest(mContext, VolleyRequest.Method.POST, Constants.ADDBUSSINESSWEBSITE, getaddWebsiteParam(), 0, false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                val responce = Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                if (responce.status) {
                    MyLog.e(TAG, responce.message)
                    Constants.showToast(mContext, responce.message)
                    // Only the website text is cleared. websiteStatus keeps its value for the next
                    // visit.
                    draft.website = ""
                    setResult()
                    onBackPressed()
                } else Constants.showSnackBarToast(rootview, responce.message)
                hideLoading()
            }

            override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                hideLoading()
                try {
                    if (type === VolleyRequest.ErrorType.NoConnectionError)
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                    else if (type === VolleyRequest.ErrorType.AuthFailureError)
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                    else
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                } catch (e: Exception) {
                }
            }
        }).call()
    }

    private fun getaddWebsiteParam(): Map<String, String?> {
        val param = HashMap<String, String?>()
        param["website"] = draft.website
        param["have_website"] = draft.websiteStatus.toString()

        return param
    }

    /**
     * Name and description are required. Price and variable price are sent as they are, empty or
     * not.
     */
    private fun addService() {
        if (draft.service_name.length == 0) {
            Constants.showSnackBarToast(rootview, "Please Add Service Name")
            return
        }
        if (draft.description.length == 0) {
            Constants.showSnackBarToast(rootview, "Please Add Service Description")
            return
        }

        showLoading()
        val param = HashMap<String, String?>()
        param["service_name"] = draft.service_name
        param["description"] = draft.description
        param["price"] = draft.price
        param["variable_price"] = draft.variable_price
        // Uses the multi-file multipart helper with draft.media, so the service text and all its
        // attached media go in one request.
        val multiplPart = VolleyMultipartMultiple()
        multiplPart.call(mContext, Request.Method.POST, Constants.ADDBUSINESSSERVICE, rootview, param, draft.media, object : ResponceInterface {
            override fun getResponce(response: NetworkResponse?) {
                val responce = Gson().fromJson(String(response!!.data), CommonResponce::class.java)
                hideLoading()
                // Logs the raw decoded body; the parsed copy above is what drives the branch.
                MyLog.e(TAG, "Multipart Responce : " + String(response.data))
                if (responce.status) {
                    Constants.showToast(mContext, responce.message)
                    draft.service_name = ""
                    draft.description = ""
                    draft.price = ""
                    draft.variable_price = ""
                    // Emptying the media list after success means a later service starts without
                    // the previous attachments.
                    draft.media.clear()

                    setResult()
                    onBackPressed()
                } else {
                    Constants.showSnackBarToast(rootview, responce.message)
                }
            }
        })
    }

    private fun addHourlyRate() {
        if (draft.min_hourly_rate.length == 0) {
            Constants.showSnackBarToast(rootview, "Please Add Minimum Hourly Rate")
            return
        }
        if (draft.min_hourly_rate.length == 0) {
            Constants.showSnackBarToast(rootview, "Please Add Minimum Hourly Rate")
            return
        }
        if (draft.max_hourly_rate.length == 0) {
            Constants.showSnackBarToast(rootview, "Please Add Maximum Hourly Rate")
            return
        }
        // Min must be strictly below max: 10 and 25 pass, while 25 and 25 or 30 and 25 are
        // rejected. Rates may have decimals, such as "12.5".
        if (draft.min_hourly_rate.toDouble() > draft.max_hourly_rate.toDouble() || draft.min_hourly_rate == draft.max_hourly_rate) {
            Constants.showSnackBarToast(rootview, "Minimum hourly rate must less then maximum")
            return
        }
        if (draft.max_hourly_rate.toDouble() < draft.min_hourly_rate.toDouble() || draft.min_hourly_rate == draft.max_hourly_rate) {
            Constants.showSnackBarToast(rootview, "Maximum hourly rate must grater then minimum")
            return
        }
        // Currency is checked last, so any rate problem is reported before a missing currency.
        if (draft.hourly_rate_currency.length == 0) {
            Constants.showSnackBarToast(rootview, "Please Select Currency")
            return
        }
        showLoading()
        // Consultation and duration are sent without checks. After success they return to "1" and
        // "15 Minutes" below.
        VolleyRequest(mContext, VolleyRequest.Method.POST, Constants.ADDBUSINESSHOURLYRATE, getHourlyRateParam(), 0, false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                val responce = Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                if (responce.status) {
                    MyLog.e(TAG, responce.message)
                    Constants.showToast(mContext, responce.message)
                    draft.min_hourly_rate = ""
                    draft.max_hourly_rate = ""
                    draft.hourly_rate_currency = ""
                    draft.is_consultation_free = "1"
                    draft.duration = "15 Minutes"
                    setResult()
                    onBackPressed()
                } else Constants.showSnackBarToast(rootview, responce.message)
                hideLoading()
            }

            override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                hideLoading()
                try {
                    if (type === VolleyRequest.ErrorType.NoConnectionError)
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                    else if (type === VolleyRequest.ErrorType.AuthFailureError)
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                    else
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                } catch (e: Exception) {
                }
            }
        }).call()
    }

    private fun getHourlyRateParam(): Map<String, String?> {
        val param = HashMap<String, String?>()
        param["min_hourly_rate"] = draft.min_hourly_rate
        param["max_hourly_rate"] = draft.max_hourly_rate
        param["hourly_rate_currency"] = draft.hourly_rate_currency
        param["is_consultation_free"] = draft.is_consultation_free
        param["duration"] = draft.duration
        return param
    }


    /**
     * No field is checked here; the schedule is always sent. getbusinesshoursParam builds the JSON
     * from the per-day fields when the request is created.
     */
    private fun addbusinesshours() {
        showLoading()
        VolleyRequest(mContext, VolleyRequest.Method.POST, Constants.ADDBUSINESSHOURS, getbusinesshoursParam(), 0, false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                val responce = Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                if (responce.status) {
                    MyLog.e(TAG, responce.message)
                    Constants.showToast(mContext, responce.message)
                    // Success restores the defaults: hours type ALWAYSOPEN, each day's open flag
                    // empty, and each day's from and to set to DEFAULTFROMTIME and DEFAULTTOTIME.
                    draft.business_hours_type = Constants.ALWAYSOPEN
                    draft.business_hours = ""
                    draft.monday_open = ""
                    draft.monday_from = Constants.DEFAULTFROMTIME
                    draft.monday_to = Constants.DEFAULTTOTIME
                    draft.tuesday_open = ""
                    draft.tuesday_from = Constants.DEFAULTFROMTIME
                    draft.tuesday_to = Constants.DEFAULTTOTIME
                    draft.wednesday_open = ""
                    draft.wednesday_from = Constants.DEFAULTFROMTIME
                    draft.wednesday_to = Constants.DEFAULTTOTIME
                    draft.thursday_open = ""
                    draft.thursday_from = Constants.DEFAULTFROMTIME
                    draft.thursday_to = Constants.DEFAULTTOTIME
                    draft.friday_open = ""
                    draft.friday_from = Constants.DEFAULTFROMTIME
                    draft.friday_to = Constants.DEFAULTTOTIME
                    draft.saturday_open = ""
                    draft.saturday_from = Constants.DEFAULTFROMTIME
                    draft.saturday_to = Constants.DEFAULTTOTIME
                    draft.sunday_open = ""
                    draft.sunday_from = Constants.DEFAULTFROMTIME
                    draft.sunday_to = Constants.DEFAULTTOTIME
                    setResult()
                    onBackPressed()
                } else Constants.showSnackBarToast(rootview, responce.message)
                hideLoading()
            }

            override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                hideLoading()
                try {
                    if (type === VolleyRequest.ErrorType.NoConnectionError)
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                    else if (type === VolleyRequest.ErrorType.AuthFailureError)
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                    else
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                } catch (e: Exception) {
                }
            }
        }).call()
    }

    /**
     * Builds one JSON object keyed by weekday, each holding open, from and to. For example:
     * {"monday":{"open":"1","from":"09:00","to":"17:00"},...}, with all seven days present. The
     * string is also stored in draft.business_hours before sending, and success clears it.
     */
    private fun getbusinesshoursParam(): Map<String, String?> {
        val param = HashMap<String, String?>()

        val jsonObject = JSONObject()
        val mondayObj = JSONObject()
        mondayObj.put("open", draft.monday_open)
        mondayObj.put("from", draft.monday_from)
        mondayObj.put("to", draft.monday_to)

        val tuesdayObj = JSONObject()
        tuesdayObj.put("open", draft.tuesday_open)
        tuesdayObj.put("from", draft.tuesday_from)
        tuesdayObj.put("to", draft.tuesday_to)

        val wednesdayObj = JSONObject()
        wednesdayObj.put("open", draft.wednesday_open)
        wednesdayObj.put("from", draft.wednesday_from)
        wednesdayObj.put("to", draft.wednesday_to)

        val thursdayObj = JSONObject()
        thursdayObj.put("open", draft.thursday_open)
        thursdayObj.put("from", draft.thursday_from)
        thursdayObj.put("to", draft.thursday_to)

        val fridayObj = JSONObject()
        fridayObj.put("open", draft.friday_open)
        fridayObj.put("from", draft.friday_from)
        fridayObj.put("to", draft.friday_to)

        val saturdayObj = JSONObject()
        saturdayObj.put("open", draft.saturday_open)
        saturdayObj.put("from", draft.saturday_from)
        saturdayObj.put("to", draft.saturday_to)

        val sundayObj = JSONObject()
        sundayObj.put("open", draft.sunday_open)
        sundayObj.put("from", draft.sunday_from)
        sundayObj.put("to", draft.sunday_to)

        jsonObject.put("monday", mondayObj)
        jsonObject.put("tuesday", tuesdayObj)
        jsonObject.put("wednesday", wednesdayObj)
        jsonObject.put("thursday", thursdayObj)
        jsonObject.put("friday", fridayObj)
        jsonObject.put("saturday", saturdayObj)
        jsonObject.put("sunday", sundayObj)

        // Writing into the draft here means the last sent schedule stays in the draft until a
        // successful response resets it.
        draft.business_hours = jsonObject.toString()
        param["business_hours_type"] = draft.business_hours_type
        param["business_hours"] = draft.business_hours
        MyLog.d(TAG, "getbusinesshoursParam : " + param)

        return param
    }

    /**
     * Start date, employee count and years of experience are all required, checked in that order;
     * their format is not checked.
     */
    private fun addAdditionalInfo() {
        MyLog.e(TAG, "Date " + draft.businrsstStartDate)
        if (draft.businrsstStartDate.length == 0) {
            Constants.showSnackBarToast(rootview, "Please Add Business Start Date")
            return
        }
        if (draft.employees_count.length == 0) {
            Constants.showSnackBarToast(rootview, "Please Add Employees Count")
            return
        }
        if (draft.year_of_experience.length == 0) {
            Constants.showSnackBarToast(rootview, "Please Add Years of Experience")
            return
        }


        showLoading()
        VolleyRequest(mContext, VolleyRequest.Method.POST, Constants.ADDADDITIONALINFO, getAdditionalParam(), 0, false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                val responce = Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                if (responce.status) {
                    MyLog.e(TAG, responce.message)
                    Constants.showToast(mContext, responce.message)
                    draft.businrsstStartDate = ""
                    draft.employees_count = ""
                    draft.year_of_experience = ""
                    setResult()
                    onBackPressed()
                } else Constants.showSnackBarToast(rootview, responce.message)
                hideLoading()
            }

            override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                hideLoading()
                try {
                    if (type === VolleyRequest.ErrorType.NoConnectionError)
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                    else if (type === VolleyRequest.ErrorType.AuthFailureError)
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                    else
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                } catch (e: Exception) {
                }
            }
        }).call()
    }

    /**
     * The draft's start date is sent under business_start_date and the employee count under
     * employees.
     */
    private fun getAdditionalParam(): Map<String, String?> {
        val param = HashMap<String, String?>()
        param["business_start_date"] = draft.businrsstStartDate
        param["employees"] = draft.employees_count
        param["year_of_experience"] = draft.year_of_experience

        return param
    }


    /**
     * Calls the Activity two-argument overload, not itself, and hands back the same intent that
     * started this screen. The preference flag is set to "1" after a successful save of any
     * section.
     */
    fun setResult() {
        setResult(Activity.RESULT_OK, intent)
        Pref.setValue(mContext, Constants.IS_LOCAL_SERVICE_FILLED, "1", Constants.PREF_FILE)
    }

    /**
     * INVISIBLE keeps Save's layout space while it is hidden, so the title does not shift, and the
     * button cannot be tapped while a request is pending.
     */
    public fun showLoading() {
        findViewById<MediumTextView>(R.id.tvsave).visibility = View.INVISIBLE
        findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.VISIBLE
    }

    /**
     * Always makes Save VISIBLE again, even if hidesave(1) had removed it earlier.
     */
    fun hideLoading() {
        findViewById<MediumTextView>(R.id.tvsave).visibility = View.VISIBLE
        findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.INVISIBLE
    }

    /**
     * Replaces the container's fragment and records a back-stack entry. Back, and the
     * onBackPressed calls after a successful save, return to the previous fragment instead of
     * closing the activity.
     */
    fun addFragmentToActivity(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.details_fragment, fragment)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    fun changeTitle(title: String) {
        findViewById<MediumTextView>(R.id.tvtitle).setText(title)
    }

    /**
     * Status 1 removes Save with GONE, freeing its space; any other value shows it. showLoading
     * and hideLoading can later change this.
     */
    fun hidesave(status: Int) {
        if (status == 1)
            findViewById<MediumTextView>(R.id.tvsave).visibility = View.GONE
        else
            findViewById<MediumTextView>(R.id.tvsave).visibility = View.VISIBLE
    }

    /**
     * Passes the result to whatever fragment is in details_fragment at that moment, then to the
     * default handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val fragment = supportFragmentManager.findFragmentById(R.id.details_fragment)
        if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

}
