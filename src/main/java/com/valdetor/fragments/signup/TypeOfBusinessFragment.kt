/*
 * Shows a signup step where the user picks a business type and then moves on to
 * BusinessForFragment. Tapping one of four cards highlights it, writes its label into the host
 * SignupActivity's draft.business_type_id, resets the other three cards, and shows the free-text
 * group only for the last card. A list of types, filled by getBusinessType through Volley and
 * Gson, shares businessTypeList with its adapter, and a row tap overwrites the same draft field.
 * The Next button reads that field to decide whether it may advance.
 */
package com.valdetor.fragments.signup

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.SignupActivity
import com.valdetor.adapter.BusinessTypeSignupAdapter
import com.valdetor.customViews.MediumEditText
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.businesstype.BusinessType
import com.valdetor.model.businesstype.BusinessTypeData
import com.valdetor.utils.Constants
import com.valdetor.utils.Constants.showSnackBarToast
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView
import java.util.HashMap

/**
 * Must be hosted by SignupActivity, because every handler casts activity to it and any other host
 * throws ClassCastException.
 */
class TypeOfBusinessFragment : Fragment() {
    companion object {

        /**
         * Takes no arguments, so the fragment reads no Bundle; its selection state lives in the
         * activity's draft.
         */
        fun newInstance() = TypeOfBusinessFragment()

    }

    /**
     * Assigned in onCreateView and used as the snackbar anchor; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootview: View

    /**
     * The adapter gets this same list instance, and getBusinessType appends to it in place before
     * notifying. Reassigning the field would leave the adapter showing the old list. Each response
     * is appended, not replaced.
     */
    var businessTypeList: ArrayList<BusinessTypeData> = ArrayList()

    /**
     * Uses the runtime simple class name as the log tag.
     */
    private val TAG: String = javaClass.simpleName


    /**this is use for creating view*/
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootview = inflater.inflate(R.layout.fragment_type_of_business_register_detail, container, false)

        return rootview
    }

    /**this is use for creating view to view on activity*/
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Checks run in order. If the draft id equals the "other" string resource, the free-text
        // field must hold non-blank text; for example, "   " trims to empty, so a snackbar appears
        // and the click stops. Any other non-empty id then pushes BusinessForFragment.
        requireView().findViewById<MediumTextView>(R.id.tvnext).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                if ((activity as SignupActivity).draft.business_type_id == getString(R.string.other)) {
                    var edother = requireView().findViewById<MediumEditText>(R.id.edotherbusiness).text.toString()
                    if (edother.trim().isEmpty()) {

                        showSnackBarToast(rootview, "Please fill data")
                        return
                    }
                }

                // An empty id makes the click a no-op, and no message is shown.
                if ((activity as SignupActivity).draft.business_type_id.length > 0) {
                    var fragment = BusinessForFragment.newInstance()
                    (activity as SignupActivity)?.addFragmentToActivity(fragment)
                }

            }

        })

        requireView().findViewById<RecyclerView>(R.id.rvbusinesstype).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvbusinesstype).itemAnimator = DefaultItemAnimator()
        // The callback stores the row position as text, so row 2 stores "2". Whichever the user
        // tapped last, a card or a row, sets the draft id.
        requireView().findViewById<RecyclerView>(R.id.rvbusinesstype).adapter = BusinessTypeSignupAdapter(context!!, businessTypeList, object : BusinessTypeSignupAdapter.OnItemClick {

            override fun getPosition(position: Int) {

                (activity as SignupActivity).draft.business_type_id = position.toString()

            }

        })



        /*this is use for click on local service*/
        requireView().findViewById<RelativeLayout>(R.id.cllocalservice).setOnClickListener(object : View.OnClickListener {

            // Each card handler follows the same order: changeBackground first, which also writes
            // the draft id, then removeBackground on the other three card and label pairs.
            override fun onClick(view: View?) {

                val v = requireView().findViewById<RelativeLayout>(R.id.cllocalservice) as View

                val textView = requireView().findViewById<MediumTextView>(R.id.tvlocalservice)

                changeBackground(v, textView)


                val ecommerce = requireView().findViewById<RelativeLayout>(R.id.clecommerce) as View

                val tvecommerce = requireView().findViewById<MediumTextView>(R.id.tvecommerce)

                val mobileappgame = requireView().findViewById<RelativeLayout>(R.id.clmobileappgame) as View

                val mobileapp = requireView().findViewById<MediumTextView>(R.id.tvmobileapp)

                val other = requireView().findViewById<RelativeLayout>(R.id.clother) as View

                val tvother = requireView().findViewById<MediumTextView>(R.id.tvother)

                removeBackground(ecommerce, tvecommerce, mobileappgame, mobileapp, other, tvother)




                // GONE hides the free-text field but keeps its text; Next only checks that text
                // when the id equals the "other" string.
                requireView().findViewById<Group>(R.id.groupotherbusiness).visibility = View.GONE

            }

        })

        /*this is use for click on e-commerce*/
        requireView().findViewById<RelativeLayout>(R.id.clecommerce).setOnClickListener(object : View.OnClickListener {

            // Works the same way as the local service handler, but with the e-commerce card as the
            // selected one.
            override fun onClick(view: View?) {

                val v = requireView().findViewById<RelativeLayout>(R.id.clecommerce) as View

                val textView = requireView().findViewById<MediumTextView>(R.id.tvecommerce)

                changeBackground(v, textView)


                val nlocalservice = requireView().findViewById<RelativeLayout>(R.id.cllocalservice) as View

                val tvlocalservice = requireView().findViewById<MediumTextView>(R.id.tvlocalservice)

                val mobileappgame = requireView().findViewById<RelativeLayout>(R.id.clmobileappgame) as View

                val mobileapp = requireView().findViewById<MediumTextView>(R.id.tvmobileapp)

                val other = requireView().findViewById<RelativeLayout>(R.id.clother) as View

                removeBackground(nlocalservice, tvlocalservice, mobileappgame, mobileapp, other, requireView().findViewById<MediumTextView>(R.id.tvother))


                requireView().findViewById<Group>(R.id.groupotherbusiness).visibility = View.GONE
            }

        })


        /*this is use for click on mobile app / game*/
        requireView().findViewById<RelativeLayout>(R.id.clmobileappgame).setOnClickListener(object : View.OnClickListener {

            // Works the same way as the local service handler, but with the mobile app / game card
            // as the selected one.
            override fun onClick(view: View?) {

                val v = requireView().findViewById<RelativeLayout>(R.id.clmobileappgame) as View

                val textView = requireView().findViewById<MediumTextView>(R.id.tvmobileapp)

                changeBackground(v, textView)


                val nlocalservice = requireView().findViewById<RelativeLayout>(R.id.cllocalservice) as View

                val tvlocalservice = requireView().findViewById<MediumTextView>(R.id.tvlocalservice)

                val ecommerce = requireView().findViewById<RelativeLayout>(R.id.clecommerce) as View

                val mobileapp = requireView().findViewById<MediumTextView>(R.id.tvecommerce)

                val other = requireView().findViewById<RelativeLayout>(R.id.clother) as View

                removeBackground(nlocalservice, tvlocalservice, ecommerce, mobileapp, other, requireView().findViewById<MediumTextView>(R.id.tvother))


                requireView().findViewById<Group>(R.id.groupotherbusiness).visibility = View.GONE
            }

        })


        /*this is use for click on other*/
        requireView().findViewById<RelativeLayout>(R.id.clother).setOnClickListener(object : View.OnClickListener {

            // This is the only handler that shows groupotherbusiness. Its label text becomes the
            // draft id, and Next compares the id with R.string.other. The tvother label must
            // therefore display exactly that string, or the free-text check never applies.
            override fun onClick(view: View?) {

                val v = requireView().findViewById<RelativeLayout>(R.id.clother) as View

                val textView = requireView().findViewById<MediumTextView>(R.id.tvother)

                changeBackground(v, textView)


                val nlocalservice = requireView().findViewById<RelativeLayout>(R.id.cllocalservice) as View

                val tvlocalservice = requireView().findViewById<MediumTextView>(R.id.tvlocalservice)

                val ecommerce = requireView().findViewById<RelativeLayout>(R.id.clecommerce) as View

                val mobileapp = requireView().findViewById<MediumTextView>(R.id.tvecommerce)

                val other = requireView().findViewById<RelativeLayout>(R.id.clmobileappgame) as View

                removeBackground(nlocalservice, tvlocalservice, ecommerce, mobileapp, other, requireView().findViewById<MediumTextView>(R.id.tvmobileapp))


                requireView().findViewById<Group>(R.id.groupotherbusiness).visibility = View.VISIBLE

            }

        })

        // While a finger is down on the field, parents are asked not to intercept, so a scrolling
        // parent does not take over drags inside the text. ACTION_UP lifts that request. Returning
        // false lets the EditText still handle the event itself, for focus and cursor.
        requireView().findViewById<MediumEditText>(R.id.edotherbusiness).setOnTouchListener(object : View.OnTouchListener {

            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                if (view?.id == R.id.edotherbusiness) {
                    view.parent.requestDisallowInterceptTouchEvent(true)

                    // ACTION_MASK strips the pointer index bits, so the action compares the same
                    // for any pointer; event!! throws if the event is null.
                    when (event!!.action and MotionEvent.ACTION_MASK) {
                        MotionEvent.ACTION_UP -> view.parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
                return false
            }

        })


    }


    /**this is use for remove background from views */
    private fun removeBackground(v1: View, t1: MediumTextView?, v2: View, t2: MediumTextView?, v3: View, t3: MediumTextView?) {

        // Padding is read from v1 alone and applied to all three cards, so they are expected to
        // share the same padding. It is saved first because setBackgroundResource can replace a
        // view's padding with the drawable's padding.
        val bottom = v1.paddingBottom
        val left = v1.paddingLeft
        val right = v1.paddingRight
        val top = v1.paddingTop

        v1.setBackgroundResource(R.drawable.shadow_background_roundedcorner)
        v1.setPadding(left, top, right, bottom)

        v2.setBackgroundResource(R.drawable.shadow_background_roundedcorner)
        v2.setPadding(left, top, right, bottom)

        v3.setBackgroundResource(R.drawable.shadow_background_roundedcorner)
        v3.setPadding(left, top, right, bottom)



        // Context.getColor exists only from API 23; older devices go through ContextCompat. The
        // nullable labels are forced with !!, so a null label throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            t1!!.setTextColor(context!!.getColor(R.color.black))
            t2!!.setTextColor(context!!.getColor(R.color.black))
            t3!!.setTextColor(context!!.getColor(R.color.black))
        } else {

            t1!!.setTextColor(ContextCompat.getColor(context!!, R.color.black))
            t2!!.setTextColor(ContextCompat.getColor(context!!, R.color.black))
            t3!!.setTextColor(ContextCompat.getColor(context!!, R.color.black))
        }
    }


    /**this is use for change background from selected views */
    private fun changeBackground(v: View, textView: MediumTextView) {

        // Saves the padding before the background swap and restores it after, for the same reason
        // as in removeBackground.
        val bottom = v.paddingBottom
        val left = v.paddingLeft
        val right = v.paddingRight
        val top = v.paddingTop

        v.setBackgroundResource(R.drawable.gradient_rounded_corner)
        v.setPadding(left, top, right, bottom)

        (activity as SignupActivity).draft.business_type_id = textView.text.toString()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextColor(context!!.getColor(R.color.white))
        } else {

            textView.setTextColor(ContextCompat.getColor(context!!, R.color.white))
        }

        // Next becomes visible, enabled and orange on the first selection; later resets of other
        // cards never hide it again.
        requireView().findViewById<MediumTextView>(R.id.tvnext).visibility = View.VISIBLE
        requireView().findViewById<MediumTextView>(R.id.tvnext).isEnabled = true
        requireView().findViewById<MediumTextView>(R.id.tvnext).setTextColor(ContextCompat.getColor(context!!, R.color.orange))

    }

    /**
     * Shows the loader, then sends a GET to Constants.GETBUSINESSTYPES with the empty parameter
     * map and tag 0. A response is parsed into BusinessType: a true status appends its types and
     * refreshes the list, otherwise its message is shown. The success and failure paths both end
     * in hideLoading.
     */
    private fun getBusinessType() {

        showLoading()

        var vrequest = VolleyRequest(context, VolleyRequest.Method.GET, Constants.GETBUSINESSTYPES, getBusinessTypeParam(), 0, false, true,
                object : VolleyInterface {

                    override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {

                        var businessTypes = Gson().fromJson(volleyResponse.output, BusinessType::class.java)

                        if (businessTypes.status) {

                            MyLog.e(TAG, businessTypes.message)


                            businessTypeList.addAll(businessTypes.businessTypes)
                            // adapter!! relies on onViewCreated having set the adapter before the
                            // response arrives.
                            requireView().findViewById<RecyclerView>(R.id.rvbusinesstype).adapter!!.notifyDataSetChanged()


                        } else {

                            showSnackBarToast(rootview, businessTypes.message)
                        }

                        hideLoading()

                    }

                    // Hides the loader first. Every error type except NoConnectionError shows the
                    // same generic message. The try block swallows exceptions, such as the
                    // IllegalStateException resources throws once the fragment is no longer
                    // attached.
                    override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {

                        hideLoading()

                        try {

                            if (type == VolleyRequest.ErrorType.NoConnectionError) {

                                showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))

                            } else if (type == VolleyRequest.ErrorType.AuthFailureError) {

                                showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))

                            } else {
                                showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                            }
                        } catch (exp: java.lang.Exception) {
                        }
                    }
                })

        vrequest.call()

    }

    /**
     * Returns a new empty mutable map; the apply block adds no entries.
     */
    private fun getBusinessTypeParam(): MutableMap<String, String> {

        return HashMap<String, String>().apply {

        }
    }


    /**this is use for set background to views without loss of padding*/
    fun setViewBackgroundWithoutResettingPadding(v: View, backgroundResId: Int) {
        // Performs the same save and restore of padding as the two methods above, but lets the
        // caller choose the drawable.
        val paddingBottom = v.paddingBottom
        val paddingLeft = v.paddingLeft
        val paddingRight = v.paddingRight
        val paddingTop = v.paddingTop
        v.setBackgroundResource(backgroundResId)
        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    /**
     * INVISIBLE keeps the group's layout space, so the screen does not shift while the spinner
     * shows. Like hideLoading, it calls requireView, which throws if a response arrives after the
     * view is destroyed.
     */
    fun showLoading() {
        requireView().findViewById<Group>(R.id.group).visibility = View.INVISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.VISIBLE
    }

    /**
     * Reverses showLoading, showing the content group and hiding the spinner.
     */
    fun hideLoading() {
        requireView().findViewById<Group>(R.id.group).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.INVISIBLE
    }

}
