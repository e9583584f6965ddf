/*
 * Second sign-up step: it collects an email and password, checks them locally, and registers the
 * account with the server. Names, birth date and gender come from the `draft` object on the host
 * activity. The submit handler writes the email and password into that draft, then
 * `getRegisterUserParam` builds the POST body from the draft, the device id and the push token
 * that `getFirebaseToken` cached in preferences. A successful response is copied into preferences
 * and the OTP email fragment is pushed. The host must be `SplashScreenActivity`, because every
 * cast to it is unchecked and throws `ClassCastException` otherwise.
 */
package com.valdetor.fragments.splashloginregister

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.Fragment

import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.SplashScreenActivity
import com.valdetor.model.CommonResponce
import com.valdetor.model.register.Register
import com.valdetor.utils.Constants
import com.valdetor.utils.Constants.DEVICE_TYPE
import com.valdetor.utils.Constants.PRIVACY_POLICY
import com.valdetor.utils.Constants.TERMS_AND_CONDITIONS
import com.valdetor.utils.Constants.showSnackBarToast
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref.getValue
import com.valdetor.utils.Pref.setValue
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_signup_second.*

class SignupSecondFragment : Fragment() {
    // Log tag for every `MyLog` call in this class, taken from the runtime class name.
    private val TAG = javaClass.simpleName
    lateinit var rootview: View
    // State of the terms checkbox. It is flipped by the `lnprivacy` click, and the submit handler
    // refuses to call `registerUser` while it is false.
    private var checkStatus = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Kept in `rootview` so that snackbars can be anchored to it from the request callbacks.
        rootview = inflater.inflate(R.layout.fragment_signup_second, container, false)
        return rootview
    }

    // The token fetch starts first and finishes asynchronously. If the user submits before it
    // completes, the request goes out without `firebase_android_id`.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getFirebaseToken()
        initView()
        managePrivacy()
    }

    private fun initView() {
        imgclose.setOnClickListener {
            activity?.onBackPressed()
        }

        // The trimmed email and password go into the draft before validation, so the draft holds
        // them even when a check fails. The checks run in order, and the first failure shows its
        // message and returns. For example, a five-character password such as "abc12" stops at the
        // length check.
        tvsignup.setOnClickListener {
            (activity as SplashScreenActivity).draft.email = edemail.text.toString().trim()
            (activity as SplashScreenActivity).draft.password = edpassword.text.toString().trim()
            hideKeyboard(context!!, tvsignup)
            if (!isValidEmail((activity as SplashScreenActivity).draft.email)) {
                showSnackBarToast(rootview, "Enter valid email")
                return@setOnClickListener
            } else if (edpassword.text.toString().trim().length < 6) {
                showSnackBarToast(rootview, "Add atleast 6 digit password")
                return@setOnClickListener
            } else if (edconfirmpassword.text.toString().trim().length < 6) {
                showSnackBarToast(rootview, "Add atleast 6 digit password")
                return@setOnClickListener
            } else if (edpassword.text.toString() != edconfirmpassword.text.toString()) {
                showSnackBarToast(rootview, "Password and confirm password not match")
                return@setOnClickListener
            } else if (!checkStatus) {
                showSnackBarToast(rootview, "Please accept terms and conditions")
                return@setOnClickListener
            }
            registerUser()
        }


        // Each of the three watchers calls `isValid` on every keystroke, which keeps the submit
        // button's enabled state in step with the fields.
        edemail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                isValid()
            }

        })
        edpassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                isValid()
            }
        })

        edconfirmpassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                isValid()
            }
        })

        // Tapping the whole row toggles the flag and swaps the checkbox icon to match.
        lnprivacy.setOnClickListener {
            if (checkStatus) {
                imgchkadd.setImageResource(R.drawable.ic_checkbox_unchecked)
                checkStatus = false
            } else {
                checkStatus = true
                imgchkadd.setImageResource(R.drawable.ic_checkbox_gradient_checked)
            }
        }
    }

    // Makes the two phrases in the policy string resource tappable links that open the policy URLs
    // in a browser. The resource must contain "Privacy Policy" and "Terms Of Use" with exactly
    // this casing, because `indexOf` is case-sensitive here and returns -1 when a phrase is
    // missing, which `setSpan` rejects.
    private fun managePrivacy() {
        val privacyPolicy: CharSequence = getString(R.string.str_privacy_policy)
        var privacyPolicyss = SpannableStringBuilder(privacyPolicy)
        val ssClickPolicy: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Disables the tapped view briefly before the browser intent is launched.
                manageSingleClick(widget)
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_POLICY))
                startActivity(browserIntent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // The span keeps the link colour from the base draw state but drops the underline.
                ds.isUnderlineText = false
            }
        }
        val ssClickTerms: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                manageSingleClick(widget)
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(TERMS_AND_CONDITIONS))
                startActivity(browserIntent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }

        // The span covers the phrase from its first index to that index plus its length.
        // `SPAN_EXCLUSIVE_EXCLUSIVE` keeps the span from growing over text inserted at either
        // edge.
        privacyPolicyss.setSpan(ssClickPolicy, privacyPolicy.indexOf("Privacy Policy", 0, false), privacyPolicy.indexOf("Privacy Policy", 0, false) + "Privacy Policy".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        privacyPolicyss.setSpan(ssClickTerms, privacyPolicy.indexOf("Terms Of Use", 0, false), privacyPolicy.indexOf("Terms Of Use", 0, false) + "Terms Of Use".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvPrivacy.setText(privacyPolicyss)
        // Without `LinkMovementMethod`, the `TextView` does not route touches to
        // `ClickableSpan.onClick`. The transparent highlight removes the tap flash.
        tvPrivacy.movementMethod = LinkMovementMethod.getInstance()
        tvPrivacy.highlightColor = Color.TRANSPARENT
    }

    // Turns the view off for 1000 ms so that a fast double tap cannot start a second intent. The
    // no-arg `Handler` posts to the looper of the calling thread, which is the UI thread for span
    // clicks.
    private fun manageSingleClick(mViewParam: View) {
        MyLog.e(TAG,"check")
        mViewParam.isEnabled = false
        Handler().postDelayed({ mViewParam.isEnabled = true }, 1000)
    }


    private fun registerUser() {
        showLoading()
        VolleyRequest(context, VolleyRequest.Method.POST, Constants.REGISTER, getRegisterUserParam(), 0, false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                // Drops the response if the fragment was detached while the request was in flight.
                // The `context!!` calls below depend on this guard.
                if (!isAdded || context == null) return
                val registerData: Register = Gson().fromJson(volleyResponse.output, Register::class.java)
                if (registerData.status) {
                    MyLog.e(TAG, "registerUser : " + registerData.status)
                    setValue(context!!, Constants.ISLOGIN, "1", Constants.PREF_FILE)
                    setValue(context!!, Constants.TOKEN, registerData.token, Constants.PREF_FILE)
                    // The id goes through `toInt()` before it is stored as text.
                    setValue(context!!, Constants.ID, registerData.data.id.toInt().toString(), Constants.PREF_FILE)
                    setValue(context!!, Constants.FIRST_NAME, registerData.data.firstName, Constants.PREF_FILE)
                    setValue(context!!, Constants.LAST_NAME, registerData.data.lastName, Constants.PREF_FILE)
                    setValue(context!!, Constants.BIRTH_DATE, registerData.data.dob, Constants.PREF_FILE)
                    setValue(context!!, Constants.GENDER, registerData.data.gender, Constants.PREF_FILE)
                    // Phone and image are written only when the response has them, so any value
                    // stored earlier under those keys stays in place otherwise.
                    if (registerData.data.phone != null) {
                        setValue(context!!, Constants.NUMBER, registerData.data.phone, Constants.PREF_FILE)
                    }
                    setValue(context!!, Constants.EMAIL, registerData.data.email, Constants.PREF_FILE)
                    // The stored password comes from the draft, not from the server response.
                    setValue(context!!, Constants.PASSWORD, (activity as SplashScreenActivity).draft.password, Constants.PREF_FILE)
                    if (registerData.data.image != null) {
                        setValue(context!!, Constants.IMAGE, registerData.data.image, Constants.PREF_FILE)
                    }
                    // The OTP screen receives the email taken from the draft, which is the trimmed
                    // value typed above.
                    val fr = SignupOTPEmailFragment.newInstance((activity as SplashScreenActivity).draft.email)
                    (activity as SplashScreenActivity).addFragmentToActivity(fr)
                } else {
                    showSnackBarToast(rootview, registerData.message)

                }
                // Runs after both branches, so the button comes back even when the server rejects
                // the registration.
                hideLoading()
            }

            override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                MyLog.e(TAG, "error : " + message)
                // The `try` guards the snackbar calls, because `resources` throws
                // `IllegalStateException` once the fragment is no longer attached. An auth failure
                // and any other error show the same generic message.
                if (view != null) hideLoading()
                try {
                    if (type == VolleyRequest.ErrorType.NoConnectionError) {
                        showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                    } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                        showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                    } else {
                        showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                    }
                } catch (ex: Exception) {
                }
            }
        }).call()
    }

    // Builds the form fields for the register POST. `phone` is always sent as an empty string.
    private fun getRegisterUserParam(): Map<String, String> {
        val paramMap: MutableMap<String, String> = HashMap()
        // A missing preference reads as the "" default, which leads to the token field being
        // omitted below.
        val firebaseKey = getValue(context!!, Constants.FCM_TOKEN, "", Constants.PREF_FILE)!!
        MyLog.d("TAG", "Firebase_id : $firebaseKey")
        // `ANDROID_ID` is the per-device identifier that `Settings.Secure` provides, and it is
        // sent as `device_id`.
        val deviceId = Settings.Secure.getString(context!!.contentResolver, Settings.Secure.ANDROID_ID)
        MyLog.d(TAG, "device_id : $deviceId")
        paramMap["first_name"] = (activity as SplashScreenActivity).draft.fname
        paramMap["last_name"] = (activity as SplashScreenActivity).draft.lname
        paramMap["email"] = (activity as SplashScreenActivity).draft.email
        paramMap["password"] = (activity as SplashScreenActivity).draft.password
        paramMap["dob"] = (activity as SplashScreenActivity).draft.dob
        paramMap["gender"] = (activity as SplashScreenActivity).draft.gender
        paramMap["phone"] = ""
        paramMap["device_type"] = DEVICE_TYPE
        paramMap["device_id"] = deviceId
        // Without a cached token, the key is left out of the map entirely rather than sent empty.
        if (firebaseKey.isNotEmpty())
            paramMap["firebase_android_id"] = firebaseKey
        // the password is left out of the log
        MyLog.e(TAG, "getRegisterUserParam : ${paramMap - "password"} ")
        return paramMap
    }

    // Asks Firebase for the instance id token and saves it under `FCM_TOKEN` for
    // `getRegisterUserParam` to read.
    private fun getFirebaseToken() {
        val instanceid: FirebaseInstanceId = FirebaseInstanceId.getInstance()
        // The application context is captured before the asynchronous callback, so the token can
        // still be saved if the fragment has been detached by the time the task completes.
        val appContext = requireContext().applicationContext
        instanceid.instanceId.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                // On failure the method only logs, and no retry is scheduled.
                MyLog.w(TAG, "getInstanceId failed" + task.exception)
                return@addOnCompleteListener
            }
            val instance_token = task.result!!.token

            MyLog.e(TAG, "&&&&& &&&&& getFirebaseToken onComplete, token: $instance_token")
            setValue(appContext, Constants.FCM_TOKEN, instance_token, Constants.PREF_FILE)
        }
    }

    // Posts the typed email to the email-exists endpoint. A true status leads to the same OTP
    // fragment as a successful registration, and a false status shows the server message.
    private fun isEmailExist() {
        showLoading()
        VolleyRequest(context, VolleyRequest.Method.POST, Constants.ISEMAILEXISTS, getisEmailExistParam(), 0, false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                // When the view is gone, this returns before `hideLoading`, which avoids touching
                // views that no longer exist.
                if (view == null) return
                hideLoading()
                val commonResponce: CommonResponce = Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                if (commonResponce.status) {
                    MyLog.e(TAG, "isEmailExist : " + commonResponce.message)
                    val fr = SignupOTPEmailFragment.newInstance((activity as SplashScreenActivity).draft.email)
                    (activity as SplashScreenActivity).addFragmentToActivity(fr)
                } else {
                    showSnackBarToast(rootview, commonResponce.message)
                }
            }

            override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                if (view != null) hideLoading()
                try {
                    if (type == VolleyRequest.ErrorType.NoConnectionError) {
                        showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                    } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                        showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                    } else {
                        showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                    }
                } catch (ex: Exception) {
                }
            }
        }).call()
    }

    // `INVISIBLE` keeps the button's layout space, so the loader can appear without the layout
    // shifting. `hideLoading` reverses this and removes the loader with `GONE`.
    private fun showLoading() {
        tvsignup.visibility = View.INVISIBLE
        avLoadingView.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        tvsignup.visibility = View.VISIBLE
        avLoadingView.visibility = View.GONE
    }

    private fun getisEmailExistParam(): Map<String, String> {
        val paramMap: MutableMap<String, String> = HashMap()
        // This reads the field directly, not the draft, so it works before the submit handler has
        // run.
        paramMap["email"] = edemail.text.toString().trim()
        return paramMap
    }

    // Enables submit only when all three fields contain non-whitespace text. For example, a
    // password of "   " keeps the button disabled.
    private fun isValid() {
        tvsignup.isEnabled =
                !(edemail.text.trim().isEmpty() || edpassword.text.trim().isEmpty() || edconfirmpassword.text.trim().isEmpty())
    }

    // Returns false for empty input, and otherwise requires the whole string to match Android's
    // `EMAIL_ADDRESS` pattern.
    private fun isValidEmail(target: CharSequence): Boolean {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target)
                .matches()
    }

    companion object {
        private const val POS = "pos"
        private const val DAY = "mDay"
        private const val YEAR = "mYear"
        private const val MONTH = "mMonth"
        private const val GENDER = "mGender"
        private const val LNAME = "lname"

        /**
         * Creates the fragment with `pos` stored in its arguments under the key "pos".
         */
        fun newInstance(pos: Int): SignupSecondFragment {
            val fragment = SignupSecondFragment()
            val args = Bundle()
            args.putInt(POS, pos)
            fragment.arguments = args
            return fragment
        }
    }
    // Hides the soft keyboard using the window token of the fragment's root view. This needs an
    // attached activity and a created view, because both are dereferenced with `!!`.
    private fun hideKeyboard(context: Context, view: View) {
        MyLog.e(TAG, "hideKeyboard")
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(getView()!!.windowToken, 0)
    }
}
