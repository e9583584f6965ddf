/*
 * Edits a business's additional details (start date, employee count and years of experience) on a
 * form that loads the stored values from the server and posts the edited ones back. onViewCreated
 * wires the buttons, the date picker and the text watchers, then starts the GET in
 * getAdditionalInfo, whose response fills both the fields and the three string properties. Those
 * properties, not the views, are what getAdditionalParam sends when save runs addAdditionalInfo.
 * showLoading and hideLoading swap the form or the save button for spinners around each request,
 * and mYear, mMonth and mDay hold the date the picker opens on.
 */
package com.valdetor.fragments.publishbusiness

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ImageView

import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.customViews.MediumEditText
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.CommonResponce
import com.valdetor.model.getAdditionalInfo.GetAdditionalInfo
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap

class AdditionalInfoFragment : Fragment() {

    lateinit var rootview : View
    /**
     * Log tag, taken from the runtime simple class name.
     */
    val TAG: String = javaClass.simpleName
    /**
     * Shared calendar that starts at now and is replaced with the loaded start date when the
     * server returns one that parses.
     */
    var c = Calendar.getInstance()
    /**
     * Start date in the server's yyyy-MM-dd form; empty means no date, and only the picker or a
     * successful load sets it.
     */
    var businrsstStartDate = ""
    /**
     * Trimmed copies of the employee and years fields, kept current by the text watchers so
     * getAdditionalParam can read them without touching views.
     */
    var employees_count = ""
    var year_of_experience = ""

    companion object {
        /**
         * Builds the fragment with no arguments; all of its data comes from the GET request.
         */
        fun newInstance(): AdditionalInfoFragment {
            return AdditionalInfoFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated root is kept in rootview because the snackbar calls in the request
        // callbacks anchor to it.
        rootview = inflater!!.inflate(R.layout.fragment_additional_info, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getView()!!.findViewById<MediumTextView>(R.id.tvsave)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                addAdditionalInfo()
            }
        })

        getView()!!.findViewById<ImageView>(R.id.imgclose)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Leaves without saving by handing off to the activity's back handling.
                activity!!.onBackPressed()
            }
        })

        // The picker defaults to today until getAdditionalInfo replaces these with the stored
        // date; Calendar.MONTH is zero-based, so March gives 2.
        mYear = c.get(Calendar.YEAR)
        mMonth = c.get(Calendar.MONTH)
        mDay = c.get(Calendar.DAY_OF_MONTH)

        MyLog.e(TAG,"onViewCreated : month $mMonth Date $mDay year $mYear")

        // The dialog is built on each tap, so it opens on whatever mYear, mMonth and mDay hold at
        // that moment.
        getView()!!.findViewById<MediumEditText>(R.id.edstartbusinessdate)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Pads to two digits: month index 2 becomes 3 after the +1 and is written as "03",
                // and day 7 as "07".
                val formatter = DecimalFormat("00")

                val datePickerDialog = DatePickerDialog(context!!, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    val month = formatter.format((monthOfYear + 1).toDouble())
                    val day = formatter.format(dayOfMonth.toDouble())
                    // Shown as "d - MM - yyyy", sent to the server as "yyyy-MM-dd"
                    getView()!!.findViewById<MediumEditText>(R.id.edstartbusinessdate)!!.setText("" + dayOfMonth + " - " + month + " - " + year)
                    MyLog.e(TAG,"OnDateSetListener :Date $year-$month-$day")

                    businrsstStartDate = "" + year + "-" + month + "-" + day
                }, mYear, mMonth, mDay)
                // Capping at the current time keeps future days unselectable.
                val datePicker = datePickerDialog!!.getDatePicker()
                datePicker.setMaxDate(System.currentTimeMillis())
                datePickerDialog.show()
            }
        })

        // afterTextChanged also fires for the setText calls made by the load response, so
        // programmatic fills update the stored value as well.
        getView()!!.findViewById<MediumEditText>(R.id.edemployee)!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                employees_count = getView()!!.findViewById<MediumEditText>(R.id.edemployee)!!.text.toString().trim()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })

        getView()!!.findViewById<MediumEditText>(R.id.edyears)!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                year_of_experience = getView()!!.findViewById<MediumEditText>(R.id.edyears)!!.text.toString().trim()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })

        // Called after all listeners are attached; showLoading inside it needs the view that
        // onViewCreated already has.
        getAdditionalInfo()



    }

    /**
     * Fetches the saved info with GET and fills the form. Returns early if the view is gone, which
     * also skips hideLoading since there is nothing left to reset.
     */
    private fun getAdditionalInfo() {
        showLoading(0)
        VolleyRequest(context, VolleyRequest.Method.GET, Constants.GETADDITIONALINFO, getAdditionalInfoParam(), 0, false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyRequestResponse: VolleyRequestResponse) {
                if (getView() == null) return
                val workDairyResponse = Gson().fromJson(volleyRequestResponse.output, GetAdditionalInfo::class.java)
                // A false status only logs the message; the form stays as it is and the spinner is
                // still hidden below.
                if (workDairyResponse.status) {
                    MyLog.e(TAG, "getAdditionalInfo : " + workDairyResponse.status)
                    // A non-empty date is parsed as yyyy-MM-dd and shown as MM-dd-yyyy; any parse
                    // failure goes to the catch, which clears the field and leaves
                    // businrsstStartDate unchanged.
                    if (workDairyResponse.data.businessStartDate.length>0){
                        try {
                            val informat = SimpleDateFormat("yyyy-MM-dd")
                            val outformat = SimpleDateFormat("MM-dd-yyyy")
                            val date = informat.parse(workDairyResponse.data.businessStartDate)
                            val output = outformat.format(date)
                            MyLog.e(TAG, "getAdditionalInfo :Date "+date.toString())
                            MyLog.e(TAG, "getAdditionalInfo :Date get "+workDairyResponse.data.businessStartDate)
                            c = Calendar.getInstance()
                            c.setTime(date)
                            // Formatting the month as MM and subtracting one gives the picker's
                            // zero-based index: "03" becomes 2, the same as Calendar.MONTH.
                            val formatter = SimpleDateFormat("MM")
                            mMonth =
                                formatter.format(c.getTime()).toInt() - 1
                            mYear = c[Calendar.YEAR]
                            mDay = c[Calendar.DAY_OF_MONTH]
                            MyLog.e(TAG, "getAdditionalInfo : month $mMonth Date $mDay year $mYear")
                            MyLog.e(TAG,"#######" + formatter.format(c.getTime()).toInt())
                            getView()!!.findViewById<MediumEditText>(R.id.edstartbusinessdate)!!.setText(output)
                            // Moves the cursor to the end of the inserted text.
                            getView()!!.findViewById<MediumEditText>(R.id.edstartbusinessdate)!!.setSelection(getView()!!.findViewById<MediumEditText>(R.id.edstartbusinessdate)!!.text.toString().length)
                            // Keeps the raw server string, already in the format the save request
                            // sends.
                            businrsstStartDate = workDairyResponse.data.businessStartDate
                        }
                        catch (e: Exception) {
                            getView()!!.findViewById<MediumEditText>(R.id.edstartbusinessdate)!!.setText("")
                            MyLog.e(TAG, "getAdditionalInfo Date format error: " + e.message)
                        }
                    }
                    else{
                        // An empty server date replaces any earlier value with empty.
                        businrsstStartDate = workDairyResponse.data.businessStartDate
                    }

                    // The employee count is written whatever its value, including 0.
                    getView()!!.findViewById<MediumEditText>(R.id.edemployee)!!.setText(workDairyResponse.data.employees.toString())
                    getView()!!.findViewById<MediumEditText>(R.id.edemployee)!!.setSelection(getView()!!.findViewById<MediumEditText>(R.id.edemployee)!!.text.toString().length)
                    employees_count = getView()!!.findViewById<MediumEditText>(R.id.edemployee)!!.text.toString().trim()
                    // Null or "0" years leave the field empty and year_of_experience as it was, so
                    // a zero shows as blank.
                    if(workDairyResponse.data.yearOfExperience!=null ){
                        if(workDairyResponse.data.yearOfExperience!="0"){
                            getView()!!.findViewById<MediumEditText>(R.id.edyears)!!.setText(workDairyResponse.data.yearOfExperience)
                            getView()!!.findViewById<MediumEditText>(R.id.edyears)!!.setSelection(getView()!!.findViewById<MediumEditText>(R.id.edyears)!!.text.toString().length)
                            year_of_experience = getView()!!.findViewById<MediumEditText>(R.id.edyears)!!.text.toString().trim()
                        }
                    }

                } else {
                    MyLog.d(TAG, "status false : " + workDairyResponse.message)
                }
                hideLoading()
            }

            // Hides the spinner, then picks a message by error type; auth failures and all other
            // errors share the generic text. The catch swallows anything thrown while building the
            // message, such as reading resources after the fragment has detached.
            override fun getVolleyRequestError(error: VolleyError, tag: Int, errorType: VolleyRequest.ErrorType, responseData: String) {
                hideLoading()
                try {
                    if (errorType == VolleyRequest.ErrorType.NoConnectionError) {
                        Constants.showSnackBarToast(rootview,
                                resources.getString(R.string.please_check_internet))
                    } else if (errorType == VolleyRequest.ErrorType.AuthFailureError) {
                        Constants.showSnackBarToast(rootview,
                                resources.getString(R.string.toast_something_wrong))
                    } else {
                        Constants.showSnackBarToast(rootview,
                                resources.getString(R.string.toast_something_wrong))
                    }
                } catch (e: Exception) {
                }
            }
        }).call()
    }

    /**
     * Empty map: the GET carries no parameters.
     */
    private fun getAdditionalInfoParam(): Map<String, String>? {
        val params: MutableMap<String, String> = HashMap()

        return params
    }

    /**
     * Saves the form. The check below blocks only when all three values are empty; otherwise all
     * three are posted, with empty ones as "". For example, a lone employee count of 5 sends an
     * empty date and empty years.
     */
    private fun addAdditionalInfo() {

        MyLog.e(TAG,"Date $businrsstStartDate")

        if(businrsstStartDate.length ==0 && employees_count.length ==0  && year_of_experience.length ==0 ){
            Constants.showSnackBarToast(rootview, "Please add any one field")
            return
        }

        // Type 1 keeps the form visible and swaps only the save button for the second spinner.
        showLoading(1)
        VolleyRequest(context, VolleyRequest.Method.POST, Constants.ADDADDITIONALINFO, getAdditionalParam(), 0, false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyRequestResponse: VolleyRequestResponse) {
                // Guards on the activity rather than the view, since success needs the activity
                // for setResult and back navigation.
                if (activity == null) return
                val workDairyResponse = Gson().fromJson(volleyRequestResponse.output, CommonResponce::class.java)
                if (workDairyResponse.status) {
                    MyLog.e(TAG, workDairyResponse.message)
                    Constants.showToast(context, workDairyResponse.message)
                    // Reports success with RESULT_OK, passing back the activity's own launch
                    // intent, then closes through back navigation.
                    activity!!.setResult(Activity.RESULT_OK, activity!!.intent)
                    activity!!.onBackPressed()

                } else {
                    // A server rejection shows its message and keeps the form open for another
                    // try.
                    Constants.showSnackBarToast(rootview,
                            workDairyResponse.message)
                }
                hideLoading()
            }

            override fun getVolleyRequestError(error: VolleyError, tag: Int, errorType: VolleyRequest.ErrorType, responseData: String) {
                hideLoading()
                try {
                    if (errorType == VolleyRequest.ErrorType.NoConnectionError) {
                        Constants.showSnackBarToast(rootview,
                                resources.getString(R.string.please_check_internet))
                    } else if (errorType == VolleyRequest.ErrorType.AuthFailureError) {
                        Constants.showSnackBarToast(rootview,
                                resources.getString(R.string.toast_something_wrong))
                    } else {
                        Constants.showSnackBarToast(rootview,
                                resources.getString(R.string.toast_something_wrong))
                    }
                } catch (e: Exception) {
                }
            }
        }).call()
    }

    /**
     * Builds the POST body from the stored properties, not from the views.
     */
    private fun getAdditionalParam(): Map<String, String>? {
        val params: MutableMap<String, String> = HashMap()
        params["business_start_date"] = businrsstStartDate
        params["employees"] = employees_count
        params["year_of_experience"] = year_of_experience

        MyLog.d(TAG, "getAdditionalParam : $params")
        return params
    }

    /**
     * Type 0 hides the whole form group behind the main spinner for the initial load; any other
     * value hides only the save button, as INVISIBLE so the layout keeps its space. Needs a live
     * view, since getView is dereferenced without a check.
     */
    fun showLoading(Type: Int) {
        MyLog.e(TAG, "showLoading")

        if(Type == 0)
        {
            getView()!!.findViewById<Group>(R.id.group)!!.visibility = View.GONE
            getView()!!.findViewById<AVLoadingIndicatorView>(R.id.avLoadingView)!!.visibility = View.VISIBLE
        }
        else
        {
            getView()!!.findViewById<MediumTextView>(R.id.tvsave)!!.visibility = View.INVISIBLE
            getView()!!.findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2)!!.visibility = View.VISIBLE
        }
    }

    fun hideLoading() {
        MyLog.e(TAG, "hideLoading")
        // Callbacks can arrive after the view is destroyed; this check makes the reset do nothing
        // then.
        if (getView() == null) return

        // Restores both loading states at once, so it needs no type argument.
        getView()!!.findViewById<Group>(R.id.group)!!.visibility = View.VISIBLE
        getView()!!.findViewById<AVLoadingIndicatorView>(R.id.avLoadingView)!!.visibility = View.GONE
        getView()!!.findViewById<MediumTextView>(R.id.tvsave)!!.visibility = View.VISIBLE
        getView()!!.findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2)!!.visibility = View.GONE
    }

    /**
     * Date the picker opens on, with mMonth zero-based as DatePickerDialog expects.
     */
    var mDay: Int = 0
    var mMonth: Int = 0
    var mYear: Int = 0

    /**
     * Standalone dialog form of the date picker that always starts on today's date.
     */
    inner class SelectDateFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Use the current date as the default date in the picker
            val c = Calendar.getInstance()
            val year = c.get(Calendar.YEAR)
            val month = c.get(Calendar.MONTH)
            val day = c.get(Calendar.DAY_OF_MONTH)

            // Create a new instance of DatePickerDialog and return it
            return DatePickerDialog(activity!!, this, year, month, day)
        }

        /**
         * Converts the picker's zero-based month to one-based before display: index 0 becomes 1.
         */
        override fun onDateSet(view: DatePicker, yy: Int, mm: Int, dd: Int) {
            populateSetDate(yy, mm + 1, dd)
        }

        private fun populateSetDate(year: Int, month: Int, day: Int) {
            MyLog.e(TAG, "populateSetDate $day-$month-$year")
            // Writes day-month-year without zero padding, so month 3 appears as "3", and does not
            // set businrsstStartDate.
            getView()!!.findViewById<MediumEditText>(R.id.edstartbusinessdate)!!.setText("$day-$month-$year")
        }
    }
}
