/*
 * Lets the user say whether the business has a phone and, if so, pick a dialing code, enter a
 * ten-digit number, confirm it with an SMS code through Firebase phone auth, and post it to the
 * server. On view creation the fragment loads a bundled country-code list, wires the yes/no,
 * verify and save controls, then fetches the saved phone with a GET and fills the fields. The
 * verify button has two stages keyed on mVerificationId: empty means request an SMS code,
 * non-empty means check the typed code, and any edit to the number resets it to empty. A
 * successful code check signs in, signs straight out and calls addPhone, which posts phoneNumber,
 * countryCode and phonestatus and closes the screen with RESULT_OK. showLoading and hideLoading
 * take a mode number that picks which spinner and buttons to toggle.
 */
package com.valdetor.fragments.publishbusiness

import android.app.Activity.RESULT_OK
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.model.CommonResponce
import com.valdetor.model.CountryCodeDBO
import com.valdetor.model.getBusinessPhone.GetBusinessPhone
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.auth.PhoneAuthProvider.ForceResendingToken
import com.google.firebase.auth.PhoneAuthProvider.OnVerificationStateChangedCallbacks
import com.google.gson.Gson
import com.poovam.pinedittextfield.PinField

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.country_code_dialog_layout.view.*
import kotlinx.android.synthetic.main.fragment_contact_info.*

import org.json.JSONObject

class ContactInfoFragment : Fragment() {

    val TAG: String = this.javaClass.simpleName
    lateinit var mAlertDialog: AlertDialog
    /**
     * Country list shown in the picker dialog; showCountryCode fills it and the dialog adapter
     * reads it by index.
     */
    var arrayList: ArrayList<CountryCodeDBO> = ArrayList()
    /**
     * addPhone refuses to save a number only while this is false; it starts true and is set true
     * again after a successful code sign-in or when the server holds no phone.
     */
    var verifystatus : Boolean = true
    /**
     * 1 when the "yes" row is chosen, 0 for "no"; sent as have_phone, and 0 makes addPhone skip
     * every number check.
     */
    var phonestatus : Int = 1

    companion object {
        /**
         * Takes no arguments, so the screen's state comes only from the server fetch in
         * onViewCreated.
         */
        fun newInstance(): ContactInfoFragment {
            return ContactInfoFragment()
        }
    }

    /**
     * Empty until Firebase calls onCodeSent; whether it is empty decides what the verify button
     * does.
     */
    private var mVerificationId = ""
    /**
     * Stored alongside the verification id when a code is sent.
     */
    private var mResendToken: PhoneAuthProvider.ForceResendingToken? = null
    private var mAuth: FirebaseAuth? = null
    lateinit var rootview: View
    /**
     * Dialing prefix joined to the number when requesting a code and posted as dialing_code;
     * replaced by the server value or a dialog pick.
     */
    var countryCode = "+1"
    /**
     * Trimmed text of the number field, kept in step by the text watcher; this is what addPhone
     * checks and posts.
     */
    var phoneNumber = ""


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflated with attachToRoot false because the fragment manager attaches it; the view is
        // kept as the snackbar anchor for async callbacks.
        rootview = inflater.inflate(R.layout.fragment_contact_info, container, false)

        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Parsed first so the list is ready before the country field can open the picker.
        showCountryCode()
        tvsave.setOnClickListener {
            addPhone()
        }
        imgclose.setOnClickListener {
            activity!!.onBackPressed()
        }
        edcountry.setOnClickListener {
            openDialogForCountryCode()
        }

        // Choosing "yes" shows the phone group and sets phonestatus to 1, so a later save
        // validates the number.
        clyes.setOnClickListener {
            rbyes.isChecked = true
            rbno.isChecked = false
            groupphone.visibility = View.VISIBLE
            phonestatus = 1
        }

        // Choosing "no" hides all phone and code controls and empties both the field and
        // phoneNumber, so a save posts an empty number with have_phone 0.
        clno.setOnClickListener {
            rbno.isChecked = true
            rbyes.isChecked = false
            groupphone.visibility = View.GONE
            tvverifyotp.visibility = View.GONE
            groupotp.visibility = View.GONE
            ednumber.text.clear()
            phonestatus = 0
            phoneNumber = ""
        }

        // Any edit to the number, including programmatic setText and clear, drops the pending
        // verification: the id is emptied so the verify button returns to its send stage, and the
        // typed code is cleared and hidden.
        ednumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                phoneNumber = ednumber.text.toString().trim()
                mVerificationId = ""
                otpedt.text!!.clear()
                groupotp.visibility = View.GONE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        // Does nothing while the number is blank; otherwise sends a code on first tap and checks
        // the typed code once an id exists.
        tvverifyotp.setOnClickListener {
            if (ednumber.text.toString().trim().isNotEmpty()) {
                if (mVerificationId.isEmpty()) {
                    var code = countryCode
                    var number = ednumber.text.toString().trim()
                    sendVerificationCode(code, number)
                } else {
                    // An empty code box only shows a prompt; no credential is built.
                    if (otpedt.text.toString().isNotEmpty()) {
                        verifyPhoneNumberWithCode(mVerificationId, otpedt.text.toString())
                    } else {
                        Constants.showSnackBarToast(
                            view,
                            getString(R.string.please_enter_otp)
                        )
                    }
                }
            }
        }
        // Returning true just accepts the full pin; verification still waits for the verify
        // button.
        otpedt.setOnTextCompleteListener(object : PinField.OnTextCompleteListener {
            override fun onTextComplete(enteredText: String): Boolean {
                return true
            } // end onTextComplete
        })
        // Runs last so the listeners above are in place when the fetched values are written into
        // the fields.
        getBusinessPhone()
    }

    /**
     * Builds the full number by plain joining, e.g. "+1" and "5551234567" give "+15551234567";
     * Firebase waits up to 60 seconds for auto-retrieval and reports to mCallbacks.
     */
    private fun sendVerificationCode(countryCode: String, mobile: String) {
        showLoading(1)
        val phoneNumber = countryCode + mobile
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, activity!!, mCallbacks)
    }

    /**
     * Receives the outcome of verifyPhoneNumber; each branch clears the verify spinner.
     */
    var mCallbacks: OnVerificationStateChangedCallbacks = object : OnVerificationStateChangedCallbacks() {
        // Fires when Firebase verifies without the user typing; it only copies the SMS code into
        // the code box, and the user still taps verify to sign in.
        override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {
            try {
                val smsCode = phoneAuthCredential.smsCode
                MyLog.e(TAG, "onVerificationCompleted")
                otpedt.setText(smsCode)
                hideLoading(1)
            } catch (e: Exception) {
                MyLog.e(TAG, e.message.toString())
            }
        }

        // Maps the Firebase failure type to a message: bad number format, request quota, or a
        // generic retry toast.
        override fun onVerificationFailed(e: FirebaseException) {
            MyLog.e(TAG, "onVerificationFailed : " + e.message)
            hideLoading(1)
            if (e is FirebaseAuthInvalidCredentialsException) {
                Constants.showSnackBarToast(rootview, "Invalid phone number.")
            } else if (e is FirebaseTooManyRequestsException) {
                Constants.showSnackBarToast(rootview, "Quota exceeded.")
            } else {
                Toast.makeText(activity, resources.getString(R.string.try_again), Toast.LENGTH_SHORT).show()
            }
        }

        // Saving the id moves the verify button to its check stage; the code box is shown and the
        // number group hidden so the number cannot be edited mid-check.
        override fun onCodeSent(verificationId: String, forceResendingToken: ForceResendingToken) {
            super.onCodeSent(verificationId, forceResendingToken)
            MyLog.e(TAG, "onCodeSent ")
            hideLoading(1)
            mVerificationId = verificationId
            mResendToken = forceResendingToken
            groupotp.visibility = View.VISIBLE
            groupphone.visibility = View.GONE
        }
    }

    /**
     * call on getting otp.
     *
     * @param verificationId
     * @param code
     */
    private fun verifyPhoneNumberWithCode(verificationId: String, code: String) {
        try {
            // Pairs the stored id with the typed code; a failure here is only logged.
            val credential = PhoneAuthProvider.getCredential(verificationId, code)
            signInWithPhoneAuthCredential(credential)
        } catch (e: Exception) {
            MyLog.e(TAG, activity.toString())
        }
    }

    /**
     * call from verify otp authentication method.
     *
     * @param credential PhoneAuthCredential from otp.
     */
    private fun signInWithPhoneAuthCredential(credential: PhoneAuthCredential) {
        showLoading(1)
        mAuth = FirebaseAuth.getInstance()
        MyLog.d(TAG, "signInWithPhoneAuthCredential() called")
        try {
            // Binding the listener to the activity lets Firebase drop it when the activity stops,
            // so the callback does not touch a stopped screen.
            mAuth?.signInWithCredential(credential)?.addOnCompleteListener(activity!!) { task ->
                if (task.isSuccessful) {
                    MyLog.d(TAG, "signInWithCredential:success")
                    // Signing in only proves the user owns the number; the session is ended at
                    // once so no Firebase user is left signed in.
                    FirebaseAuth.getInstance().signOut()
                    tvverifyotp.visibility = View.INVISIBLE
                    verifystatus= true
                    // Saves straight away once the number is confirmed.
                    addPhone()
                } else {
                    MyLog.w(TAG, "signInWithCredential:failure " + task.exception)
                    // Only a wrong-code failure shows a message; other failures are just logged.
                    if (task.exception is FirebaseAuthInvalidCredentialsException) {
                        Constants.showSnackBarToast(
                            rootview,
                            getString(R.string.invalid_otp)
                        )
                    }
                }
                // Runs for both outcomes so the verify spinner always clears.
                hideLoading(1)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    private fun getBusinessPhone() {
        showLoading(0)
        // Loads the saved phone; the parameter map is empty, so the request carries no fields.
        VolleyRequest(
            context,
            VolleyRequest.Method.GET,
            Constants.GETBUSINESSPHONE,
            getBusinessPhoneParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyRequestResponse: VolleyRequestResponse) {
                    // The body is parsed with Gson into GetBusinessPhone, and its status flag
                    // decides whether the fields are filled.
                    val response = Gson().fromJson(volleyRequestResponse.output, GetBusinessPhone::class.java)//get Response.
                    if (response.status) {
                        MyLog.e(TAG, "getBusinessPhone : " + response.status)
                        // An empty server dialing code leaves the field's current text, and
                        // countryCode is read back from the field either way.
                        if (response.data.getDialingCode().length > 0) {
                            edcountry.setText(response.data.getDialingCode())
                        }
                        countryCode = edcountry.text.toString().trim()
                        // Setting the text fires the watcher, which also resets any verification
                        // state.
                        ednumber.setText(response.data.getBusinessPhone())
                        // Puts the cursor after the last digit.
                        ednumber.setSelection(ednumber.text.toString().length)
                        phoneNumber = ednumber.text.toString().trim()
                        if (response.data.getBusinessPhone().isEmpty()){
                            verifystatus = true
                        }
                         // An empty saved number selects the "no" state and hides the phone
                         // controls; otherwise "yes" is selected with the phone group visible.
                         if (ednumber.text.toString().isEmpty()){
                                     phonestatus = 0
                                     rbno.isChecked = true
                                     rbyes.isChecked = false
                                     groupphone.visibility = View.GONE
                                     tvverifyotp.visibility = View.GONE
                         } else {
                             phonestatus = 1
                            rbyes.isChecked = true
                            rbno.isChecked = false
                            groupphone.visibility = View.VISIBLE
                        }

                    } else {
                        MyLog.d(TAG, "status false : " + response.message)
                    }
                    // Mode 0 also sets the verify button to GONE; mode 1 leaves its visibility as
                    // it is.
                    if (ednumber.text.toString().isEmpty()){
                        hideLoading(0)
                    } else {
                        hideLoading(1)
                    }
                }

                override fun getVolleyRequestError(
                    volleyError: VolleyError,
                    responseCode: Int,
                    errorType: VolleyRequest.ErrorType,
                    message: String
                ) {
                    hideLoading(1)
                    // Exceptions here, such as reading resources after the fragment has detached,
                    // are swallowed so a late error callback cannot crash the app.
                    try {
                        if (errorType == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )

                        } else if (errorType == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        } else {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        }
                    } catch (e: Exception) {
                    }
                }
            }).call()
    }

    /**
     * Builds the body for the phone fetch, which sends no fields.
     */
    private fun getBusinessPhoneParam(): Map<String, String> {
        val param: MutableMap<String, String> = HashMap()
        return param
    }

    /**
     * With "yes" selected the number must be non-empty, exactly ten characters after trimming
     * ("555123456" fails at nine) and verified; with "no" selected it posts straight away. Called
     * by the save button and after a successful code sign-in.
     */
    fun addPhone(){
        if (phonestatus == 0 ){
            //nothing
        } else {
            if (phoneNumber.isEmpty()) {
                Constants.showSnackBarToast(rootview, "Please Add Phone Number")
                return
            }
            if (phoneNumber.trim().length != 10) {
                Constants.showSnackBarToast(rootview, "Not a valid number")
                return
            }
            if (!verifystatus){
                Constants.showSnackBarToast(rootview, "Please Verify phone number")
                return
            }
        }
            // Mode 3 hides the save button and shows the save spinner while the post runs.
            showLoading(3)
        VolleyRequest(
            context,
            VolleyRequest.Method.POST,
            Constants.ADDBUSINESSPHONE,
            getaddPhoneParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyRequestResponse: VolleyRequestResponse) {
                    val response = Gson().fromJson(volleyRequestResponse.output, CommonResponce::class.java)//get Response.
                    if (response.status) {//check status if true then get data and parse.
                        MyLog.e(TAG, response.message)
                        Constants.showToast(context, response.message)
                        // Returns RESULT_OK with the activity's own launching intent as data, then
                        // closes the screen.
                        activity!!.setResult(RESULT_OK, activity!!.intent)
                        activity!!.onBackPressed()
                    } else {
                        Constants.showSnackBarToast(
                            rootview,
                            response.message
                        )
                    }
                    // Clears the main and verify spinners and shows the save button again,
                    // whatever the server answered.
                    hideLoading(0)
                }

                override fun getVolleyRequestError(
                    volleyError: VolleyError,
                    responseCode: Int,
                    errorType: VolleyRequest.ErrorType,
                    message: String
                ) {
                    // Same cleanup on network failure so the save button comes back.
                    hideLoading(0)
                    // A connection error gets its own message; auth and all other errors share a
                    // generic one.
                    try {
                        if (errorType == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (errorType == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        } else {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        }
                    } catch (e: Exception) {
                    }
                }
            }).call()
    }

    /**
     * Builds the save body, e.g. countryCode "+1", phoneNumber "5551234567" and phonestatus 1 give
     * business_phone=5551234567, dialing_code=+1, have_phone=1.
     */
    private fun getaddPhoneParam(): Map<String, String> {
        val param: MutableMap<String, String> = HashMap()
        param["business_phone"] = phoneNumber
        param["dialing_code"] = countryCode
        param["have_phone"] = phonestatus.toString()
        MyLog.d(TAG, "getaddPhoneParam : $param")
        return param
    }


    /**
     * Mode 0 is the initial fetch: it hides the status group and verify button and shows the main
     * spinner. Mode 3 is save. Any other value is the verify flow, which shows the second spinner
     * and makes the button invisible so the layout keeps its space.
     */
    fun showLoading(status : Int) {
        when (status) {
            0 -> {
                MyLog.e(TAG, "showLoading 0")
                groupstatus.visibility = View.GONE
                tvverifyotp.visibility = View.GONE
                avLoadingView.visibility = View.VISIBLE
            }
            3 ->{
                MyLog.e(TAG, "showLoading save")
                tvsave.visibility = View.INVISIBLE
                avLoadingView3.visibility = View.VISIBLE
            }
            else ->{
                MyLog.e(TAG, "showLoading 1")
                avLoadingView2.visibility = View.VISIBLE
                tvverifyotp.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Hides the main and verify spinners and shows the status group and save button; mode 0 also
     * sets the verify button to GONE.
     */
    fun hideLoading(status : Int) {
        MyLog.e(TAG, "hideLoading ")
        if (status == 0) {
            tvverifyotp.visibility = View.GONE
        }
        groupstatus.visibility = View.VISIBLE
        avLoadingView.visibility = View.GONE
        avLoadingView2.visibility = View.GONE
        tvsave.visibility = View.VISIBLE
    }

    /**
     * Parses the country code list from the raw JSON resource.
     */
    private fun showCountryCode() {
        // Copies the raw resource byte by byte into memory, then decodes the whole buffer as one
        // string.
        val inputStream = resources.openRawResource(R.raw.country_code)
        val byteArrayOutputStream = ByteArrayOutputStream()
        var i: Int
        try {
            i = inputStream.read()
            while (i != -1) {
                byteArrayOutputStream.write(i)
                i = inputStream.read()
            }
            inputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        MyLog.v("Text GetEstimationData", byteArrayOutputStream.toString())
        try {
            // Expects an object whose "countryCodes" array holds objects with dialling_code,
            // country_name and country_code. If the outer parse fails the old list stays; a
            // failure mid-loop keeps the entries already added.
            val jsonArray = JSONObject(byteArrayOutputStream.toString()).getJSONArray("countryCodes")
            arrayList = ArrayList()
            for (j in 0 until jsonArray.length()) {
                val countryCode = jsonArray.getJSONObject(j).getString("dialling_code")
                val countryName = jsonArray.getJSONObject(j).getString("country_name")
                val countryCodes = jsonArray.getJSONObject(j).getString("country_code")
                arrayList.add(CountryCodeDBO(countryCode, countryName, countryCodes))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Dialog for selecting a country code
     */
    private fun openDialogForCountryCode() {
        try {
            // A fresh dialog is built on every open and stored in mAlertDialog so a row click can
            // dismiss it.
            val builder = AlertDialog.Builder(context)
            val inflater = layoutInflater
            val dialogView = inflater.inflate(R.layout.country_code_dialog_layout, null)
            builder.setView(dialogView)
            dialogView.tvTitle.text = getString(R.string.select_country_code)
            // The adapter reads the fragment's list directly, so it shows whatever showCountryCode
            // last produced.
            val adapter = CustomCountryCodeDialogAdapter(context!!, arrayList)
            val mLayoutManager: RecyclerView.LayoutManager? = LinearLayoutManager(context)
            dialogView.mRecyclerView.layoutManager = mLayoutManager
            dialogView.mRecyclerView.itemAnimator = DefaultItemAnimator()
            dialogView.mRecyclerView.adapter = adapter
            mAlertDialog = builder.create()
            mAlertDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Declared inner so row clicks can write the fragment's countryCode and country field.
     */
    inner class CustomCountryCodeDialogAdapter(private val mContext: Context, val mSubCategoryDataResponseArrayList: ArrayList<CountryCodeDBO>) : RecyclerView.Adapter<CustomCountryCodeDialogAdapter.MyViewHolder>() {
        private val TAG = CustomCountryCodeDialogAdapter::class.java.simpleName
        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * The row's root layout takes the click for the whole row.
             */
            val llMainCustom: LinearLayout = view.findViewById(R.id.llMainCustom)
            val tvName: TextView = view.findViewById(R.id.tvName)
            val tvCountryCode: TextView = view.findViewById(R.id.tvCountryCode)

        }

        // Create new views (invoked by the layout manager)
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyViewHolder {
            // Inflates one row from raw_custom_country_code without attaching it, as RecyclerView
            // requires.
            val cardView = LayoutInflater.from(viewGroup.context).inflate(R.layout.raw_custom_country_code, viewGroup, false)
            return MyViewHolder(cardView)
        }

        // Replace the contents of a view (invoked by the layout manager)
        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            holder.tvName.text = mSubCategoryDataResponseArrayList[position].name
            holder.tvCountryCode.text = mSubCategoryDataResponseArrayList[position].code
            // A pick dismisses the dialog, sets countryCode to the row's code, and shows the first
            // two letters of the name plus the code, e.g. "Canada" with "+1" becomes "Ca +1"; the
            // name must have at least two characters.
            holder.llMainCustom.setOnClickListener {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss()
                }
                countryCode = mSubCategoryDataResponseArrayList[position].code.toString()
                edcountry.setText(mSubCategoryDataResponseArrayList[position].name!!.substring(0, 2) + " " + mSubCategoryDataResponseArrayList[position].code)
            }
        }

        // Return the size of your dataset (invoked by the layout manager)
        override fun getItemCount(): Int {
            // One row per parsed country.
            return mSubCategoryDataResponseArrayList.size
        }
    }

}
