/*
 * Lets a signed-in user change their password and then signs them out. The done button checks
 * three text fields, then changePassword posts the old and new password. On success, logout posts
 * the device type, stops the socket if it is connected, clears the preference file and restarts at
 * HomeActivityNew in a fresh task. Each request hides the done button and shows a spinner through
 * showLoading and hideLoading, which use requireView and so need the fragment's view to exist.
 * Snackbar messages are anchored to rootview, which is assigned when the view is inflated.
 */
package com.valdetor.fragments.setting

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.android.volley.VolleyError
import com.valdetor.HomeActivityNew
import com.valdetor.R
import com.valdetor.customViews.MediumEditText
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.CommonResponce
import com.valdetor.model.getUserDetail.GetUserDetail
import com.valdetor.soketHelper.SingletonSoket
import com.valdetor.utils.BaseFragement
import com.valdetor.utils.Constants
import com.valdetor.utils.Pref
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView

class UpdatePasswordFragment : BaseFragement() {
    private val TAG = javaClass.simpleName
    lateinit var rootview : View

    private var mLogoutStatus = 0

    /**
     * Lazy, so the singleton is fetched only when a successful logout first checks the socket.
     */
    private val mSocket : SingletonSoket by lazy { SingletonSoket.getInstance() }

    companion object {
        /**
         * Takes no arguments, so the fragment needs no bundle to be built.
         */
        fun newInstance(): UpdatePasswordFragment {
            return UpdatePasswordFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_update_password, container, false)
        // Kept in a field so the network callbacks can anchor snackbars to it without calling
        // requireView.
        rootview = view
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The close icon just delegates to the activity's back handling, leaving this screen
        // without sending anything.
        requireView().findViewById<ImageView>(R.id.imgclose).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                activity?.onBackPressed()
            }
        })

        requireView().findViewById<MediumTextView>(R.id.tvdone).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                // Each field is trimmed before the blank check, so a field holding only spaces
                // counts as empty and gives "Please fill all field".
                if (!(requireView().findViewById<MediumEditText>(R.id.edcurrentpassword).text.toString().trim().length == 0) &&
                    !(requireView().findViewById<MediumEditText>(R.id.ednewpassword).text.toString().trim().length == 0) &&
                    !(requireView().findViewById<MediumEditText>(R.id.edconfirmpassword).text.toString().trim().length == 0)) {

                    // here check valid password
                    if(requireView().findViewById<MediumEditText>(R.id.ednewpassword).text.toString().trim().length < 6){
                        Constants.showSnackBarToast(rootview, "Please add atleast 6 character")
                        return
                    }

                    // here check password and confirm password both are  matching
                    if(requireView().findViewById<MediumEditText>(R.id.ednewpassword).text.toString().trim() !=
                        requireView().findViewById<MediumEditText>(R.id.edconfirmpassword).text.toString().trim()){
                        Constants.showSnackBarToast(rootview, "Password and confirm password not match")
                        return
                    }

                    // Reached only after all three checks pass; each failing check shows its
                    // message and returns before any request.
                    changePassword()
                } else {
                    Constants.showSnackBarToast(rootview, "Please fill all field")
                }
            }
        })



    }



    private fun changePassword() {

        // Hides the done button while the request runs, which stops a second tap from sending
        // another request.
        showLoading()

        val mAuthVolleyRequest = VolleyRequest(context, VolleyRequest.Method.POST,
            Constants.CHANGEPASSWORD, getchangePasswordParam(), 0, false, false,
            object :
                VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // If the fragment's view is gone by the time the response arrives, the
                    // callback returns before touching any UI.
                    if (view == null) return
                    // Only the status flag and message of the parsed response are read here.
                    val mSuccess = Gson().fromJson(volleyResponse.output, GetUserDetail::class.java)
                    if (mSuccess.getStatus()) {
                        // On success the flow moves on to the logout request instead of just
                        // closing this screen.
                        logout()
                    } else {
                        Constants.showSnackBarToast(rootview,mSuccess.getMessage())
                    }
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    if (view == null) return

                    hideLoading()
                    // Any exception thrown while looking up or showing the message is caught and
                    // ignored, so a failed request never crashes here.
                    try {
                        when {
                            // Only a missing connection gets its own message; an auth failure and
                            // every other error type show the same generic text.
                            type === VolleyRequest.ErrorType.NoConnectionError -> {
                                Constants.showSnackBarToast(rootview,resources.getString(R.string.please_check_internet))
                            }
                            type === VolleyRequest.ErrorType.AuthFailureError -> {
                                Constants.showSnackBarToast(rootview,resources.getString(R.string.toast_something_wrong))
                            }
                            else -> {
                                Constants.showSnackBarToast(rootview,resources.getString(R.string.toast_something_wrong))
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            })
        mAuthVolleyRequest.call()



    }

    // here get parm for change password
    private fun getchangePasswordParam(): Map<String, String>? {

        // Sends the trimmed values, the same ones the click handler checked, under the keys
        // old_password and new_password.
        val params: MutableMap<String, String> = HashMap()
        params["old_password"] = requireView().findViewById<MediumEditText>(R.id.edcurrentpassword).text.toString().trim()
        params["new_password"] = requireView().findViewById<MediumEditText>(R.id.ednewpassword).text.toString().trim()
        return params
    }


    private fun logout() {

        showLoading()

        val mAuthVolleyRequest = VolleyRequest(context, VolleyRequest.Method.POST,
            Constants.LOGOUT, getlogOutParam(), 0, false, false,
            object :
                VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    val mSuccess = Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                    if (mSuccess.getStatus()) {

                        // The socket is stopped only when it reports a connection, so an already
                        // closed socket is left alone.
                        if(mSocket.isConected()){
                            mSocket.stopSocket()
                        }

                        // Clears the stored preferences before the restart, so the new activity
                        // starts with nothing saved from this session.
                        Pref.ClearAllPref(context!!, Constants.PREF_FILE)
                        val i = Intent(context, HomeActivityNew::class.java)
                        // CLEAR_TASK together with NEW_TASK removes the current activities and
                        // starts HomeActivityNew as the root of a new task, so pressing back
                        // cannot return to this screen.
                        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(i)
                        activity?.finish()
                    } else {
                        // When the server refuses the logout, the user stays on this screen and
                        // sees the server's message.
                        Constants.showSnackBarToast(rootview,mSuccess.getMessage())
                    }
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    if (view == null) return

                    hideLoading()
                    try {
                        when {
                            type === VolleyRequest.ErrorType.NoConnectionError -> {
                                Constants.showSnackBarToast(rootview,resources.getString(R.string.please_check_internet))
                            }
                            type === VolleyRequest.ErrorType.AuthFailureError -> {
                                Constants.showSnackBarToast(rootview,resources.getString(R.string.toast_something_wrong))
                            }
                            else -> {
                                Constants.showSnackBarToast(rootview,resources.getString(R.string.toast_something_wrong))
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            })
        mAuthVolleyRequest.call()



    }

    // here get parm for logout
    private fun getlogOutParam(): Map<String, String>? {

        val params: MutableMap<String, String> = HashMap()
        // The logout body holds only the device type; the request builds no other fields here.
        params["device_type"] = Constants.DEVICE_TYPE

        return params
    }

    fun showLoading() {
        // INVISIBLE rather than GONE keeps the button's layout space, so the spinner appears in
        // place without shifting the other views.
        requireView().findViewById<MediumTextView>(R.id.tvdone).visibility = View.INVISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility = View.VISIBLE
    }


    fun hideLoading() {
        // Undoes showLoading; it calls requireView, so it must only run while the fragment's view
        // exists.
        requireView().findViewById<MediumTextView>(R.id.tvdone).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility = View.INVISIBLE
    }
}
