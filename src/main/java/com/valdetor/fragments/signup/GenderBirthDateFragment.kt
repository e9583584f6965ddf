/*
 * Runs one signup step that collects a birth date and gender and writes both into the `draft` of
 * the hosting `SignupActivity`; every cast assumes that host. The date field's text drives two
 * things through text watchers: the check icon next to the field, and the enabled or disabled
 * background of the continue button via `isvalid`. Continue moves on to `OwnBusinessFragment` once
 * a date is present. `registerUser` posts the draft fields built by `getRegisterUserParam`, and on
 * success stores the returned profile in `Pref` and opens `SignupDetailActivity`. `showLoading`
 * and `hideLoading` bracket that request.
 */
package com.valdetor.fragments.signup

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.fragment.app.Fragment

import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.SignupActivity
import com.valdetor.SignupDetailActivity
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.register.Register
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView

import java.text.DecimalFormat
import java.util.Calendar
import java.util.GregorianCalendar

class GenderBirthDateFragment : Fragment() {

    companion object {
        fun newInstance():GenderBirthDateFragment {
            return GenderBirthDateFragment()
        }
    }

    /**
     * Set in `onCreateView` and used as the anchor view for snackbars, including inside network
     * callbacks.
     */
    lateinit var rootview: View
    private val TAG = javaClass.simpleName
    /**
     * Start as today's date when the fragment is created; each picked date replaces them, so the
     * picker reopens on the last choice.
     */
    var c = Calendar.getInstance()
    var mYear = c.get(Calendar.YEAR)
    var mMonth = c.get(Calendar.MONTH)
    var mDay = c.get(Calendar.DAY_OF_MONTH)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootview =
            inflater.inflate(R.layout.fragment_dateofbirth_gender_register, container, false)
        return rootview
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.imgclose).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                activity?.onBackPressed()
            }
        })

        // Runs once before any text change, so the button starts with the disabled background
        // while the date is empty.
        isvalid()
        requireView().findViewById<MediumTextView>(R.id.tvDate).addTextChangedListener(object :TextWatcher{
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length>0){
                    requireView().findViewById<MediumTextView>(R.id.tvDate).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.correct_svg_icon, 0)
                }else{
                    requireView().findViewById<MediumTextView>(R.id.tvDate).setCompoundDrawablesWithIntrinsicBounds(0, 0,0, 0)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        })
        requireView().findViewById<MediumTextView>(R.id.tvDate).addTextChangedListener(object :TextWatcher{
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Picked dates are set as text like "05 - 03 - 2000" (14 characters), so they pass
                // both this check and the non-empty check above.
                if (s.length>=6){
                    requireView().findViewById<MediumTextView>(R.id.tvDate).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.correct_svg_icon, 0)
                }else{
                    requireView().findViewById<MediumTextView>(R.id.tvDate).setCompoundDrawablesWithIntrinsicBounds(0, 0,0, 0)
                }
                // Recomputes the button background after each change to the date text.
                isvalid()
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        })
        requireView().findViewById<MediumTextView>(R.id.tvDate).setOnClickListener {

            // Latest selectable birth date is 18 years ago
            val calendar = GregorianCalendar()
            calendar.add(Calendar.YEAR, -18);

            // Pads to two digits, so day 5 becomes "05" and month index 2 becomes "03".
            val df = DecimalFormat("00")
            val listener = DatePickerDialog.OnDateSetListener {
                    view, year, monthOfYear, dayOfMonth ->
                val mon = df.format(monthOfYear + 1.toDouble())
                val day = df.format(dayOfMonth.toDouble())

                mYear = year
                // DatePickerDialog expects a zero-based month
                mMonth = monthOfYear
                // Parses the padded text back, so "05" becomes 5 for the next opening of the
                // picker.
                mDay = day.toInt()
                // The field shows the date day first, while the draft gets year-month-day, for
                // example "2000-03-05", from the later of the two assignments below; that draft
                // value is what `getRegisterUserParam` sends as "dob".
                requireView().findViewById<MediumTextView>(R.id.tvDate).text = "$day - $mon - $year"
                (activity as SignupActivity).draft.dob= "$mon-$day-$year"
                (activity as SignupActivity).draft.dob= "$year-$mon-$day"
            }
            // `context!!` throws if the fragment is detached; this code runs only from a click
            // while the view exists.
            val datePickerDialog = DatePickerDialog(
                context!!,
                listener,
                mYear,
                mMonth,
                mDay
            )
            datePickerDialog.datePicker.maxDate = calendar.timeInMillis
            datePickerDialog.show()
        }
        requireView().findViewById<MediumTextView>(R.id.tvSignUp).setOnClickListener {
            // Only the date text controls navigation; gender is not checked here.
            if (requireView().findViewById<MediumTextView>(R.id.tvDate).text.toString().trim().isEmpty()){
                Constants.showSnackBarToast(rootview,"Please enter date of birth.")
            } else {
                val fragmentDetail: Fragment = OwnBusinessFragment.newInstance()
                (activity as SignupActivity).addFragmentToActivity(fragmentDetail)
            }
        }

        // Stores the trimmed, lower-cased label of the checked button, so "Male" becomes "male";
        // `draft.gender` is written only when the checked button changes.
        requireView().findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { group, checkedId ->
            val radiobutton = rootview.findViewById<View>(checkedId) as RadioButton
            (activity as SignupActivity).draft.gender =radiobutton.text.toString().trim().toLowerCase()
        }

    }

    /**
     * Returns true when the trimmed date text is non-empty, and swaps the continue button's
     * background to match.
     */
    private fun isvalid():Boolean{
        if (requireView().findViewById<MediumTextView>(R.id.tvDate).text.toString().trim().isEmpty()){
            requireView().findViewById<MediumTextView>(R.id.tvSignUp).setBackgroundResource(R.drawable.disable_gradient_button_shape)
            return false
        }else{
            requireView().findViewById<MediumTextView>(R.id.tvSignUp).setBackgroundResource(R.drawable.gradient_button_shape)
            return true
        }
    }

    /**
     * Hides the button behind the loading indicator, then posts the registration fields; the
     * result arrives in one of the two `VolleyInterface` callbacks.
     */
    private fun registerUser() {
        showLoading()
        VolleyRequest(context, VolleyRequest.Method.POST, Constants.REGISTER, getRegisterUserParam(), 0, false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                // Parses the raw response into `Register`; its `status` flag chooses between
                // storing the session and showing the server's message.
                val register: Register = Gson().fromJson(volleyResponse.output, Register::class.java)
                if (register.status) {
                    MyLog.e(TAG,"registerUser : ${register.status}")
                    // Marks the user as logged in and stores the token and profile fields from the
                    // response in the shared preference file.
                    Pref.setValue(context!!, Constants.ISLOGIN,"1", Constants.PREF_FILE)
                    Pref.setValue(context!!, Constants.TOKEN,register.token, Constants.PREF_FILE)
                    Pref.setValue(context!!, Constants.ID,register.data.id.toInt().toString(), Constants.PREF_FILE)
                    Pref.setValue(context!!, Constants.FIRST_NAME,register.data.firstName, Constants.PREF_FILE)
                    Pref.setValue(context!!, Constants.LAST_NAME,register.data.lastName, Constants.PREF_FILE)
                    Pref.setValue(context!!, Constants.BIRTH_DATE,register.data.dob, Constants.PREF_FILE)
                    Pref.setValue(context!!, Constants.GENDER,register.data.gender, Constants.PREF_FILE)
                    // `phone` and `image` may be null in the response and are stored only when
                    // present.
                    if (register.data.phone != null) {
                        Pref.setValue(context!!, Constants.NUMBER,register.data.phone, Constants.PREF_FILE)
                    }
                    Pref.setValue(context!!, Constants.EMAIL,register.data.email, Constants.PREF_FILE)
                    // The password comes from the local draft, not from the response.
                    Pref.setValue(context!!, Constants.PASSWORD,(activity as SignupActivity).draft.password, Constants.PREF_FILE)
                    if (register.data.image != null) {
                        Pref.setValue(context!!, Constants.IMAGE,register.data.image, Constants.PREF_FILE)
                    }
                    // Finishing the host after starting the detail screen removes the signup
                    // screens from the back stack.
                    startActivity(Intent(activity, SignupDetailActivity::class.java))
                    activity!!.finish()
                } else {
                    Constants.showSnackBarToast(rootview,register.message)
                }
                hideLoading()
            }

            // Hides the loader first, then maps the error type to a message: no connection gets
            // the internet hint, and every other type gets the generic text.
            override fun getVolleyRequestError(error: VolleyError, tag: Int, errorType: VolleyRequest.ErrorType, message: String) {
                MyLog.e(TAG, "error : $message")
                hideLoading()
                // `resources` throws if the fragment is no longer attached; the catch discards
                // that case.
                try {
                    if (errorType == VolleyRequest.ErrorType.NoConnectionError) {
                        Constants.showSnackBarToast(rootview,resources.getString(R.string.please_check_internet))
                    } else if (errorType ==VolleyRequest. ErrorType.AuthFailureError) {
                        Constants.showSnackBarToast(rootview,resources.getString(R.string.toast_something_wrong))
                    } else {
                        Constants.showSnackBarToast(rootview,resources.getString(R.string.toast_something_wrong))
                    }
                } catch (err: Exception) {
                }
            }
        }).call()
    }
    /**
     * Builds the POST body from the draft; `phone` is always sent as an empty string.
     */
    private fun getRegisterUserParam(): Map<String,String?>? {
        val registerParams = HashMap<String, String>()
        registerParams.put("first_name", (activity as SignupActivity).draft.fname)
        registerParams.put("last_name", (activity as SignupActivity).draft.lname)
        registerParams.put("email", (activity as SignupActivity).draft.email)
        registerParams.put("password", (activity as SignupActivity).draft.password)
        registerParams.put("dob", (activity as SignupActivity).draft.dob)
        registerParams.put("gender", (activity as SignupActivity).draft.gender)
        registerParams.put("phone", "")
        // Logs every field except the password.
        MyLog.e(TAG, "data : ${registerParams.filterKeys { it != "password" }} ")
        return registerParams
    }
    /**
     * Fetches the Firebase instance token asynchronously; on failure it only logs, and on success
     * it stores the token under `FCM_TOKEN`.
     */
    private fun getFirebaseToken() {
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    MyLog.w(TAG, "getInstanceId failed" + task.exception)
                    return@OnCompleteListener
                }
                val token = task.result!!.token
                MyLog.e(TAG, "&&&&& &&&&& getFirebaseToken onComplete, token: $token")
                Pref.setValue(context!!, Constants.FCM_TOKEN,token, Constants.PREF_FILE)
            })
    }
    /**
     * On API 23 and above, sets the light-status-bar flag (dark icons) and makes the status bar
     * transparent; older versions are left unchanged.
     */
    fun setLightStatusBar(view: View, activity: Activity) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            view.systemUiVisibility = view.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            val window: Window = activity.getWindow()
            window.statusBarColor = Color.TRANSPARENT
        }
    }
    /**
     * Uses INVISIBLE rather than GONE, so the button keeps its space and the layout does not shift
     * while loading.
     */
    fun showLoading() {
        requireView().findViewById<MediumTextView>(R.id.tvSignUp).visibility = View.INVISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.VISIBLE
    }
    fun hideLoading() {
        requireView().findViewById<MediumTextView>(R.id.tvSignUp).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.INVISIBLE
    }
}
