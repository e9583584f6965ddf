/*
 * Shows the primary service categories fetched from the server and sends a tap on one to the next
 * local-service screen. onViewCreated calls initView, which wires the back button, attaches an
 * adapter over the shared serviceList and then calls getCategory. The GET response fills that same
 * list and notifies the adapter, so the adapter must be attached before the request is made. A tap
 * is routed by a stored preference value, the category's paid-number flag and the location
 * permission state. Each target screen is added over the frame_holder container and pushed onto
 * the back stack, while showLoading and hideLoading swap the list for a progress view around the
 * request.
 */
package com.valdetor.fragments.localservice

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.adapter.SelectServiceAdapter
import com.valdetor.model.primarycategory.Category
import com.valdetor.model.primarycategory.PrimaryCategoryData
import com.valdetor.utils.BaseFragement
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_select_local_services.*
import kotlinx.android.synthetic.main.fragment_select_local_services.view.*

class SelectServicesFragment : BaseFragement() {

    companion object {
        fun newInstance(): SelectServicesFragment {
            return SelectServicesFragment()
        }
    }

    lateinit var rootview: View
    private val TAG = javaClass.simpleName
    // The adapter gets this same list object, so getCategory clears and refills it in place rather
    // than replacing it; after notifyDataSetChanged the adapter shows the new rows.
    var serviceList = ArrayList<PrimaryCategoryData>()
    // Name of the last tapped category, which is passed on to the close-old-service screen.
    var mCategoryName: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootview = inflater.inflate(R.layout.fragment_select_local_services, container, false)
        return rootview
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {

        requireView().imgback.setOnClickListener {
            activity?.onBackPressed()
        }

        requireView().rvservice.layoutManager = LinearLayoutManager(activity)
        requireView().rvservice.itemAnimator = DefaultItemAnimator()

        requireView().rvservice.adapter =
            SelectServiceAdapter(requireContext(), serviceList, object : SelectServiceAdapter.OnItemClick {
                override fun getPosition(pos: Int, categoryName: String, isPaidNumber: Boolean) {
                    MyLog.e(TAG, "category id is $pos")
                    mCategoryName = categoryName
                    // The constant is used as the preference key. The default is an empty string,
                    // so when nothing is stored the result is never "0" and the routing goes on to
                    // the next checks.
                    var isBbPhoneNumber: String? = Constants.ISBIZBUNDLENETWORKPHONEAVAILABLE
                    isBbPhoneNumber = Pref.getValue(
                        requireContext(),
                        isBbPhoneNumber!!,
                        "",
                        Constants.PREF_FILE
                    )
                    // Checks run in a fixed order. A stored "0" wins over everything, then a paid
                    // number leads to closing the old service, and only then does location
                    // permission choose between the allow-location and your-location screens.
                    // Example: stored "1", isPaidNumber false and permissions not granted leads to
                    // AllowLocationLocalServiceFragment with pos.
                    if (isBbPhoneNumber == "0") {
                        val ldf = PhoneNumberLocalServiceFragment.newInstance(pos)
                        changeFragment(ldf)
                    } else if (isPaidNumber) {
                        val ldf = CloseOldServiceLocalServiceFragment.newInstance(mCategoryName)
                        changeFragment(ldf)
                    } else {
                        if (!allowPermissions()) {
                            val ldf =
                                AllowLocationLocalServiceFragment.newInstance(pos)
                            changeFragment(ldf)
                        } else {
                            val ldf =
                                YourLocationLocalServiceFragment.newInstance(pos)
                            changeFragment(ldf)
                        }
                    }
                }

            })

        // Runs after the adapter is set, because the response handler dereferences the adapter
        // with !!.
        getCategory()

    }


    private fun getCategory() {
        // Emptied before each load, so a repeated call does not append duplicate categories.
        serviceList.clear()
        showLoading()
        VolleyRequest(
            context,
            VolleyRequest.Method.GET,
            Constants.GETPRIMARYCATEGORY,
            getCategoryParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // The response can arrive after the view is destroyed. Returning early keeps
                    // requireView from throwing IllegalStateException.
                    if (this@SelectServicesFragment.view == null) return
                    val categoryReq: Category = Gson().fromJson(
                        volleyResponse.output,
                        Category::class.java
                    )
                    // Rows are added only when status is true; otherwise the server's message is
                    // shown and the list stays empty.
                    if (categoryReq.status) {
                        MyLog.e(TAG, "get PrimaryCategory : " + categoryReq.status)
                        serviceList.addAll(categoryReq.data)
                        requireView().rvservice.adapter!!.notifyDataSetChanged()
                    } else {
                        Constants.showSnackBarToast(rootview, categoryReq.message)
                    }
                    // Reached on both branches, so the spinner is always hidden once a parsed
                    // response is handled.
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    if (this@SelectServicesFragment.view == null) return
                    hideLoading()
                    try {
                        // A missing connection gets the internet message. Auth failures and every
                        // other error type get the same generic message.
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

            }).call()
    }

    // Returns an empty map, so the GET carries no parameters.
    private fun getCategoryParam(): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()

        return params
    }

    // add keeps this fragment underneath the new one. addToBackStack with no name lets Back pop
    // the new screen and show this list again.
    private fun changeFragment(ldf: Fragment) {
        val transaction = activity!!.supportFragmentManager.beginTransaction()
        transaction.add(R.id.frame_holder, ldf)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        transaction.addToBackStack(null)
        transaction.commit()
    }


    private fun hideKeyboardFrom(context: Context, view: View) {
        val imm: InputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showLoading() {
        // INVISIBLE rather than GONE keeps the list's layout space while loading.
        rvservice.visibility = View.INVISIBLE
        avLoadingView.visibility = View.VISIBLE
    }

    fun hideLoading() {
        rvservice.visibility = View.VISIBLE
        avLoadingView.visibility = View.INVISIBLE
    }

    // Asks about both fine and coarse location together. The result decides between the
    // allow-location and your-location screens in the tap handler.
    private fun allowPermissions(): Boolean {
        return BaseFragement().isPermissionsGranted(context,
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        )
    }
}
