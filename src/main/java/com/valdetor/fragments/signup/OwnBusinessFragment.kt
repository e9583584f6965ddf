/*
 * Drives the sign-up step that asks whether the user owns a business, storing the answer in the
 * hosting SignupActivity's shared draft object. Tapping the yes or no tile restyles both tiles,
 * sets draft.is_own_business and reveals the Next button. Next either moves on to
 * TypeOfBusinessFragment or, for a no answer, posts the draft fields to the register endpoint via
 * Volley. A successful reply is saved to preferences before the app switches to the home screen. A
 * Firebase instance token is fetched when the view is created and saved to preferences, where the
 * registration request later reads it if it has arrived.
 */
package com.valdetor.fragments.signup

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.android.volley.VolleyError
import com.valdetor.HomeActivityNew
import com.valdetor.R
import com.valdetor.SignupActivity
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.register.Register
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView

class OwnBusinessFragment : Fragment() {

    /**
     * Log tag taken from the runtime class name, so it is "OwnBusinessFragment" here.
     */
    private val TAG = javaClass.simpleName
    /**
     * Set in onCreateView and later used as the anchor view for snackbar messages in both request
     * callbacks.
     */
    lateinit var rootview : View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        rootview = inflater.inflate(R.layout.fragment_own_business_register_detail, container, false)
        return rootview
    }

    companion object{
        fun newInstance() : OwnBusinessFragment{
            return OwnBusinessFragment()
        }
    }

    /**
     * Every handler casts the host activity to SignupActivity, so this fragment must only be
     * attached to that activity.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<MediumTextView>(R.id.tvnext).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // While is_own_business is still -1, neither tile has been picked in this fragment
                // and a tap on Next does nothing.
                if((activity as SignupActivity).draft.is_own_business != -1){
                    if((activity as SignupActivity).draft.is_own_business == 0){
                        registerUser()
                    } else {
                        var fragment = TypeOfBusinessFragment.newInstance()
                        (activity as SignupActivity).addFragmentToActivity(fragment)
                    }
                }
            }
        })

        // Selecting yes highlights its tile, resets the no tile, records 1 in the draft and makes
        // Next orange, enabled and visible.
        requireView().findViewById<RelativeLayout>(R.id.clyes).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                changeBackground(requireView().findViewById<RelativeLayout>(R.id.clyes),requireView().findViewById<MediumTextView>(R.id.tvyes))
                removeBackground(requireView().findViewById<RelativeLayout>(R.id.clno),requireView().findViewById<MediumTextView>(R.id.tvno))
                (activity as SignupActivity).draft.is_own_business = 1
                requireView().findViewById<MediumTextView>(R.id.tvnext).setTextColor(ContextCompat.getColor(requireContext(),R.color.orange))
                requireView().findViewById<MediumTextView>(R.id.tvnext).isEnabled = true
                requireView().findViewById<MediumTextView>(R.id.tvnext).visibility = View.VISIBLE


            }
        })

        // Mirror of the yes handler: highlights no, resets yes and records 0, which later sends
        // Next straight to registration.
        requireView().findViewById<RelativeLayout>(R.id.clno).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                changeBackground(requireView().findViewById<RelativeLayout>(R.id.clno),requireView().findViewById<MediumTextView>(R.id.tvno))
                removeBackground(requireView().findViewById<RelativeLayout>(R.id.clyes),requireView().findViewById<MediumTextView>(R.id.tvyes))
                (activity as SignupActivity).draft.is_own_business = 0
                requireView().findViewById<MediumTextView>(R.id.tvnext).setTextColor(ContextCompat.getColor(requireContext(),R.color.orange))
                requireView().findViewById<MediumTextView>(R.id.tvnext).isEnabled = true
                requireView().findViewById<MediumTextView>(R.id.tvnext).visibility = View.VISIBLE
            }
        })

        // Started here so the token has time to arrive before the user reaches Next; the request
        // only includes it if it is already stored.
        getFirebaseToken()

    }

    /**
     * Shows the spinner, builds the form parameters from the draft and sends them as a POST to
     * Constants.REGISTER. The callbacks parse the reply, persist the session and navigate, or show
     * an error.
     */
    private fun registerUser() {

        showLoading()
        val registerRequest = VolleyRequest(
            context,
            VolleyRequest.Method.POST,
            Constants.REGISTER,
            getRegisterUserParam(), 0, false,false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // The reply can arrive after the user has left this screen; returning early
                    // avoids requireContext and requireView throwing on a detached fragment.
                    if (!isAdded || view == null) return
                    volleyResponse.output.let {
                        val register = Gson().fromJson<Register>(it, Register::class.java)
                        if (register.status) {
                            MyLog.e(TAG, "registerUser : " + register.status)
                            // ISLOGIN set to "1" together with the token and profile fields below
                            // makes up the stored session that other screens read.
                            Pref.setValue(requireContext(), Constants.ISLOGIN, "1", Constants.PREF_FILE)
                            Pref.setValue(requireContext(),
                                Constants.TOKEN,
                                register.token,
                                Constants.PREF_FILE
                            )
                            Pref.setValue(requireContext(),
                                Constants.ID,
                                register.data.id.toInt().toString(),
                                Constants.PREF_FILE)
                            Pref.setValue(requireContext(),
                                Constants.FIRST_NAME,
                                register.data.firstName,
                                Constants.PREF_FILE)

                            Pref.setValue(requireContext(),
                                Constants.LAST_NAME,
                                register.data.lastName,
                                Constants.PREF_FILE)
                            Pref.setValue(requireContext(),
                                Constants.BIRTH_DATE,
                                register.data.dob,
                                Constants.PREF_FILE)
                            Pref.setValue(requireContext(),
                                Constants.GENDER,
                                register.data.gender,
                                Constants.PREF_FILE)
                            // Phone and image are written only when present, so any values already
                            // in preferences are kept when the reply has null there.
                            if(register.data.phone != null)
                            {
                                Pref.setValue(requireContext(),
                                    Constants.NUMBER,
                                    register.data.phone,
                                    Constants.PREF_FILE)
                            }


                            Pref.setValue(requireContext(),Constants.EMAIL,register.data.email,Constants.PREF_FILE)
                            // The password comes from the local draft, not from the server reply.
                            Pref.setValue(requireContext(),Constants.PASSWORD,(activity as SignupActivity).draft.password,Constants.PREF_FILE)

                            if(register.data.image != null) {
                                Pref.setValue(
                                    requireContext(),
                                    Constants.IMAGE,
                                    register.data.image,
                                    Constants.PREF_FILE
                                )
                            }

                            val intent = Intent(requireActivity(), HomeActivityNew::class.java)
                            // Clearing the task together with NEW_TASK removes the sign-up screens
                            // from the back stack, so Back from home does not return here.
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                            requireActivity().finish()
                        } else {

                            // On a false status the server's own message is shown, and the spinner
                            // is then hidden below so the user can retry.
                            Constants.showSnackBarToast(rootview,register.message);
                        }
                    }
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String) {
                    MyLog.e(TAG, "error : " + message)
                    // hideLoading calls requireView, which throws when the view is gone, so it is
                    // skipped in that case.
                    if (view != null) hideLoading()
                    // The try block swallows any exception from the snackbar calls, for example
                    // when resources throws on a fragment that is no longer attached.
                    try {
                        if (type === VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (type === VolleyRequest.ErrorType.AuthFailureError) {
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
            })
        registerRequest.call()
    }

    /**
     * Builds the form body from the draft fields plus device data. Every value must be a non-null
     * String for the map's type.
     */
    private fun getRegisterUserParam(): Map<String, String> {
        val data: MutableMap<String, String> = HashMap()
        // Reads the token saved by getFirebaseToken, with an empty-string default for when it has
        // not been stored yet.
        val Firebase_id = Pref.getValue(requireContext(), Constants.FCM_TOKEN, "", Constants.PREF_FILE)!!
        MyLog.d("TAG", "Firebase_id : $Firebase_id")

        val device_id = Settings.Secure.getString(
            requireContext().contentResolver,
            Settings.Secure.ANDROID_ID
        )
        MyLog.d(TAG, "device_id : $device_id")

        data["first_name"] = (activity as SignupActivity).draft.fname
        data["last_name"] = (activity as SignupActivity).draft.lname
        data["email"] = (activity as SignupActivity).draft.email
        data["password"] = (activity as SignupActivity).draft.password
        data["dob"] = (activity as SignupActivity).draft.dob
        data["gender"] = (activity as SignupActivity).draft.gender
        // Phone is always sent empty from this step.
        data["phone"] = ""
        // registerUser is only reached when the value is 0, so this field is always sent as "0".
        data["is_own_business"] = (activity as SignupActivity).draft.is_own_business.toString()
        data["device_type"] = Constants.DEVICE_TYPE
        data["device_id"] = device_id
        // The firebase_android_id key is left out entirely, rather than sent empty, when no token
        // is stored.
        if (!Firebase_id.isNullOrEmpty()) data["firebase_android_id"] =
            Firebase_id

        // Logs every parameter except the password entry.
        MyLog.e(TAG, "data : ${data.filterKeys { it != "password" }} ")
        return data
    }


    private fun getFirebaseToken() {
        // The application context is captured up front because the listener may fire after this
        // fragment is detached, when requireContext would throw.
        val appContext = requireContext().applicationContext
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(object :
            OnCompleteListener<InstanceIdResult> {
            override fun onComplete(task: Task<InstanceIdResult>) {
                // On failure it only logs, so registration then goes ahead without a token.
                if (!task.isSuccessful) {
                    MyLog.w(TAG, "getInstanceId failed" + task.exception)
                    return
                }
                // Get new Instance ID token
                val token = task.result!!.token
                MyLog.e(TAG, "&&&&& &&&&& getFirebaseToken onComplete, token: $token")
                // Written to the same preference key that getRegisterUserParam reads.
                Pref.setValue(appContext, Constants.FCM_TOKEN, token, Constants.PREF_FILE)

            }
        })
    }

    /**
     * Returns a tile to its unselected look: shadow background with black text. Padding is read
     * first and restored afterwards because setting a background resource can replace the view's
     * padding with the drawable's.
     */
    private fun removeBackground(layout: View, textView : MediumTextView?) {
        val paddingBot = layout.paddingBottom
        val paddingLeft = layout.paddingLeft
        val paddingRight = layout.paddingRight
        val paddingTop = layout.paddingTop
        layout.setBackgroundResource(R.drawable.shadow_background_roundedcorner)
        layout.setPadding(paddingLeft,paddingTop,paddingRight,paddingBot)
        // Both branches set the same colour; ContextCompat also covers API levels below 23.
        if(Build.VERSION.SDK_INT >= 23){
            textView!!.setTextColor(requireContext().getColor(R.color.black))
        }else{
            textView!!.setTextColor(ContextCompat.getColor(requireContext(),R.color.black))
        }

    }

    /**
     * Gives a tile the selected look, gradient background with white text, using the same padding
     * save and restore as removeBackground. It also makes Next visible.
     */
    private fun changeBackground(layout: View,textView : MediumTextView?) {
        val paddingBot = layout.paddingBottom
        val paddingLeft = layout.paddingLeft
        val paddingRight = layout.paddingRight
        val paddingTop = layout.paddingTop
        layout.setBackgroundResource(R.drawable.gradient_rounded_corner)
        layout.setPadding(paddingLeft,paddingTop,paddingRight,paddingBot)
        if(Build.VERSION.SDK_INT >= 23){
            textView!!.setTextColor(requireContext().getColor(R.color.white))
        }else{
            textView!!.setTextColor(ContextCompat.getColor(requireContext(),R.color.white))
        }
        requireView().findViewById<MediumTextView>(R.id.tvnext).visibility = View.VISIBLE
    }

    /**
     * On API 23 and above, the decor view's systemUiVisibility is set to only the light-status-bar
     * flag, which replaces any other flags set there.
     */
    fun setLightStatusBar(view: View, activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window: Window = activity.getWindow()
            val decorView: View = window.getDecorView()
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * Swaps Next for the spinner while a request runs; an invisible Next cannot be tapped, so a
     * second registration cannot be started in the meantime.
     */
    fun showLoading(){
        requireView().findViewById<MediumTextView>(R.id.tvnext).visibility = View.INVISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.VISIBLE
    }

    /**
     * Reverses showLoading. It needs a live view, because requireView throws when the view has
     * been destroyed.
     */
    fun hideLoading(){
        requireView().findViewById<MediumTextView>(R.id.tvnext).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.INVISIBLE
    }

}
