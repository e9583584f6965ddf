/*
 * Shows a card form that either adds a new card or updates the expiry of an existing one, sending
 * the values with VolleyRequest. The add button's click handler checks whether the card-number
 * field is enabled: if it is, it validates and calls addCard; if not, it calls updateCard without
 * any checks. Both paths build a string map from the fields, show the button spinner, and then
 * either leave the screen through the activity's back press or show the server's message. Two text
 * watchers format input as it is typed, so the fixed lengths checked on submit match dashed card
 * numbers and MM/YYYY dates.
 */
package com.valdetor.fragments.businesstools

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.customViews.BoldTextView
import com.valdetor.customViews.MediumEditText
import com.valdetor.model.CommonResponce
import com.valdetor.utils.BaseFragement
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView
import java.util.Calendar
import java.util.HashMap

class AddCardLocalServiceFragment : BaseFragement() {
    /**
     * Class name used as the log tag for every MyLog call in this fragment.
     */
    private val TAG = javaClass.simpleName
    /**
     * Sent as card_id by getUpdateCardParam. Nothing in this class assigns it, so it stays empty
     * unless a caller sets it.
     */
    var cardID = ""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The inflated root is kept in rootview because the snackbar helpers take it as their
        // anchor.
        rootview = inflater.inflate(R.layout.fragment_add_card_location_local_service, container, false)
        return rootview
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init runs here rather than in onCreateView because every lookup inside it goes through
        // requireView(), which throws until the view has been returned.
        init()
    }

    private fun init() {
        // The close icon forwards to the activity's back press, which is also how a successful
        // request leaves this screen.
        requireView().findViewById<ImageView>(R.id.imgclose).setOnClickListener {
            activity?.onBackPressed()
        }

        requireView().findViewById<BoldTextView>(R.id.btnaddcard).setOnClickListener {
            // The field's enabled state selects the mode. Only the add path checks the inputs. The
            // update path sends the current expiry text and cardID as they are.
            if (requireView().findViewById<MediumEditText>(R.id.edcardnumber).isEnabled) {

                // Nineteen characters is sixteen digits plus the three dashes the watcher below
                // inserts, e.g. "1234-5678-9012-3456".
                if (requireView().findViewById<MediumEditText>(R.id.edcardnumber).text.isNotBlank() && requireView().findViewById<MediumEditText>(
                        R.id.edcardnumber
                    ).text.length == 19
                ) {
                    // Seven characters matches the MM/YYYY shape the expiry watcher produces, e.g.
                    // "07/2027". Only the length is checked here, not the digits or the slash.
                    if (requireView().findViewById<MediumEditText>(R.id.edcreditexpdate).text.isNotBlank() &&
                        requireView().findViewById<MediumEditText>(R.id.edcreditexpdate).text.length == 7
                    ) {


                        if (
                            requireView().findViewById<MediumEditText>(R.id.edcreditcvv).text.isNotBlank() &&
                            requireView().findViewById<MediumEditText>(R.id.edcreditcvv).text.length == 3
                        ) {

                            addCard()

                        } else {
                            Constants.showSnackBarToast(rootview, "Please add 3 digit valid CVV")
                        }


                    } else {
                        Constants.showSnackBarToast(
                            rootview,
                            "Please add expiry date in proper format"
                        )
                    }

                } else {
                    Constants.showSnackBarToast(rootview, "Please Add Valid Card Number")
                }
            } else {
                updateCard()
            }

        }

        // Groups the card digits in fours, separated by the space character
        val space = '-'
        // Typing a fifth digit gives "12345" (length 5, last char a digit, one part), so a dash is
        // inserted before it: "1234-5". The same happens at lengths 10 and 15. At length 20 the
        // split already has four parts, so no fourth dash is added.
        requireView().findViewById<MediumEditText>(R.id.edcardnumber)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    // When a deletion leaves a trailing dash at a length divisible by five, that
                    // dash is removed too. For example, deleting the 5 from "1234-5" leaves
                    // "1234-", which becomes "1234".
                    if (s.length > 0 && s.length % 5 == 0) {
                        if (space == s[s.length - 1]) s.delete(s.length - 1, s.length)
                    }
                    // The insert re-enters this watcher, but the new length is one past a multiple
                    // of five, so neither branch fires again.
                    if (s.length > 0 && s.length % 5 == 0 && Character.isDigit(s[s.length - 1]) && TextUtils.split(
                            s.toString(),
                            space.toString()
                        ).size <= 3
                    ) s.insert(s.length - 1, space.toString())
                }
            })

        requireView().findViewById<MediumEditText>(R.id.edcreditexpdate)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    val mon = s.toString()
                    // before == 0 means characters were added, not removed. Typing "0" then "7"
                    // yields "07/" with the cursor at the end, while backspacing from "07/" to
                    // "07" does not put the slash back.
                    if (mon.length == 2 && before == 0) {
                        if (mon.toInt() >= 1 && mon.toInt() <= 12) {
                            val mont = s.toString() + "/"
                            // setText fires this watcher again with a three-character string,
                            // which matches neither branch, so the call does not recurse further.
                            requireView().findViewById<MediumEditText>(R.id.edcreditexpdate)
                                .setText(mont)
                            requireView().findViewById<MediumEditText>(R.id.edcreditexpdate)
                                .setSelection(mont.length)
                        } else {
                            val mont = s.toString() + "/"
                            requireView().findViewById<MediumEditText>(R.id.edcreditexpdate)
                                .setText(mont)
                            requireView().findViewById<MediumEditText>(R.id.edcreditexpdate)
                                .setSelection(mont.length)
                        }
                    } else if (mon.length == 7 && before == 0) {
                        val yr = mon.substring(3)
                        Calendar.getInstance()[Calendar.YEAR]
                        yr.toInt()
                    }
                }

                override fun afterTextChanged(s: Editable) {
                }
            })
    }

    private fun addCard() {
        // Mode 1 swaps only the add button for the small spinner, leaving the form visible.
        showLoading(1)
        VolleyRequest(
            context,
            VolleyRequest.Method.POST,
            Constants.ADD_CARD,
            getAddCardParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // The response body is parsed into CommonResponce. Its status chooses between
                    // closing the screen and showing its message.
                    val cartDTO =
                        Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                    if (cartDTO.status) {
                        activity!!.onBackPressed()
                    } else {
                        MyLog.d(TAG, "status false : " + cartDTO.message)
                        Constants.showSnackBarToast(rootview, cartDTO.message)
                    }
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    // The spinner is hidden before the message is shown. Every error type except a
                    // missing connection shows the same generic text, and any exception raised
                    // while showing it is caught and ignored.
                    hideLoading()
                    try {
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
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
            .call()

    }

    private fun getAddCardParam(): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        try {
            // The expiry is split on "/". If there is no slash, reading index 1 throws before
            // anything is put, the message is logged, and an empty map is returned.
            val expDate =
                requireView().findViewById<MediumEditText>(R.id.edcreditexpdate).text.toString()
                    .split("/")
            val month = expDate[0]
            val year = expDate[1]
            params.put("exp_month", month)
            params.put("exp_year", year)
            // Dashes added by the watcher are stripped, so "1234-5678-9012-3456" is sent as
            // "1234567890123456".
            params.put("card_number", requireView().findViewById<MediumEditText>(R.id.edcardnumber).text.toString().replace("-",""))

            params.put("cvc", requireView().findViewById<MediumEditText>(R.id.edcreditcvv).text.toString())
            // Only the key names are logged here, not the values.
            MyLog.e(TAG, "getCreditPlansParam : ${params.keys} ")
        } catch (e: Exception) {
            MyLog.e(TAG, e.message.toString())
        }

        return params

    }


    private fun updateCard() {
        // The update request uses the same loading mode, response handling and error messages as
        // addCard, but posts to UPDATE_CARD.
        showLoading(1)
        VolleyRequest(
            context,
            VolleyRequest.Method.POST,
            Constants.UPDATE_CARD,
            getUpdateCardParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    val cartDTO =
                        Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                    if (cartDTO.status) {
                        activity!!.onBackPressed()
                    } else {
                        MyLog.d(TAG, "status false : " + cartDTO.message)
                        Constants.showSnackBarToast(rootview, cartDTO.message)
                    }
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    hideLoading()
                    try {
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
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
            .call()

    }

    private fun getUpdateCardParam(): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        try {
            // The same split as in getAddCardParam is used. A missing slash yields an empty map,
            // because the exception is thrown before card_id is put.
            val expDate =
                requireView().findViewById<MediumEditText>(R.id.edcreditexpdate).text.toString()
                    .split("/")
            val month = expDate[0]
            val year = expDate[1]
            params.put("exp_month", month)
            params.put("exp_year", year)
            // Only the expiry and this id are sent. Card number and CVC are not part of an update.
            params.put("card_id", cardID)

            MyLog.e(TAG, "getUpdateCardParam : $params ")
        } catch (e: Exception) {
            MyLog.e(TAG, e.message.toString())
        }

        return params

    }


    /**
     * Leaves the field clickable but disabled and unfocusable. A disabled card-number field sends
     * the add button down the update path.
     */
    private fun disableEdittext(edittext: MediumEditText) {
        edittext.isClickable = true
        edittext.isEnabled = false
        edittext.isCursorVisible = false
        edittext.isFocusable = false
    }

    /**
     * add rather than replace keeps the current fragment underneath in mainframe, and
     * addToBackStack lets a back press remove the new one.
     */
    private fun changeFragment(targetFragment: Fragment) {
        val fragmentManager: FragmentManager = activity!!.supportFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.mainframe, targetFragment)
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()

    }

    /**
     * Mode 0 hides the whole scroll content behind the main spinner. Any other value only replaces
     * the add button with avLoadingView2.
     */
    fun showLoading(i: Int) {
        if (i == 0) {
            requireView().findViewById<NestedScrollView>(R.id.nestedscroll)
                .setVisibility(View.INVISIBLE)
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView)
                .setVisibility(View.VISIBLE)
        } else {
            requireView().findViewById<BoldTextView>(R.id.btnaddcard).visibility = View.INVISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2)
                .setVisibility(View.VISIBLE)
        }
    }

    /**
     * Both loading modes are reset here regardless of which one was shown, so one hide call covers
     * either.
     */
    fun hideLoading() {
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll)
            .setVisibility(View.VISIBLE)
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView)
            .setVisibility(View.GONE)
        requireView().findViewById<BoldTextView>(R.id.btnaddcard).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2)
            .setVisibility(View.GONE)
    }

    companion object {
        private const val POS = "pos"

        /**
         * The position is stored in the arguments bundle under the "pos" key.
         */
        fun newInstance(pos:Int): AddCardLocalServiceFragment {
            return AddCardLocalServiceFragment().apply {
                arguments = bundleOf(POS to pos)

            }
        }
    }
    /**
     * Assigned in onCreateView. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootview: View
}
