/*
 * Shows a form for a business's hourly rate: minimum and maximum rate, a currency picked from a
 * list, whether consultation is free and, if so, a duration. It loads any saved values from the
 * server first, then validates and posts the edited values. The form values live in the string
 * fields. Text watchers and row click handlers keep those fields in step with the screen, and
 * getHourlyRateParam reads them when building the POST body. The currency list is parsed from a
 * raw JSON resource into arrayList, which the picker dialog's adapter shows. Choosing an entry
 * writes text into the currency field, and that field's watcher copies it into
 * hourly_rate_currency.
 */
package com.valdetor.fragments.publishbusiness

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.customViews.MediumEditText
import com.valdetor.customViews.MediumTextView
import com.valdetor.customViews.RegularTextView
import com.valdetor.model.CommonResponce
import com.valdetor.model.CountryCurrancyDBO
import com.valdetor.model.getBusinessHourlyRate.GetBusinessHourlyRate
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView

import java.io.ByteArrayOutputStream
import java.io.IOException

import org.json.JSONArray
import org.json.JSONObject

class HourlyRateFragment : Fragment() {
    /**
     * Log tag taken from the runtime class's simple name.
     */
    val TAG = javaClass.simpleName;
    lateinit var rootview: View
    /**
     * Currency entries for the picker, replaced wholesale by showCountryCurrency. onViewCreated
     * also checks whether it is empty to decide whether to fetch saved rates.
     */
    var arrayList = ArrayList<CountryCurrancyDBO>()
    /**
     * Assigned each time the picker opens, so the adapter's row click can dismiss the dialog
     * currently on screen.
     */
    lateinit var mAlertDialog: AlertDialog
    /**
     * Holds the code of the last picked currency. The submitted currency is hourly_rate_currency,
     * which comes from the field text instead.
     */
    var countryCode = "+1"
    /**
     * The rate and currency fields hold trimmed copies of their edit texts and stay empty strings
     * until typed, loaded or picked.
     */
    var min_hourly_rate = ""
    var max_hourly_rate = ""
    var hourly_rate_currency = ""
    /**
     * "1" means free consultation and "0" means not free. It starts as free, matching the
     * initially visible duration group.
     */
    var is_consultation_free = "1"
    /**
     * Holds the label text of the chosen duration row. It starts with this value until a row is
     * tapped or a loaded value matches a row.
     */
    var duration = "15 Minutes"


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container, as fragments require. It is kept in
        // rootview so network callbacks can anchor snackbars to it.
        rootview = inflater.inflate(R.layout.fragment_hourlyrate, container, false)
        return rootview

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Save runs validation and then the POST in addHourlyRate.
        requireView().findViewById<MediumTextView>(R.id.tvsave).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(arg0: View?) {
                addHourlyRate()

            }
        })
        // Close behaves like the system back action. activity!! throws if the fragment is no
        // longer attached.
        requireView().findViewById<ImageView>(R.id.imgclose).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(arg0: View?) {
                activity!!.onBackPressed()

            }
        })
        // Tapping the currency field opens the picker instead of relying on typing.
        requireView().findViewById<MediumEditText>(R.id.edselectcurrency).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(arg0: View?) {
                openDialogForCountryCode()

            }
        })
        // The yes/no rows are separate layouts, so each handler checks its own radio button and
        // unchecks the other by hand. Choosing yes also reveals the duration group.
        requireView().findViewById<ConstraintLayout>(R.id.clyes).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(arg0: View?) {
                requireView().findViewById<RadioButton>(R.id.rbyes).isChecked = true
                requireView().findViewById<RadioButton>(R.id.rbno).isChecked = false
                is_consultation_free = "1"
                requireView().findViewById<Group>(R.id.groupduration).visibility = View.VISIBLE


            }
        })
        // Choosing no hides the duration group. The stored duration is kept and still sent with
        // the POST.
        requireView().findViewById<ConstraintLayout>(R.id.clno).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(arg0: View?) {
                requireView().findViewById<RadioButton>(R.id.rbno).isChecked = true
                requireView().findViewById<RadioButton>(R.id.rbyes).isChecked = false
                is_consultation_free = "0"
                requireView().findViewById<Group>(R.id.groupduration).visibility = View.GONE

            }
        })
        // Each duration row checks its own button and unchecks the other two. It stores the row's
        // displayed label, so the submitted value is whatever text tv15minutes shows.
        requireView().findViewById<ConstraintLayout>(R.id.cl15minutes).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(arg0: View?) {
                requireView().findViewById<RadioButton>(R.id.rb15minutes).isChecked = true
                requireView().findViewById<RadioButton>(R.id.rb30minutes).isChecked = false
                requireView().findViewById<RadioButton>(R.id.rb1hour).isChecked = false

                duration = requireView().findViewById<MediumTextView>(R.id.tv15minutes).text.toString()

            }
        })
        requireView().findViewById<ConstraintLayout>(R.id.cl30minutes).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(arg0: View?) {
                requireView().findViewById<RadioButton>(R.id.rb30minutes).isChecked = true
                requireView().findViewById<RadioButton>(R.id.rb15minutes).isChecked = false
                requireView().findViewById<RadioButton>(R.id.rb1hour).isChecked = false

                duration = requireView().findViewById<MediumTextView>(R.id.tv30minutes).text.toString()


            }
        })
        requireView().findViewById<ConstraintLayout>(R.id.cl1hour).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(arg0: View?) {
                requireView().findViewById<RadioButton>(R.id.rb1hour).isChecked = true
                requireView().findViewById<RadioButton>(R.id.rb15minutes).isChecked = false
                requireView().findViewById<RadioButton>(R.id.rb30minutes).isChecked = false

                duration = requireView().findViewById<MediumTextView>(R.id.tv1hour).text.toString()


            }
        })
        // afterTextChanged fires for typing and for setText alike, so loaded values also refresh
        // min_hourly_rate. For example, typing " 25 " stores "25".
        requireView().findViewById<MediumEditText>(R.id.tvminimum).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {
                min_hourly_rate = requireView().findViewById<MediumEditText>(R.id.tvminimum).text.toString().trim()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val searchText = s.toString()
            }
        })
        // Keeps max_hourly_rate equal to the trimmed maximum field text after every change.
        requireView().findViewById<MediumEditText>(R.id.tvmaximum).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {
                max_hourly_rate = requireView().findViewById<MediumEditText>(R.id.tvmaximum).text.toString().trim()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val searchText = s.toString()
            }
        })
        // The picker's setText lands here, so hourly_rate_currency becomes the whole "name (code)"
        // string. A value loaded from the server is stored as the server sent it.
        requireView().findViewById<MediumEditText>(R.id.edselectcurrency).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {
                hourly_rate_currency = requireView().findViewById<MediumEditText>(R.id.edselectcurrency).text.toString().trim()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val searchText = s.toString()
            }
        })
        // On the first view creation the list is still empty, so saved rates are fetched. When the
        // view is recreated after a successful parse, the list is filled and the fetch is skipped.
        if (arrayList.isEmpty()) {
            getBusinessHourlyRate()

        }
        // Runs right after the fetch is started. The request is asynchronous, so the currency list
        // is normally parsed before the response arrives.
        showCountryCurrency()
    }

    companion object {
        /**
         * Creates the fragment with no arguments, since all state comes from the server and the
         * raw resource.
         */
        fun newInstance(): HourlyRateFragment {
            return HourlyRateFragment()
        }
    }

    /**
     * Reads the raw resource one byte at a time into a buffer until read() returns -1 at end of
     * stream. It then parses the text as a JSON object whose "countryCurrency" array holds objects
     * with currency_name and currency_code. An IOException is logged and parsing goes on with
     * whatever bytes were read.
     */
    private fun showCountryCurrency(){
        var inputStream = resources.openRawResource(R.raw.country_currency)
        var byteArrayOutputStream  = ByteArrayOutputStream()

        try {
            val i = inputStream.read()

            var ctr = i
            while (ctr != -1) {
                byteArrayOutputStream.write(ctr)
                ctr = inputStream.read()
            }
            inputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // ByteArrayOutputStream.toString() decodes with the platform default charset.
        MyLog.v("Text GetEstimationData", byteArrayOutputStream.toString())


        try {
            // If the text is not a valid object or lacks the array, the exception is caught and
            // arrayList keeps its previous contents.
            var obj = JSONObject(byteArrayOutputStream.toString())
            val m_jArry: JSONArray = obj.getJSONArray("countryCurrency")
            // A new list is assigned rather than cleared. An adapter already built over the old
            // list keeps showing the old list, and the next dialog picks up this one. A failure
            // partway through the loop leaves only the entries added so far.
            arrayList = ArrayList()

            for (i in 0 until m_jArry.length()) {
                var currency_name  = m_jArry.getJSONObject(i).getString("currency_name")
                var currency_code  = m_jArry.getJSONObject(i).getString("currency_code")
                // The constructor takes the code first and then the name.
                var countryCurrancyDBO= CountryCurrancyDBO(currency_code,currency_name )

                arrayList.add(countryCurrancyDBO)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a fresh dialog on every tap, with a vertical RecyclerView over the current arrayList.
     * Any exception, including the NullPointerException from context!! when detached, is logged
     * and no dialog appears.
     */
    private fun openDialogForCountryCode() {
        try {
            val builder = AlertDialog.Builder(context)
            val inflater = this.layoutInflater
            val dialogView: View = inflater.inflate(R.layout.country_code_dialog_layout, null)
            builder.setView(dialogView)
            val customCountryCodeDialogAdapter = CustomCountryCodeDialogAdapter(
                context!!, arrayList
            )
            val mLayoutManager = LinearLayoutManager(context)
            dialogView.findViewById<MediumTextView>(R.id.tvTitle).setText(getString(R.string.select_currency))
            dialogView.findViewById<RecyclerView>(R.id.mRecyclerView).setLayoutManager(mLayoutManager)
            dialogView.findViewById<RecyclerView>(R.id.mRecyclerView).setItemAnimator(DefaultItemAnimator())
            dialogView.findViewById<RecyclerView>(R.id.mRecyclerView).setAdapter(customCountryCodeDialogAdapter)



            // Stored in the field before show so the adapter's click handler can dismiss this
            // instance.
            mAlertDialog = builder.create()
            mAlertDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fetches saved settings with a GET and an empty parameter map, showing the full-screen
     * spinner meanwhile. On a successful status it fills every control and its mirrored field from
     * the response.
     */
    private fun getBusinessHourlyRate() {
        showLoading(0)
        VolleyRequest(
            context, VolleyRequest.Method.GET,
            Constants.GETBUSINESSHOURLYRATE, getBusinessHourlyRateParam(), 0, false, false, object :
                VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // A response that arrives after the view is destroyed is dropped, because
                    // requireView would throw.
                    if (this@HourlyRateFragment.view == null) return
                    val getadditionalinfo = Gson().fromJson(
                        volleyResponse.output,
                        GetBusinessHourlyRate::class.java
                    )
                    if (getadditionalinfo.status) {
                        MyLog.e(TAG, "getAdditionalInfo : ${getadditionalinfo.message}")

                        // setText already triggers the watcher. Reading the field back still keeps
                        // min_hourly_rate equal to the trimmed displayed text.
                        requireView().findViewById<MediumEditText>(R.id.tvminimum).setText(getadditionalinfo.data.minHourlyRate.toString())
                        min_hourly_rate =  requireView().findViewById<MediumEditText>(R.id.tvminimum).text.toString().trim()
                        requireView().findViewById<MediumEditText>(R.id.tvmaximum).setText(getadditionalinfo.data.maxHourlyRate.toString())
                        max_hourly_rate =  requireView().findViewById<MediumEditText>(R.id.tvmaximum).text.toString().trim()
                        requireView().findViewById<MediumEditText>(R.id.edselectcurrency).setText(getadditionalinfo.data.hourlyRateCurrency)
                        hourly_rate_currency =  requireView().findViewById<MediumEditText>(R.id.edselectcurrency).text.toString().trim()

                        // Any value other than "0", including null, is treated as free
                        // consultation.
                        if (getadditionalinfo.data!!.isConsultationFree!="0") {
                            requireView().findViewById<RadioButton>(R.id.rbyes).isChecked = true
                            requireView().findViewById<RadioButton>(R.id.rbno).isChecked = false
                            is_consultation_free = "1"
                            requireView().findViewById<Group>(R.id.groupduration).visibility = View.VISIBLE


                        } else{
                            requireView().findViewById<RadioButton>(R.id.rbno).isChecked = true
                            requireView().findViewById<RadioButton>(R.id.rbyes).isChecked = false
                            is_consultation_free = "0"
                            requireView().findViewById<Group>(R.id.groupduration).visibility = View.GONE

                        }


                        // The loaded duration is compared with the three string resources. If none
                        // match, the radio buttons and duration keep their current state, which is
                        // the default "15 Minutes" on first load. On a match, duration takes the
                        // row's label text rather than the server string.
                        if (getadditionalinfo.data!!.duration==getString(R.string._15_minutes)){

                            requireView().findViewById<RadioButton>(R.id.rb15minutes).isChecked = true
                            requireView().findViewById<RadioButton>(R.id.rb30minutes).isChecked = false
                            requireView().findViewById<RadioButton>(R.id.rb1hour).isChecked = false

                            duration = requireView().findViewById<MediumTextView>(R.id.tv15minutes).text.toString()

                        } else if (getadditionalinfo.data!!.duration==getString(R.string._30_minutes)){
                            requireView().findViewById<RadioButton>(R.id.rb30minutes).isChecked = true
                            requireView().findViewById<RadioButton>(R.id.rb15minutes).isChecked = false
                            requireView().findViewById<RadioButton>(R.id.rb1hour).isChecked = false

                            duration = requireView().findViewById<MediumTextView>(R.id.tv30minutes).text.toString()

                        } else if (getadditionalinfo.data!!.duration==getString(R.string._1_hour)){
                            requireView().findViewById<RadioButton>(R.id.rb1hour).isChecked = true
                            requireView().findViewById<RadioButton>(R.id.rb15minutes).isChecked = false
                            requireView().findViewById<RadioButton>(R.id.rb30minutes).isChecked = false

                            duration = requireView().findViewById<MediumTextView>(R.id.tv1hour).text.toString()

                        }

                    } else {
                        // A false status is only logged, so the form keeps its defaults and empty
                        // fields.
                        MyLog.d(TAG, "status false : ${getadditionalinfo.message}")
                    }
                    // The spinner is hidden for both true and false statuses.
                    hideLoading()
                }

                // Network failures hide the spinner and show a snackbar. A missing connection gets
                // its own message, and other error types get the generic one. Exceptions raised
                // while showing the snackbar are swallowed.
                override fun getVolleyRequestError(
                    error: VolleyError, tag: Int,
                    type: VolleyRequest.ErrorType, message: String
                ) {
                    if (this@HourlyRateFragment.view == null) return
                    hideLoading()
                    try {
                        when (type) {
                            VolleyRequest.ErrorType.NoConnectionError -> {
                                Constants.showSnackBarToast(
                                    rootview,
                                    resources.getString(R.string.please_check_internet)
                                )
                            }
                            VolleyRequest.ErrorType.AuthFailureError -> {
                                Constants.showSnackBarToast(rootview,resources.getString(R.string.toast_something_wrong))

                            }
                            else -> {
                                Constants.showSnackBarToast(
                                    rootview,
                                    resources.getString(R.string.toast_something_wrong)
                                )
                            }
                        }
                    } catch (ex: Exception) {
                    }
                }
            }).call()

    }

    /**
     * The GET sends no parameters.
     */
    private fun getBusinessHourlyRateParam(): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        return params
    }

    /**
     * Checks run in order: minimum present, maximum present, minimum strictly below maximum,
     * currency chosen. The first failure shows a snackbar and returns without a request. For
     * example, min "20" and max "15" fails the numeric check, and min "10" and max "10" fails the
     * equality check.
     */
    private fun addHourlyRate() {


        if (min_hourly_rate.length==0) {
            Constants.showSnackBarToast(
                rootview,
                "Please Add Minimum Hourly Rate"
            )
            return
        }
        if (min_hourly_rate.length==0) {
            Constants.showSnackBarToast(
                rootview,
                "Please Add Minimum Hourly Rate"
            )
            return
        }

        if (max_hourly_rate.length==0) {
            Constants.showSnackBarToast(
                rootview,
                "Please Add Maximum Hourly Rate"
            )
            return
        }
        // Both strings are compared as numbers, so a rate such as "12.5" is allowed.
        if (min_hourly_rate.toDouble()>max_hourly_rate.toDouble() || min_hourly_rate==max_hourly_rate) {
            Constants.showSnackBarToast(
                rootview,
                "Maximum rate should be greater then minimum rate"
            )
            return
        }
        if (max_hourly_rate.toDouble()<min_hourly_rate.toDouble() || min_hourly_rate==max_hourly_rate) {
            Constants.showSnackBarToast(
                rootview,
                "Maximum rate should be greater then minimum rate"
            )
            return
        }
        if (hourly_rate_currency.length==0) {
            Constants.showSnackBarToast(
                rootview,
                "Please Select Currency"
            )
            return
        }

        // Type 1 hides only the save button and shows the small spinner, so the form stays visible
        // and save cannot be tapped again until hideLoading.
        showLoading(1)
        VolleyRequest(
            context, VolleyRequest.Method.POST,
            Constants.ADDBUSINESSHOURLYRATE, getHourlyRateParam(), 0, false,false, object :
                VolleyInterface {
                // On success the server message is toasted, RESULT_OK is set with the activity's
                // own intent, and the screen closes through the back action. On a false status the
                // server message is shown as a snackbar and the form stays open for correction.
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // Dropped if the view is already gone, since rootview snackbars and
                    // requireView would fail.
                    if (this@HourlyRateFragment.view == null) return
                    val addadditionalinfo = Gson().fromJson(
                        volleyResponse.output,
                        CommonResponce::class.java
                    )
                    if (addadditionalinfo.status) {
                        MyLog.e(TAG, addadditionalinfo.message)
                        Constants.showToast(
                            context,
                            addadditionalinfo.message
                        )
                        activity!!.setResult(Activity.RESULT_OK,activity!!.intent)
                        activity!!.onBackPressed()
                    } else {
                        Constants.showSnackBarToast(
                            rootview,
                            addadditionalinfo.message
                        )
                    }
                    hideLoading()
                }

                // Failure handling matches the fetch. The spinner is hidden so save becomes
                // tappable again.
                override fun getVolleyRequestError(
                    error: VolleyError, tag: Int,
                    type: VolleyRequest.ErrorType, message: String
                ) {
                    if (this@HourlyRateFragment.view == null) return
                    hideLoading()
                    try {
                        when (type) {
                            VolleyRequest.ErrorType.NoConnectionError -> {
                                Constants.showSnackBarToast(
                                    rootview,
                                    resources.getString(R.string.please_check_internet)
                                )
                            }
                            VolleyRequest.ErrorType.AuthFailureError -> {
                                Constants.showSnackBarToast(rootview,resources.getString(R.string.toast_something_wrong))

                            }
                            else -> {
                                Constants.showSnackBarToast(
                                    rootview,
                                    resources.getString(R.string.toast_something_wrong)
                                )
                            }
                        }
                    } catch (ex: Exception) {
                    }
                }
            }).call()


    }

    /**
     * Builds the POST body from the mirrored fields. For example, min "10", max "25", currency
     * "Euro (EUR)", free "1" and duration "15 Minutes" map to the five keys below. The map is
     * logged before it is returned.
     */
    private fun getHourlyRateParam(): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["min_hourly_rate"] = min_hourly_rate
        params["max_hourly_rate"] = max_hourly_rate
        params["hourly_rate_currency"] = hourly_rate_currency
        params["is_consultation_free"] = is_consultation_free
        params["duration"] = duration
        MyLog.d(TAG, "getHourlyRateParam : $params")
        return params
    }
    /**
     * Type 0 hides the whole scrolling form behind the main spinner for the initial load. Any
     * other value swaps only the save button for the second spinner.
     */
    fun showLoading(type: Int) {
        if (type==0) {
            requireView().findViewById<NestedScrollView>(R.id.nestedscroll).setVisibility(View.INVISIBLE)
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).setVisibility(View.VISIBLE)
        } else {
            requireView().findViewById<MediumTextView>(R.id.tvsave).setVisibility(View.INVISIBLE)
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).setVisibility(View.VISIBLE)
        }
    }

    /**
     * Resets both loading states at once, so it works after either showLoading type without
     * knowing which one was used.
     */
    fun hideLoading() {
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll).setVisibility(View.VISIBLE)
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).setVisibility(View.INVISIBLE)

        requireView().findViewById<MediumTextView>(R.id.tvsave).setVisibility(View.VISIBLE)
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).setVisibility(View.INVISIBLE)

    }
    /*Currency picker dialog*/
    inner class CustomCountryCodeDialogAdapter(
        private val mContext: Context,
        private val mSubCategoryDataResponseArrayList: ArrayList<CountryCurrancyDBO>
    ) :
        RecyclerView.Adapter<CustomCountryCodeDialogAdapter.MyViewHolder>() {
        /**
         * Log tag for the adapter, separate from the fragment's.
         */
        private val TAG = CustomCountryCodeDialogAdapter::class.java.simpleName

        /**
         * Inflates one currency row per view holder without attaching it to the list.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.raw_custom_country_currancy, parent, false)
            return MyViewHolder(itemView)
        }

        /**
         * Shows the currency name and its code in parentheses. A tap dismisses the dialog, stores
         * the code, and writes "name (code)" into the currency field. For example, "Euro" and
         * "EUR" become "Euro (EUR)", which the field's watcher copies into hourly_rate_currency.
         */
        override fun onBindViewHolder(holder: CustomCountryCodeDialogAdapter.MyViewHolder, position: Int) {

            holder.tvName.text = mSubCategoryDataResponseArrayList[position]!!.name
            holder.tvCountryCode.text = "(" + mSubCategoryDataResponseArrayList[position]!!.code + ")"
            holder.llMainCustom.setOnClickListener {
                if (mAlertDialog != null) mAlertDialog.dismiss()
                countryCode = mSubCategoryDataResponseArrayList[position]!!.code.toString()
                requireView().findViewById<MediumEditText>(R.id.edselectcurrency)
                    .setText(mSubCategoryDataResponseArrayList[position]!!.name + " (" + mSubCategoryDataResponseArrayList[position]!!.code + ")")

            }

        }

        /**
         * The row count follows the list given at construction, not any later arrayList.
         */
        override fun getItemCount(): Int {
            return mSubCategoryDataResponseArrayList.size
        }

        /**
         * MyViewHolder is for bind data to particular view
         */
        inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * References to the row's clickable container and its two text views, looked up once
             * in init so binding does no searching.
             */
            val llMainCustom: LinearLayout
            val tvName: TextView
            val tvCountryCode: TextView

            init {
                llMainCustom = itemView.findViewById(R.id.llMainCustom)
                tvName = itemView.findViewById<RegularTextView>(R.id.tvcurrency)
                tvCountryCode = itemView.findViewById<RegularTextView>(R.id.tvcurrencyode)
            }
        }
    }
}
