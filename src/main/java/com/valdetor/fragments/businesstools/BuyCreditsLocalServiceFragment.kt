/*
 * Shows the credit plans fetched from the server and lets the user buy one when a payment card is
 * on file. onViewCreated wires the click listeners and the list first, then fetches the plans.
 * Each successful fetch refills the shared mCreditplans list that the inner adapter reads, and
 * sets isCardAdded, which both the payment-method row and the adapter rows check. A row's buy
 * button calls buyCredit, which posts the plan id and, on success, swaps the plan list for a
 * purchase confirmation panel. Navigation to the card and history screens goes through
 * changeFragment, which replaces the host container and pushes a back-stack entry.
 */
package com.valdetor.fragments.businesstools

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.customViews.BoldTextView
import com.valdetor.customViews.MediumTextView
import com.valdetor.customViews.RegularTextView
import com.valdetor.model.BuyCredit
import com.valdetor.model.getCreditPlans.GetCreditPlans
import com.valdetor.model.getCreditPlans.GetCreditPlansData
import com.valdetor.utils.BaseFragement
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.startAnimation
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView
import kotlin.text.isNullOrBlank

class BuyCreditsLocalServiceFragment : BaseFragement() {

    private val TAG = javaClass.simpleName
    /**
     * The adapter is given this exact list instance in init, so getCreditPlans clears and refills
     * it in place. Assigning a new list here would leave the adapter drawing the old one.
     */
    var mCreditplans: ArrayList<GetCreditPlansData> = ArrayList()
    /**
     * Set only by a successful plan fetch, from whether the response carries last4. Until that
     * first response it stays false.
     */
    var isCardAdded: Boolean = false;

    /**
     * Assigned in onCreateView and used as the snackbar anchor by the network callbacks.
     */
    lateinit var rootview: View;

    companion object {
        private const val POS = "pos";

        /**
         * Stores pos in the arguments bundle under the POS key before the fragment is attached.
         */
        fun newInstance(pos: String): BuyCreditsLocalServiceFragment {
            val args = Bundle()
            args.putString(POS, pos)
            val fragment = BuyCreditsLocalServiceFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootview = inflater.inflate(R.layout.buy_credit_local_service, container, false);
        return rootview;
    }

    /**
     * init must run before getCreditPlans so the adapter is attached before the list fills and
     * notifyDataSetChanged has rows to refresh. showLoading calls requireView, which works here
     * because the view already exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init();
        getCreditPlans();
    }

    private fun init() {

        requireView().findViewById<ImageView>(R.id.imgclose).setOnClickListener {
            activity?.onBackPressed()
        }

         requireView().findViewById<BoldTextView>(R.id.tvback).setOnClickListener {
             activity?.onBackPressed()
        }

        requireView().findViewById<RelativeLayout>(R.id.lntransectionhistory).setOnClickListener {
            val fragment = TransectionHistoryFragment.newInstance()
            changeFragment(fragment, 1)
        }

        requireView().findViewById<BoldTextView>(R.id.btnpaymentmethod).setOnClickListener {
            val fragment = AddCardLocalServiceFragment.newInstance(0)
            changeFragment(fragment, 1)
        }
        // Opens card details when a card is known and the add-card screen otherwise. A tap before
        // the first fetch returns always takes the add-card path, because isCardAdded starts
        // false.
        requireView().findViewById<RelativeLayout>(R.id.lnpaymentmethod).setOnClickListener {
            if (isCardAdded) {
                val fragment = CardDetailLocalServiceFragment(object : CardDetailLocalServiceFragment.OnItemClick {
                    override fun getCardInfo(id: String, brand: String, last4: String) {

                    }
                })
                changeFragment(fragment, 1)
            } else {
                val fragment = AddCardLocalServiceFragment.newInstance(0)
                changeFragment(fragment, 1)
            }
        }

        // The swipe spinner is cleared at once because showLoading shows its own indicator over
        // the content while the plans are fetched again.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).setOnRefreshListener {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing = false
            getCreditPlans()
        }

        requireView().findViewById<RecyclerView>(R.id.rvbuycredit).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvbuycredit).itemAnimator = DefaultItemAnimator()
        // The adapter starts with -73 as its selected plan id. A row is highlighted only when a
        // plan's id equals the adapter's current mIndustryId.
        requireView().findViewById<RecyclerView>(R.id.rvbuycredit).adapter = RadioOptionAdapter(requireContext(), mCreditplans, -73)
    }

    /**
     * Issues a GET to the credit-plans endpoint with an empty parameter map and covers the content
     * with the loading indicator until a callback runs.
     */
    private fun getCreditPlans() {
        showLoading()
        VolleyRequest(context, VolleyRequest.Method.GET, Constants.GET_CREDIT_PLANS, getCreditPlansParam(), 0, false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {

                // The response can arrive after the view is destroyed. Without this return, the
                // requireView calls below would throw.
                if (this@BuyCreditsLocalServiceFragment.view == null) return
                val mGetCreditPlans = Gson().fromJson(volleyResponse.output, GetCreditPlans::class.java)

                if (mGetCreditPlans.status == true) {

                    // The balance text comes from the userCredit field formatted into the
                    // current_count_credits string.
                    requireView().findViewById<BoldTextView>(R.id.tvcurrentbalance).text = getString(R.string.current_count_credits, mGetCreditPlans.userCredit.toString())

                    // A last4 such as "4242" takes the card branch, while null, "" or "  " takes
                    // the add-card branch. Each branch sets the same five views to opposite
                    // visibilities.
                    if (mGetCreditPlans.last4 != null && !mGetCreditPlans.last4.isNullOrBlank()) {
                        requireView().findViewById<BoldTextView>(R.id.tvpaymentmethod).text = getString(R.string.payment_method);
                        requireView().findViewById<MediumTextView>(R.id.tvcarddetail).text = HtmlCompat.fromHtml(getString(R.string.credit_card_ending_in, mGetCreditPlans.last4), HtmlCompat.FROM_HTML_MODE_LEGACY);

                        requireView().findViewById<RegularTextView>(R.id.tvpaymentmethoddesc).visibility = View.GONE;
                        requireView().findViewById<MediumTextView>(R.id.tvcarddetail).visibility = View.VISIBLE;
                        requireView().findViewById<RelativeLayout>(R.id.lntransectionhistory).visibility = View.VISIBLE;
                        requireView().findViewById<MediumTextView>(R.id.tvedit).visibility = View.VISIBLE;
                        requireView().findViewById<BoldTextView>(R.id.btnpaymentmethod).visibility = View.GONE;
                        isCardAdded = true;
                    } else {
                        requireView().findViewById<BoldTextView>(R.id.tvpaymentmethod).text = getString(R.string.payment_method);

                        requireView().findViewById<RegularTextView>(R.id.tvpaymentmethoddesc).visibility = View.VISIBLE;
                        requireView().findViewById<MediumTextView>(R.id.tvcarddetail).visibility = View.GONE;
                        requireView().findViewById<RelativeLayout>(R.id.lntransectionhistory).visibility = View.GONE;
                        requireView().findViewById<MediumTextView>(R.id.tvedit).visibility = View.GONE;
                        requireView().findViewById<BoldTextView>(R.id.btnpaymentmethod).visibility = View.VISIBLE;
                        isCardAdded = false;
                    }

                    mCreditplans.clear()
                    // The !! throws if a successful response has no data array.
                    mCreditplans.addAll(mGetCreditPlans.data!!)

                    // Rebinding every row also applies the new isCardAdded value, so the radio
                    // buttons appear or disappear together with the card state.
                    requireView().findViewById<RecyclerView>(R.id.rvbuycredit)?.adapter?.notifyDataSetChanged()
                } else {
                    MyLog.d(TAG, "status false : " + mGetCreditPlans.message)
                    Constants.showSnackBarToast(rootview, mGetCreditPlans.message!!);
                }
                // Runs after both status branches, so the content is shown again even when the
                // server reports failure.
                hideLoading();
            }

            // Same view guard as the response path. Only a missing connection gets its own
            // message, and every other error type shows the generic one.
            override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                if (this@BuyCreditsLocalServiceFragment.view == null) return
                hideLoading();
                // Looking up resources throws IllegalStateException when the fragment is not
                // attached, and this catch swallows that so no snackbar is shown.
                try {
                    if (type == VolleyRequest.ErrorType.NoConnectionError) {
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                    } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                    } else {
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                    }
                } catch (e: Exception) {
                }
            }
        }).call()
    }

    /**
     * The plan list request sends no parameters, so this map is always empty.
     */
    private fun getCreditPlansParam(): MutableMap<String, String>? {
        val jsonParams = HashMap<String, String>()

        MyLog.e(TAG, "getCreditPlansParam : $jsonParams ")
        return jsonParams
    }

    /**
     * Internal so that adapter rows can call it. viewButton and loading are views of the tapped
     * row, so only that row shows a spinner in place of its buy button while the POST runs.
     */
    internal fun buyCredit(planId: Int, price: Int, viewButton: View, loading: View) {
        viewButton.visibility = View.INVISIBLE
        loading.visibility = View.VISIBLE

        VolleyRequest(context, VolleyRequest.Method.POST, Constants.BUY_CREDIT, getBuyCreditParam(planId), 0, false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {

                if (this@BuyCreditsLocalServiceFragment.view == null) return
                val mBuyCredit = Gson().fromJson(volleyResponse.output, BuyCredit::class.java)

                if (mBuyCredit.status == true) {

                    // The price argument is formatted into purchase_desc. The adapter passes the
                    // plan's credits count here.
                    requireView().findViewById<MediumTextView>(R.id.tvpurchasedesc).text = getString(R.string.purchase_desc, price.toString())

                    // Showing the purchase panel and hiding the swipe layout replaces the whole
                    // plan list with the confirmation view.
                    requireView().findViewById<ConstraintLayout>(R.id.lnpurchase).visibility = View.VISIBLE
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).visibility = View.GONE

                } else {
                    MyLog.d(TAG, "status false : " + mBuyCredit.message)
                    Constants.showSnackBarToast(rootview, mBuyCredit.message!!);
                }
                // The row's button and spinner are restored whether the server reported success or
                // failure.
                viewButton.visibility = View.VISIBLE
                loading.visibility = View.GONE
            }

            // The row's buy button and spinner are restored before the error message is chosen, so
            // the row can be tapped again.
            override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                viewButton.visibility = View.VISIBLE
                loading.visibility = View.GONE
                try {
                    if (type == VolleyRequest.ErrorType.NoConnectionError) {
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                    } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                    } else {
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                    }
                } catch (e: Exception) {
                }
            }
        }).call()
    }

    /**
     * A planId of 5 produces the map {credit_plan_id=5}, with the id sent as a string.
     */
    private fun getBuyCreditParam(planId: Int): MutableMap<String, String>? {
        val jsonParams = HashMap<String, String>()
        jsonParams["credit_plan_id"] = planId.toString()

        MyLog.e(TAG, "getBuyCreditParam : $jsonParams ")
        return jsonParams
    }

    /**
     * An index of 0 adds the fragment over this one, and any other value replaces it. Every caller
     * here passes 1, so the current screen is replaced. Adding to the back stack lets back press
     * return to this screen.
     */
    private fun changeFragment(fragment: Fragment, index: Int) {
        // The !! throws if the fragment is no longer attached to an activity.
        val transaction = activity!!.supportFragmentManager.beginTransaction()
        if (index == 0) {
            transaction.add(R.id.nav_host_fragment, fragment)
        } else {
            transaction.replace(R.id.nav_host_fragment, fragment)
        }
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * Also hides the add-payment button. hideLoading does not bring it back; only the card
     * branches of a successful plan fetch set its visibility again.
     */
    fun showLoading() {
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.INVISIBLE
        requireView().findViewById<BoldTextView>(R.id.btnpaymentmethod).visibility = View.INVISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.VISIBLE
    }

    fun hideLoading() {
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.INVISIBLE
    }


    /**
     * Selection is held in two fields: mIndustryId is the chosen plan id and mPosition is that
     * row's position. Each tap rebinds every row from these two values.
     */
    inner class RadioOptionAdapter(val mContext: Context, val mList: ArrayList<GetCreditPlansData>, var mIndustryId: Int) : RecyclerView.Adapter<RadioOptionViewHolder>() {

        val TAG = javaClass.simpleName
        /**
         * -1 means no row has been selected yet.
         */
        var mPosition: Int = -1;

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RadioOptionViewHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.raw_buy_credit, parent, false)
            return RadioOptionViewHolder(view)
        }

        override fun onBindViewHolder(holder: RadioOptionViewHolder, position: Int) {
            // The model is read by adapterPosition, while the click handlers below capture the
            // bind-time position.
            val mModel = mList[holder.adapterPosition]

            // Radio buttons and selection only exist when a card is on file. Without a card, the
            // row only shows its price, credits and discount.
            if (isCardAdded) {
                holder.itemView.findViewById<RadioButton>(R.id.rboption).visibility = View.VISIBLE

                // The selected row is checked, gets the red background and shows its buy button,
                // and it also records its position as mPosition.
                if (mIndustryId == mModel.id) {
                    holder.itemView.findViewById<RadioButton>(R.id.rboption).isChecked = true
                    holder.itemView.findViewById<RelativeLayout>(R.id.lnpaymentmethod).setBackgroundResource(R.drawable.background_red_corner_radius)
                    holder.itemView.findViewById<BoldTextView>(R.id.tvbuycredit).visibility = View.VISIBLE
                    mPosition = position;
                } else {
                    // The padding is read before setBackgroundResource because setting a
                    // background drawable can replace the view's padding with the drawable's own.
                    // Reapplying it keeps the row's inner spacing.
                    val left = holder.itemView.findViewById<RelativeLayout>(R.id.lnpaymentmethod).paddingLeft
                    val top = holder.itemView.findViewById<RelativeLayout>(R.id.lnpaymentmethod).paddingTop
                    val right = holder.itemView.findViewById<RelativeLayout>(R.id.lnpaymentmethod).paddingRight
                    val bottom = holder.itemView.findViewById<RelativeLayout>(R.id.lnpaymentmethod).paddingBottom
                    holder.itemView.findViewById<RelativeLayout>(R.id.lnpaymentmethod).setBackgroundResource(R.drawable.shadow_background_roundedcorner_edittext_new)
                    holder.itemView.findViewById<RelativeLayout>(R.id.lnpaymentmethod).setPadding(left, top, right, bottom)
                    // Because the selected row's position was already stored, this is normally
                    // false here, so any previously checked radio gets cleared on rebind.
                    holder.itemView.findViewById<RadioButton>(R.id.rboption).isChecked = mPosition == position
                    holder.itemView.findViewById<BoldTextView>(R.id.tvbuycredit).visibility = View.GONE;
                }

                // Tapping a row with id 7 at position 2 sets mIndustryId to 7 and mPosition to 2.
                // The full rebind then highlights row 2 and returns the old selection to the
                // default background.
                holder.itemView.findViewById<RelativeLayout>(R.id.lnpaymentmethod).setOnClickListener {
                    holder.itemView.findViewById<RadioButton>(R.id.rboption).startAnimation(mContext)
                    mIndustryId = mModel.id!!;
                    mPosition = position;
                    notifyDataSetChanged()
                }

                // Buying sends the plan id, and the credits count goes in as the price shown in
                // the confirmation text. The !! throws if either field is null.
                holder.itemView.findViewById<BoldTextView>(R.id.tvbuycredit).setOnClickListener {
                    buyCredit(mModel.id!!, mModel.credits!!, holder.itemView.findViewById<BoldTextView>(R.id.tvbuycredit), holder.itemView.findViewById<AVLoadingIndicatorView>(R.id.avLoadingView))
                }

            } else {
                holder.itemView.findViewById<RadioButton>(R.id.rboption).visibility = View.GONE
            }

            // The price text is "C$" followed by amount.toString(), so an amount of 10 shows as
            // "C$10".
            holder.itemView.findViewById<BoldTextView>(R.id.tvprice).text = "C$" + mModel.amount.toString()
            holder.itemView.findViewById<MediumTextView>(R.id.tvcredit).text = getString(R.string._count_credits, mModel.credits.toString())
            holder.itemView.findViewById<MediumTextView>(R.id.tvcarddetail).text = getString(R.string.per_count_credits, mModel.perCreditAmount.toString())

            // A discount of 15 shows "15 % Off", and zero or a negative value hides the label. The
            // !! throws when discount is null.
            if (mModel.discount!! > 0) {
                holder.itemView.findViewById<MediumTextView>(R.id.tvdiscount).text = mModel.discount.toString() + " % Off"
                holder.itemView.findViewById<MediumTextView>(R.id.tvdiscount).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<MediumTextView>(R.id.tvdiscount).visibility = View.GONE
            }
        }

        override fun getItemCount(): Int {
            return mList.size
        }
    }

    /**
     * Holds no view references, so every bind looks its child views up with findViewById.
     */
    inner class RadioOptionViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
