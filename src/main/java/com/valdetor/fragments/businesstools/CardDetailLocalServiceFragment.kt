/*
 * Shows the user's saved payment cards, with one default card in a header section and the rest in
 * a RecyclerView list. On view creation it fetches the cards from the server, puts the card whose
 * id matches mDefaultcardID in the header and all others into cardList, which the adapter reads
 * directly. The menu icon on a row or on the header opens a bottom sheet: marking a card default
 * calls setDefaultCard, which on success swaps that card into the header and moves the old default
 * back into cardList. Deleting sends the removal request and updates the screen at once through
 * removeAt, without waiting for the reply. Every network callback returns early once the
 * fragment's view is gone, and showLoading and hideLoading switch between the scroll content and
 * the loading indicator.
 */
package com.valdetor.fragments.businesstools

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.CommonResponce
import com.valdetor.model.retrieveCards.RetrieveCards
import com.valdetor.model.retrieveCards.RetrieveCardsData
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView
import java.util.ArrayList
import java.util.HashMap

/**
 * The click listener defaults to an object whose getCardInfo does nothing, so the fragment can be
 * built with no arguments.
 */
class CardDetailLocalServiceFragment(private val mOnItemClickListener: OnItemClick = object : OnItemClick {
    override fun getCardInfo(id: String, brand: String, last4: String) {}
}) : Fragment() {

    // Callback that carries a card's id, brand and last four digits.
    interface OnItemClick {
        fun getCardInfo(id: String, brand: String, last4: String)
    }


    companion object {
        /**
         * Builds the fragment with a listener whose getCardInfo does nothing, the same as the
         * default constructor argument.
         */
        fun newInstance(): CardDetailLocalServiceFragment {
            val fragment = CardDetailLocalServiceFragment(object : OnItemClick {
                override fun getCardInfo(id: String, brand: String, last4: String) {
                }
            })
            return fragment
        }
    }

    private val TAG = this.javaClass.simpleName
    lateinit var rootview: View
    // Id of the card shown in the header; an empty string means no default is held. retrieveCard
    // and setDefaultCard set it, removeAt clears it, and every id comparison that decides header
    // versus list uses it.
    var mDefaultcardID: String = ""

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootview = inflater.inflate(R.layout.fragment_carddetail_localservice, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The response handler dereferences the list adapter with !!, so it relies on the callback
        // running after the adapter below has been set.
        retrieveCard()

        requireView().findViewById<RecyclerView>(R.id.othercardRecycler).setLayoutManager(LinearLayoutManager(activity))
        requireView().findViewById<RecyclerView>(R.id.othercardRecycler).setItemAnimator(DefaultItemAnimator())
        // The adapter holds the same cardList instance, so the list refreshes only through
        // in-place changes to cardList followed by a notify call. context!! throws if the fragment
        // is detached.
        requireView().findViewById<RecyclerView>(R.id.othercardRecycler).adapter = MyAdapter(context!!, cardList)

        requireView().findViewById<ImageView>(R.id.imgclose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity!!.onBackPressed()

            }
        })

        requireView().findViewById<ImageView>(R.id.defaultInfoImg).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val fragment: BottomSheetDefaultCardInfoFragment = BottomSheetDefaultCardInfoFragment()
                fragment.show(activity!!.supportFragmentManager, fragment.tag)
            }
        })

        requireView().findViewById<ImageView>(R.id.imgadd).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val fragment: AddCardLocalServiceFragment = AddCardLocalServiceFragment.newInstance(0)
                // changeFragment adds this swap to the back stack, so going back returns to this
                // screen.
                changeFragment(fragment)
            }
        })

        requireView().findViewById<ImageView>(R.id.moreImg).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A negative position marks the default card, which is not part of the list
                slideUpDownBottomSheet(mDefaultcardID, -73)
            }
        })
    }


    //Retrieve Cards
    private fun retrieveCard() {
        showLoading()
        // GET request whose parameter map is empty; showLoading has already hidden the content,
        // and both callbacks below end by calling hideLoading.
        VolleyRequest(context, VolleyRequest.Method.GET, Constants.RETRIEVE_CARDS, getRetrieveCardParam(), 0, false, false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // Once the fragment's view is destroyed, requireView would throw, so a late
                    // reply is dropped here; the same guard opens every callback in this class.
                    if (view == null) return
                    val jsonResponse = Gson().fromJson(volleyResponse.output, RetrieveCards::class.java)
                    if (jsonResponse.status) {
                        // A successful reply with no cards changes nothing on screen; the header
                        // and list keep their earlier state.
                        if (jsonResponse.data.isNotEmpty()) {
                            // With no default from the server, the header is hidden and
                            // mDefaultcardID keeps its earlier value (empty on first load), so no
                            // card can match it below and all go to the list.
                            if (jsonResponse.defaultCard != null && jsonResponse.defaultCard.isNotBlank()) {
                                mDefaultcardID = jsonResponse.defaultCard
                            } else {
                                requireView().findViewById<LinearLayout>(R.id.defaultLl).visibility = View.GONE
                            }
                            // Cleared before refilling so a repeated fetch does not duplicate
                            // rows.
                            cardList.clear()
                            for (i in jsonResponse.data.indices) {
                                // Example: ids A, B, C with default B put B in the header and
                                // leave cardList as [A, C].
                                if (mDefaultcardID.equals(jsonResponse.data.get(i).id)) {
                                    requireView().findViewById<MediumTextView>(R.id.cardNameTxt).setText(jsonResponse.data.get(i).brand)
                                    // setDefaultCard later recovers this card's digits by taking
                                    // the last four characters of this text, so that only works
                                    // while the formatted string ends with them.
                                    requireView().findViewById<MediumTextView>(R.id.cardNoTxt).setText(getString(R.string.credit_card_disable, jsonResponse.data.get(i).last4))
                                } else {
                                    cardList.add(jsonResponse.data.get(i))
                                }
                            }

                            requireView().findViewById<RecyclerView>(R.id.othercardRecycler).adapter!!.notifyDataSetChanged()
                            // Nothing in this class makes the list section visible again once it
                            // is hidden here or in removeAt.
                            if (cardList.isEmpty()) {
                                requireView().findViewById<LinearLayout>(R.id.otherLL).visibility = View.GONE
                            }
                        }

                    } else {
                        // On a false status the server's message is logged and shown; hideLoading
                        // below runs in both branches.
                        MyLog.d(TAG, "status false : " + jsonResponse.message)
                        Constants.showSnackBarToast(rootview, jsonResponse.message)
                    }
                    hideLoading()
                }

                // No connection gets the internet message, and every other error type gets the
                // generic message. Any exception while showing it is swallowed.
                override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                    if (view == null) return
                    hideLoading()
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

    // The card fetch sends no parameters.
    private fun getRetrieveCardParam(): Map<String, String> {
        val map: MutableMap<String, String> = HashMap()
        MyLog.e(TAG, "getRetrieveCardParam : " + map + " ")
        return map
    }

    //Remove Card
    private fun removeCard(cardID: String) {
        // No loading state is shown for this request, and the list is not touched here because
        // removeAt has already changed it.
        VolleyRequest(context, VolleyRequest.Method.POST, Constants.REMOVE_CARD, getRemoveCardParam(cardID), 0, false, false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    if (view == null) return
                    // Only status and message of the reply are read.
                    val jsonResponse = Gson().fromJson(volleyResponse.output, CommonResponce::class.java)

                    if (!jsonResponse.status) {
                        MyLog.d(TAG, "status false : " + jsonResponse.message)
                        Constants.showSnackBarToast(rootview, jsonResponse.message)
                    }
                    hideLoading()
                }

                override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                    if (view == null) return
                    hideLoading()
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

    private fun getRemoveCardParam(cardID: String): Map<String, String> {
        val map: MutableMap<String, String> = HashMap()
        map["card_id"] = cardID
        MyLog.e(TAG, "getRemoveCardParam : " + map + " ")
        return map
    }

    //setDefaultCard
    private fun setDefaultCard(cardID: String) {
        showLoading()
        // POST with the chosen card id; the screen changes only after a successful reply.
        VolleyRequest(context, VolleyRequest.Method.POST, Constants.SET_DEFALT_CARD, getSetDefaltCardParam(cardID), 0, false, false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    if (view == null) return
                    // Only status and message of the reply are read.
                    val jsonResponse = Gson().fromJson(volleyResponse.output, RetrieveCards::class.java)

                    if (jsonResponse.status) {
                        // If cardID is not in cardList, for example because it is already the
                        // default, the loop finds nothing and only the notify call below runs.
                        for (data in cardList) {
                            if (cardID.equals(data.id)) {
                                // With no default held, nothing is moved back into the list.
                                if (mDefaultcardID.isNotBlank()) {
                                    MyLog.e(TAG, "last 4 takeLast 4 digit of card is " + requireView().findViewById<MediumTextView>(R.id.cardNoTxt).text.toString().takeLast(4))
                                    // The old default is rebuilt from the header: its id, the
                                    // brand "Visa" and the last four characters of the header
                                    // text. Example: header D ending 1111, list [A, B], choosing B
                                    // gives [A, B, D] here, then [A, D] after the removal below,
                                    // with B in the header.
                                    cardList.add(RetrieveCardsData(mDefaultcardID, "Visa", requireView().findViewById<MediumTextView>(R.id.cardNoTxt).text.toString().takeLast(4)))
                                }
                                cardList.remove(data)
                                requireView().findViewById<MediumTextView>(R.id.cardNameTxt).setText(data.brand)
                                requireView().findViewById<MediumTextView>(R.id.cardNoTxt).setText(getString(R.string.credit_card_disable, data.last4))
                                mDefaultcardID = cardID
                                // The header may have been hidden by retrieveCard or removeAt, so
                                // it is shown again.
                                requireView().findViewById<LinearLayout>(R.id.defaultLl).visibility = View.VISIBLE
                                // The list was modified, so iteration cannot continue
                                break
                            }
                        }
                        // A full refresh is needed because one item was added and another removed.
                        requireView().findViewById<RecyclerView>(R.id.othercardRecycler).adapter!!.notifyDataSetChanged()

                    } else {
                        MyLog.d(TAG, "status false : " + jsonResponse.message)
                        Constants.showSnackBarToast(rootview, jsonResponse.message)
                    }
                    hideLoading()
                }

                override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                    if (view == null) return
                    hideLoading()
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

    // Same body as the removal request: only card_id.
    private fun getSetDefaltCardParam(cardID: String): Map<String, String> {
        val map: MutableMap<String, String> = HashMap()
        map["card_id"] = cardID
        MyLog.e(TAG, "getRemoveCardParam : " + map + " ")
        return map
    }

    // Non-default cards in display order, shared by reference with MyAdapter and changed by
    // retrieveCard, setDefaultCard and removeAt.
    val cardList = ArrayList<RetrieveCardsData>()

    // Inner so that rows can format text with the fragment's getString and open its bottom sheet.
    inner class MyAdapter(val mContext: Context, val mList: ArrayList<RetrieveCardsData>) : RecyclerView.Adapter<MyAdapter.MyViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val inflate = LayoutInflater.from(parent.context).inflate(R.layout.raw_payment_card, parent, false)
            return MyViewHolder(inflate)
        }

        override fun getItemCount(): Int {
            return mList.size
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val mData = mList.get(position)
            holder.itemView.findViewById<MediumTextView>(R.id.cardNameTxt).setText(mData.brand)
            holder.itemView.findViewById<MediumTextView>(R.id.cardNoTxt).text = getString(R.string.credit_card_disable, mData.last4.toString())
            // The listener is replaced on each bind, so a recycled row never keeps the previous
            // card's id; mData is captured at bind time.
            holder.itemView.findViewById<ImageView>(R.id.moreImg).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The row's position now, not at bind time, is passed on, and removeAt later
                    // removes that index from cardList.
                    if (holder.adapterPosition != RecyclerView.NO_POSITION) slideUpDownBottomSheet(mData.id.toString(), holder.adapterPosition)
                }
            })
        }

        // Empty holder; row views are looked up through itemView at bind time.
        inner class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        }
    }

    /**
     * For the default card the header is hidden and no default is held any more, and position is
     * never used as an index. For any other card, position must be a valid index into cardList.
     */
    fun removeAt(position: Int, cardID: String) {
        // Example for a list card: cardList [A, B, C] and position 1 remove B, leaving [A, C], and
        // notifyItemRemoved(1) updates only that row.
        if (mDefaultcardID.equals(cardID)) {
            requireView().findViewById<LinearLayout>(R.id.defaultLl).visibility = View.GONE
            mDefaultcardID = ""
        } else {
            cardList.removeAt(position)
            requireView().findViewById<RecyclerView>(R.id.othercardRecycler).adapter!!.notifyItemRemoved(position);
            if (cardList.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.otherLL).visibility = View.GONE
            }
        }
    }

    // A new dialog is inflated on each call. A position of zero or more shows both actions; a
    // negative one shows only delete.
    internal fun slideUpDownBottomSheet(cardID: String, position: Int) {
        val customView = layoutInflater.inflate(R.layout.bottomsheet_card_option_bottom_layout, null)
        val dialog = BottomSheetDialog(context!!, R.style.BottomSheetDialogTheme)
        dialog.setContentView(customView)
        if (position >= 0) {
            customView.findViewById<MediumTextView>(R.id.markDefaultBtn).visibility = View.VISIBLE
            customView.findViewById<MediumTextView>(R.id.deleteBtn).visibility = View.VISIBLE
        } else {
            customView.findViewById<MediumTextView>(R.id.markDefaultBtn).visibility = View.GONE
            customView.findViewById<MediumTextView>(R.id.deleteBtn).visibility = View.VISIBLE

        }

        customView.findViewById<MediumTextView>(R.id.markDefaultBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog closes at once, while the header and list change only when the reply
                // arrives.
                setDefaultCard(cardID)
                dialog.dismiss()

            }
        })

        customView.findViewById<MediumTextView>(R.id.deleteBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The request is sent first, but removeAt updates the screen straight away, so
                // position must still match cardList when delete is tapped.
                removeCard(cardID)
                removeAt(position, cardID)
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    // INVISIBLE keeps the content's layout space while the indicator shows.
    fun showLoading() {
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.INVISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.VISIBLE
    }

    fun hideLoading() {
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.GONE
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.VISIBLE

    }


    // Replaces whatever is in fragmentHolder with a fade and a back-stack entry; commit schedules
    // the transaction rather than running it at once.
    private fun changeFragment(fragment: Fragment) {
        val fragmentManager = activity!!.supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.fragmentHolder, fragment)
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }


}
