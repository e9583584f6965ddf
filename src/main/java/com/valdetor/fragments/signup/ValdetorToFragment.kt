/*
 * Shows a server-supplied list of signup reasons plus an optional free-text "other" field, then
 * sends the registration built from the hosting SignupActivity's draft. onViewCreated clears
 * draft.reasons, wires the listeners, loads the reasons once, and starts an asynchronous Firebase
 * token fetch whose result is saved to preferences. getRegisterUserParam later reads that saved
 * token back. The submit button's enabled state comes from three inputs together: draft.reasons,
 * chkother and the trimmed text of edotherbusiness. A successful registration saves the returned
 * profile to preferences and opens HomeActivityNew in a fresh task.
 */
package com.valdetor.fragments.signup

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.VolleyError
import com.valdetor.HomeActivityNew
import com.valdetor.R
import com.valdetor.SignupActivity
import com.valdetor.adapter.ReasonAdapter
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.getReasons.GetReasons
import com.valdetor.model.getReasons.GetReasonsData
import com.valdetor.model.register.Register
import com.valdetor.utils.Constants.BIRTH_DATE
import com.valdetor.utils.Constants.DEVICE_TYPE
import com.valdetor.utils.Constants.EMAIL
import com.valdetor.utils.Constants.FCM_TOKEN
import com.valdetor.utils.Constants.FIRST_NAME
import com.valdetor.utils.Constants.GENDER
import com.valdetor.utils.Constants.GETREASONS
import com.valdetor.utils.Constants.ID
import com.valdetor.utils.Constants.IMAGE
import com.valdetor.utils.Constants.ISLOGIN
import com.valdetor.utils.Constants.ISREGISTERDATAFILLED
import com.valdetor.utils.Constants.LAST_NAME
import com.valdetor.utils.Constants.NUMBER
import com.valdetor.utils.Constants.PASSWORD
import com.valdetor.utils.Constants.PREF_FILE
import com.valdetor.utils.Constants.REGISTER
import com.valdetor.utils.Constants.TOKEN
import com.valdetor.utils.Constants.showSnackBarToast
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_valdetor_to_register_detail.*

import org.json.JSONArray

class ValdetorToFragment : Fragment() {

    private val TAG = javaClass.simpleName
    /**
     * Assigned in onCreateView and used as the snackbar anchor; reading it before the view is
     * inflated throws UninitializedPropertyAccessException.
     */
    lateinit var rootview: View
    /**
     * Backing list handed to ReasonAdapter by reference, so getReasons appends into it and only
     * notifies the adapter; because it lives on the fragment, it outlasts a recreated view.
     */
    var reasonList: ArrayList<GetReasonsData> = ArrayList()

    companion object {
        fun newInstance(): ValdetorToFragment {
            return ValdetorToFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootview = inflater.inflate(R.layout.fragment_valdetor_to_register_detail, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as SignupActivity).draft.reasons.clear()

        // ISREGISTERDATAFILLED is written before validation, so it is set even when the
        // blank-"other" check stops the request; a field holding only spaces counts as blank after
        // trim.
        tvsubmit.setOnClickListener {
            Pref.setValue(context!!, ISREGISTERDATAFILLED, "1", PREF_FILE)
            if (chkother.isChecked) {
                if (edotherbusiness.text.toString().trim().isEmpty()) {
                    showSnackBarToast(rootview, "Please fill data")
                } else {
                    registerUser()
                }
            } else {
                registerUser()
            }
        }

        // Enablement here depends only on the field's text, so emptying the field disables submit
        // even when reasons are ticked.
        edotherbusiness.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {

                if(edotherbusiness.text.toString().trim().length>0){
                    tvsubmit.isEnabled = true
                    tvsubmit.setTextColor(ContextCompat.getColor(context!!, R.color.orange))
                }else{
                    tvsubmit.isEnabled = false
                    tvsubmit.setTextColor(ContextCompat.getColor(context!!, R.color.orangedull))
                }


            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence, start: Int, before: Int, count: Int) {}
        })

        rvreason.layoutManager = LinearLayoutManager(activity)
        rvreason.itemAnimator = DefaultItemAnimator()
        rvreason.adapter =
            ReasonAdapter(context!!, reasonList, object : ReasonAdapter.OnItemClick {
                // Status 1 adds the reason id as a string and any other status removes it; for
                // example, ticking id 3 adds "3" and unticking it removes "3".
                override fun getPosition(id: Int, status: Int) {
                    if (status == 1) {
                        (activity as SignupActivity).draft.reasons.add(id.toString())
                    } else {
                        (activity as SignupActivity).draft.reasons.remove(id.toString())
                    }
                    // With at least one reason, submit is also made visible; with none, it stays
                    // enabled only while "other" is checked with non-blank text.
                    if ((activity as SignupActivity).draft.reasons.size > 0) {
                        tvsubmit.visibility = View.VISIBLE
                        tvsubmit.isEnabled = true
                        tvsubmit.setTextColor(ContextCompat.getColor(context!!, R.color.orange))
                    } else {
                        if(!chkother.isChecked){
                            tvsubmit.isEnabled = false
                            tvsubmit.setTextColor(ContextCompat.getColor(context!!, R.color.orangedull))
                        }else{
                            if(edotherbusiness.text.toString().trim().isEmpty()){
                                tvsubmit.isEnabled = false
                                tvsubmit.setTextColor(ContextCompat.getColor(context!!, R.color.orangedull))
                            }
                        }

                    }
                }
            })

        // The row toggles the checkbox by hand; checking clears the field, which fires the
        // TextWatcher and disables submit until text is typed, while unchecking keeps the old text
        // but hides it.
        clother.setOnClickListener {

            if (!chkother.isChecked) {
                chkother.isChecked = true
                groupotherbusiness.visibility = View.VISIBLE
                edotherbusiness.text.clear()
            } else {
                chkother.isChecked = false
                groupotherbusiness.visibility = View.GONE

                if ((activity as SignupActivity).draft.reasons.isEmpty()) {
                    tvsubmit.isEnabled = false
                    tvsubmit.setTextColor(ContextCompat.getColor(context!!, R.color.orangedull))
                }
            }
        }

        // Keeps the enclosing scroll view from taking touches while the field is scrolled
        edotherbusiness.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (v.id) {
                    R.id.edotherbusiness -> {
                        // Parent interception is blocked on every event reaching the field and
                        // released on ACTION_UP; masking with ACTION_MASK drops pointer-index bits
                        // so the comparison sees only the action.
                        v.parent.requestDisallowInterceptTouchEvent(true)
                        when (event.action and MotionEvent.ACTION_MASK) {
                            MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(
                                false
                            )
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the EditText still handles
                // cursor, selection and its own scrolling.
                return false
            }
        })

        // Fetching only when empty keeps a recreated view from appending the same reasons a second
        // time, since getReasons adds rather than replaces.
        if (reasonList.isNullOrEmpty()) {
            getReasons()
        }

        // The token arrives asynchronously, so a registration sent before it completes uses
        // whatever token was stored earlier, or omits it when none was.
        getFirebaseToken()
    }

    /**
     * Uses loading mode 0, which hides the whole scroll content behind the main spinner until a
     * response or error arrives.
     */
    private fun getReasons() {
        showLoading(0)
        VolleyRequest(
            context,
            VolleyRequest.Method.GET,
            GETREASONS,
            getReasonsParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse?) {
                    // A response arriving after the view is destroyed is dropped, because the
                    // synthetic view references would no longer resolve.
                    if (view == null) return

                    hideLoading()
                    val getReasons =
                        Gson().fromJson(volleyResponse!!.output, GetReasons::class.java)

                    // Any status other than true, including a missing one, shows the server
                    // message instead of filling the list.
                    if (getReasons.status == true) {
                        MyLog.e(TAG, "getReasons : " + getReasons.message)
                        reasonList.addAll(getReasons.data)
                        rvreason.adapter?.notifyDataSetChanged()
                    } else {
                        showSnackBarToast(rootview, getReasons.message)
                    }
                }

                override fun getVolleyRequestError(
                    error: VolleyError?,
                    tag: Int,
                    type: VolleyRequest.ErrorType?,
                    message: String?
                ) {
                    // The try block guards resources, which throws IllegalStateException when the
                    // fragment is no longer attached; such an exception is swallowed and no
                    // message is shown.
                    if (view != null) hideLoading()
                    try {
                        when (type) {
                            VolleyRequest.ErrorType.NoConnectionError -> {
                                showSnackBarToast(
                                    rootview,
                                    resources.getString(R.string.please_check_internet)
                                )
                            }
                            VolleyRequest.ErrorType.AuthFailureError -> {
                                showSnackBarToast(
                                    rootview,
                                    resources.getString(R.string.toast_something_wrong)
                                )
                            }
                            else ->
                                showSnackBarToast(
                                    rootview,
                                    resources.getString(R.string.toast_something_wrong)
                                )
                        }
                    } catch (e: Exception) {
                    }
                }
            }).call()
    }

    private fun getReasonsParam(): MutableMap<String, String> {
        val map: MutableMap<String, String> = HashMap()

        return map
    }

    /**
     * Uses loading mode 1, which swaps only the submit button for the second spinner and leaves
     * the reasons list visible.
     */
    private fun registerUser() {
        showLoading(1)
        VolleyRequest(
            context,
            VolleyRequest.Method.POST,
            REGISTER,
            getRegisterUserParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse?) {
                    if (view == null) return
                    val register = Gson().fromJson(volleyResponse!!.output, Register::class.java)
                    if (register.status == true) {
                        MyLog.e(TAG, "registerUser : " + register.status)
                        Pref.setValue(context!!, ISLOGIN, "1", PREF_FILE)
                        Pref.setValue(context!!, TOKEN, register.token, PREF_FILE)
                        // If the id is a floating-point number such as 12.0, the integer
                        // conversion stores it as "12".
                        Pref.setValue(context!!, ID, register.data.id.toInt().toString(), PREF_FILE)
                        Pref.setValue(context!!, FIRST_NAME, register.data.firstName, PREF_FILE)
                        Pref.setValue(context!!, LAST_NAME, register.data.lastName, PREF_FILE)
                        Pref.setValue(context!!, BIRTH_DATE, register.data.dob, PREF_FILE)
                        Pref.setValue(context!!, GENDER, register.data.gender, PREF_FILE)

                        // Phone and image are written only when present, so an earlier stored
                        // value for those keys is kept otherwise.
                        if (register.data.phone != null)
                            Pref.setValue(context!!, NUMBER, register.data.phone, PREF_FILE)

                        Pref.setValue(context!!, EMAIL, register.data.email, PREF_FILE)

                        // The password comes from the signup draft, not from the response.
                        Pref.setValue(
                            context!!,
                            PASSWORD,
                            (activity as SignupActivity).draft.password,
                            PREF_FILE
                        )

                        if (register.data.image != null)
                            Pref.setValue(context!!, IMAGE, register.data.image, PREF_FILE)

                        val i = Intent(activity, HomeActivityNew::class.java)
                        // Clearing the task removes the signup screens from the back stack, so
                        // Back from home leaves the app instead of returning here.
                        i.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        startActivity(i)
                        activity!!.finish()
                    } else {
                        showSnackBarToast(rootview, register.message)
                    }
                    // Runs on both branches; on success the view still exists because finishing
                    // the activity takes effect later.
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError?,
                    tag: Int,
                    type: VolleyRequest.ErrorType?,
                    message: String?
                ) {
                    MyLog.e(TAG, "error : " + message)
                    if (view != null) hideLoading()
                    try {
                        when (type) {
                            VolleyRequest.ErrorType.NoConnectionError -> {
                                showSnackBarToast(
                                    rootview,
                                    resources.getString(R.string.please_check_internet)
                                )
                            }
                            VolleyRequest.ErrorType.AuthFailureError -> {
                                showSnackBarToast(
                                    rootview,
                                    resources.getString(R.string.toast_something_wrong)
                                )
                            }
                            else ->
                                showSnackBarToast(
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
     * Every draft field is read through the activity cast, so the fragment must be hosted by
     * SignupActivity or a ClassCastException is thrown.
     */
    private fun getRegisterUserParam(): MutableMap<String, String> {
        val map: MutableMap<String, String> = HashMap()

        // Reads the token saved by getFirebaseToken, defaulting to empty when none has been stored
        // yet.
        val firebase_id = Pref.getValue(context!!, FCM_TOKEN, "", PREF_FILE)!!
        MyLog.d("TAG", "Firebase_id : " + firebase_id)

        val device_id =
            Settings.Secure.getString(context!!.contentResolver, Settings.Secure.ANDROID_ID)
        MyLog.d(TAG, "device_id : " + device_id)

        map["first_name"] = (activity as SignupActivity).draft.fname
        map["last_name"] = (activity as SignupActivity).draft.lname
        map["email"] = (activity as SignupActivity).draft.email
        map["password"] = (activity as SignupActivity).draft.password
        map["dob"] = (activity as SignupActivity).draft.dob
        map["gender"] = (activity as SignupActivity).draft.gender
        // Phone is always sent empty from this screen.
        map["phone"] = ""
        map["is_own_business"] = (activity as SignupActivity).draft.is_own_business.toString()
        map["business_for"] = (activity as SignupActivity).draft.business_for
        map["business_type_id"] = (activity as SignupActivity).draft.business_type_id
        // The selected ids are serialised as one JSON array string, for example "3" and "7" become
        // ["3","7"].
        val reasons = JSONArray((activity as SignupActivity).draft.reasons)
        map["reasons"] = reasons.toString()
        map["device_type"] = DEVICE_TYPE
        map["device_id"] = device_id
        // The Firebase field is left out entirely rather than sent blank when no token is stored.
        if (firebase_id.isNotEmpty()) {
            map["firebase_android_id"] = firebase_id
        }
        // The log line filters out the password entry before printing the map.
        MyLog.e(TAG, "getRegisterUserParam : " + map.filterKeys { it != "password" } + " ")

        return map
    }

    private fun getFirebaseToken() {
        val instanceId = FirebaseInstanceId.getInstance()
        // The application context is captured up front so the completion listener can write the
        // preference even if the fragment is detached by then, when context would be null.
        val appContext = context!!.applicationContext

        instanceId.instanceId.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                MyLog.w(TAG, "getInstanceId failed" + task.exception)
                return@addOnCompleteListener
            }

            val token: String = task.result!!.token

            MyLog.e(TAG, "&&&&& &&&&& getFirebaseToken onComplete, token: $token")

            Pref.setValue(appContext, FCM_TOKEN, token, PREF_FILE)

        }
    }

    /**
     * Padding is read from editText1 before the background changes, because setting a drawable
     * background can replace the view's padding; the same saved values are applied to editText2 as
     * well.
     */
    private fun removeBackground(
        editText1: View, textView1: MediumTextView?, editText2: View, textView2: MediumTextView?
    ) {
        val paddingBottom = editText1.paddingBottom
        val paddingLeft = editText1.paddingLeft
        val paddingRight = editText1.paddingRight
        val paddingTop = editText1.paddingTop
        editText1.setBackgroundResource(R.drawable.shadow_background_roundedcorner_edittext)
        editText1.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

        editText2.setBackgroundResource(R.drawable.shadow_background_roundedcorner_edittext)
        editText2.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

        // From API 23 the text colour is set with Context.getColor; below that the text view's
        // background colour is set instead. Both text views must be non-null, or !! throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView1!!.setTextColor(context!!.getColor(R.color.black))
            textView2!!.setTextColor(context!!.getColor(R.color.black))
        } else {
            textView1!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.black))
            textView2!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.black))
        }
    }

    /**
     * Same padding-preserving background swap as removeBackground, but for a single view, using
     * the gradient drawable and white.
     */
    private fun changeBackground(
        editText: View, textView: MediumTextView?
    ) {
        val paddingBottom = editText.paddingBottom
        val paddingLeft = editText.paddingLeft
        val paddingRight = editText.paddingRight
        val paddingTop = editText.paddingTop
        editText.setBackgroundResource(R.drawable.gradient_rounded_corner)
        editText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView!!.setTextColor(context!!.getColor(R.color.white))
        } else {
            textView!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.white))
        }
    }

    /**
     * Mode 0 hides the content for the initial load; any other value hides only the submit button.
     * INVISIBLE keeps each view's layout space, so nothing shifts while loading.
     */
    fun showLoading(from: Int) {
        if (from == 0) {

            nestedscroll.visibility = View.INVISIBLE
            avLoadingView.visibility = View.VISIBLE
        } else {

            tvsubmit.visibility = View.INVISIBLE
            avLoadingView2.visibility = View.VISIBLE
        }
    }

    /**
     * Resets both loading modes at once whichever was shown, so submit is left visible afterwards;
     * its enabled state is not touched.
     */
    fun hideLoading() {

        nestedscroll.visibility = View.VISIBLE
        avLoadingView.visibility = View.INVISIBLE

        tvsubmit.visibility = View.VISIBLE
        avLoadingView2.visibility = View.INVISIBLE

    }
}
