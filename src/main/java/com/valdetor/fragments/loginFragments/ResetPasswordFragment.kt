/*
 * Lets a user set a new password for the email passed in through the fragment arguments, then
 * signs them in with that password right away. Both password fields call isValid on every
 * keystroke, so the reset button is enabled only for a matching pair of at least six trimmed
 * characters. resetPassword checks the same rules again before it POSTs the email and password. A
 * successful reset leads into loginUser, which POSTs the same credentials plus device identifiers,
 * writes the returned session and profile to Pref and opens HomeActivityNew. showLoading and
 * hideLoading swap the button for a spinner around each request.
 */
package com.valdetor.fragments.loginFragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.android.volley.VolleyError
import com.valdetor.HomeActivityNew
import com.valdetor.R
import com.valdetor.customViews.BoldTextView
import com.valdetor.customViews.RegularEditText
import com.valdetor.model.login.Login
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequest.ErrorType
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView

import java.util.HashMap

/**
 * Keeps no copy of the password; every method reads it from the edit text, so each request sends
 * whatever the field holds at the moment of the call.
 */
class ResetPasswordFragment : Fragment() {
    private val TAG = javaClass.simpleName
    /**
     * Assigned in onCreateView and used as the anchor view for every snackbar message; reading it
     * before the view is inflated throws UninitializedPropertyAccessException.
     */
    lateinit var rootview : View
    /**
     * Address that both the reset and the follow-up login are sent for; it stays empty until
     * onViewCreated copies it from the arguments.
     */
    var mEmail: String = ""

    companion object {
        private const val POS = "pos"

        /**
         * The value passed as pos is stored under the POS key, and onViewCreated reads it back
         * into mEmail, so the caller must pass the email address here.
         */
        fun newInstance(pos: String) =
                ResetPasswordFragment().apply {
                    arguments = bundleOf(POS to pos)
                }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootview = inflater.inflate(R.layout.fragment_reset_password,container,false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the argument is missing, toString on null gives the text "null", not an empty string,
        // so loginUser would reject it at the email pattern check and not at the emptiness check.
        mEmail = arguments?.getString(POS).toString()

        MyLog.e(TAG,"email "+mEmail)
        // Closes any soft keyboard still open from the previous screen as soon as this view is
        // shown.
        hideKeyboard(requireContext(),requireView().findViewById(R.id.imgclose))
        requireView().findViewById<ImageView>(R.id.imgclose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                activity?.onBackPressed()
            }
        })

        requireView().findViewById<BoldTextView>(R.id.resetPassword).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                resetPassword()
            }
        })

        // Both fields run the same check, so editing either one re-evaluates the pair; this also
        // disables the button again when an earlier match is broken.
        requireView().findViewById<RegularEditText>(R.id.edpassword).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                isValid()
            }
        })

        requireView().findViewById<RegularEditText>(R.id.edconfirmpassword).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                isValid()
            }
        })
    }

    /**
     * Example: "abc12" with "abc12" disables the button (5 < 6), "abc123" with "abc124" disables
     * it (no match), and " abc123 " with "abc123" enables it, because both values are trimmed
     * before comparing.
     */
    private fun isValid() {
        val password = requireView().findViewById<RegularEditText>(R.id.edpassword).text.toString().trim()
        val confirmPassword = requireView().findViewById<RegularEditText>(R.id.edconfirmpassword).text.toString().trim()
        if(password.isNotEmpty() && confirmPassword.isNotEmpty()){
          if(password.length<6){
              requireView().findViewById<BoldTextView>(R.id.resetPassword).isEnabled = false
           }else{
              requireView().findViewById<BoldTextView>(R.id.resetPassword).isEnabled = password==confirmPassword
           }

        }else{
            requireView().findViewById<BoldTextView>(R.id.resetPassword).isEnabled = false
        }
    }

    /**
     * Hides the keyboard using the window token of this fragment's root view, so it must run only
     * after the view exists, as it does from onViewCreated.
     */
    private fun hideKeyboard(context: Context, view: View) {
        val imm: InputMethodManager =
                activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(requireView().windowToken, 0)
    }

    /**
     * Runs the isValid rules again, but reports the reason for each rejection in a message. Only
     * when the pair is valid does it start the reset request, and loginUser is reached only from
     * that request's success path.
     */
    private fun resetPassword() {
        val password = requireView().findViewById<RegularEditText>(R.id.edpassword).text.toString().trim()
        val confirmPassword = requireView().findViewById<RegularEditText>(R.id.edconfirmpassword).text.toString().trim()
        if(password.isNotEmpty() && confirmPassword.isNotEmpty()){
            if(password.length<6){
                Constants.showSnackBarToast(rootview,"Please add atleast 6 character")
            }else if(password == confirmPassword){
                // The spinner replaces the button while the request runs, which also stops a
                // second tap from sending a duplicate reset.
                showLoading()
                VolleyRequest(context, VolleyRequest.Method.POST, Constants.RESET_PASSWORD, getResetPasswordParam(), 0, false, true, object :
                    VolleyInterface {
                    override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                        // The response can arrive after the fragment's view is destroyed;
                        // returning here avoids requireView and rootview use on a dead view.
                        if (view == null) return
                        val login = Gson().fromJson(volleyResponse.output, Login::class.java)
                        // hideLoading runs before loginUser, which calls showLoading again at
                        // once, so the spinner stays visible through both requests.
                        if (login.status) {
                           hideLoading()
                            loginUser()
                        } else {
                            hideLoading()
                            Constants.showSnackBarToast(rootview, login.message)
                        }
                    }

                    override fun getVolleyRequestError(
                        error: VolleyError,
                        tag: Int,
                        type: ErrorType,
                        message: String
                    ) {
                        // Every error type first restores the button, so the user can try again
                        // after a failed request.
                        if (view == null) return
                        hideLoading()
                        try {
                            if (type == ErrorType.NoConnectionError) {
                                Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                            } else if (type == ErrorType.AuthFailureError) {
                                Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                            } else {
                                Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                            }
                        } catch (e: Exception) {

                        }
                    }
                }).call()
            }else{
                Constants.showSnackBarToast(rootview,"Password and confirm password not match")
            }
        }else{
            Constants.showSnackBarToast(rootview, getString(R.string.please_fill_all_the_field))
        }
    }

    /**
     * Reads the password from the field when the request is built, trimmed the same way as in
     * validation, so surrounding spaces are never sent.
     */
    private fun getResetPasswordParam() =
        HashMap<String, String>().apply {
            put("email",mEmail)
            put("password",requireView().findViewById<RegularEditText>(R.id.edpassword).text.toString().trim())
        }

    /**
     * Logs in with the stored email and the password just set. The email must be non-empty and
     * match Patterns.EMAIL_ADDRESS before the login POST is sent.
     */
    private fun loginUser() {
        val emailAddress = mEmail
        val password = requireView().findViewById<RegularEditText>(R.id.edpassword).text.toString().trim()
        if (emailAddress.isNotEmpty() && password.isNotEmpty()) {
            if (!Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()) {
                Constants.showSnackBarToast(rootview, getString(R.string.the_email_must_be_a_valid_email_address))
            } else {
                showLoading()
                VolleyRequest(context, VolleyRequest.Method.POST, Constants.LOGIN, getLoginParam(), 0, false, true, object :
                    VolleyInterface {
                    override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                        if (view == null) return
                        val login = Gson().fromJson(volleyResponse.output, Login::class.java)
                        if (login.status) {
                            // These two flags record the session as signed in through an email
                            // account rather than Google; they are followed by the token and the
                            // profile fields from login.data.
                            Pref.setValue(requireContext(), Constants.ISLOGIN, "1", Constants.PREF_FILE)
                            Pref.setValue(requireContext(), Constants.IS_GOOGLE_USER, "0", Constants.PREF_FILE)
                            Pref.setValue(requireContext(), Constants.TOKEN, login.token, Constants.PREF_FILE)
                            Pref.setValue(requireContext(), Constants.ID, login.data.id.toString(), Constants.PREF_FILE)
                            Pref.setValue(requireContext(), Constants.FIRST_NAME, login.data.firstName, Constants.PREF_FILE)
                            Pref.setValue(requireContext(), Constants.LAST_NAME, login.data.lastName, Constants.PREF_FILE)
                            Pref.setValue(requireContext(), Constants.BIRTH_DATE, login.data.dob, Constants.PREF_FILE)
                            Pref.setValue(requireContext(), Constants.GENDER, login.data.gender, Constants.PREF_FILE)
                            // The phone is optional in the response; when it is null, the NUMBER
                            // key is not written at all.
                            if (login.data.phone != null)
                                Pref.setValue(requireContext(), Constants.NUMBER, login.data.phone, Constants.PREF_FILE)
                            Pref.setValue(requireContext(), Constants.EMAIL, login.data.email, Constants.PREF_FILE)
                            Pref.setValue(requireContext(), Constants.PASSWORD, requireView().findViewById<RegularEditText>(R.id.edpassword).text.toString().trim(), Constants.PREF_FILE)
                            Pref.setValue(requireContext(), Constants.IMAGE, login.data.image, Constants.PREF_FILE)
                            MyLog.d(TAG,"emil : "+login.data.email)
                            // Finishing the hosting activity after starting HomeActivityNew
                            // removes the login flow from the back stack.
                            startActivity(Intent(activity, HomeActivityNew::class.java))
                            activity!!.finish()
                        } else {
                             Constants.showSnackBarToast(rootview, login.message)
                            // A rejected login shows the server message and also opens the
                            // invalid-login bottom sheet over the hosting activity.
                            val dialogFragment = LoginInvalidValidationBottomSheetDialogFragment()
                             dialogFragment.show(activity!!.supportFragmentManager, dialogFragment.tag)
                         }
                        // Runs for both outcomes; on success it still runs after finish(), while
                        // the view is still present.
                        hideLoading()
                    }

                    override fun getVolleyRequestError(
                        error: VolleyError,
                        tag: Int,
                        type: ErrorType,
                        message: String
                    ) {
                        if (view == null) return
                        hideLoading()
                        try {
                            if (type == ErrorType.NoConnectionError) {
                                Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                            } else if (type == ErrorType.AuthFailureError) {
                                Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                            } else {
                                Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                            }
                        } catch (e: Exception) {

                        }
                    }
                }).call()
            }
        } else {
            // Reached when either the stored email or the password field is empty; it shows the
            // email validation sheet along with the fill-all-fields message.
            val dialogFragment = EmailValidationBottomSheetDialogFragment()
             dialogFragment.show(activity!!.supportFragmentManager, dialogFragment.tag)
            Constants.showSnackBarToast(rootview, getString(R.string.please_fill_all_the_field))
        }
    }

    private fun getLoginParam() =
        HashMap<String, String>().apply {
            // The login request sends the stored FCM token and this device's ANDROID_ID as well as
            // the credentials, so these values are read fresh each time the map is built.
            val firebaseId = Pref.getValue(requireContext(), Constants.FCM_TOKEN, "", Constants.PREF_FILE)!!
            MyLog.d("TAG","Firebase_id : "+firebaseId)
            val android_id = Settings.Secure.getString(requireContext().contentResolver, Settings.Secure.ANDROID_ID)
            MyLog.d(TAG,"device_id : "+android_id)
            put("email",mEmail)
            put("password",requireView().findViewById<RegularEditText>(R.id.edpassword).text.toString().trim())
            put("device_type",Constants.DEVICE_TYPE)
            put("device_id",android_id)
            put("firebase_android_id",firebaseId)
            put("current_android_version","1.9")
        }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout, so the spinner appears
     * without the screen shifting.
     */
    fun showLoading() {
        requireView().findViewById<BoldTextView>(R.id.resetPassword).visibility = View.INVISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.VISIBLE
    }

    /**
     * The exact reverse of showLoading; every response and error path calls it unless the view is
     * already gone.
     */
    fun hideLoading() {
        requireView().findViewById<BoldTextView>(R.id.resetPassword).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.INVISIBLE
    }

}
