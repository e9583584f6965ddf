/*
 * Hosts a two-tab editor for a business's category with its extra categories and for its service
 * areas, and sends the visible tab's data to the server. The activity implements both fragment
 * listener interfaces, and each callback overwrites the selection held here. The Done button reads
 * the pager position and posts either the category fields or the location list. A success response
 * closes the screen, a failure response shows the server's message, and network errors show a
 * generic message. Back steps to the previous tab before it leaves the screen.
 */
package com.valdetor

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.VolleyError
import com.valdetor.fragments.businesstools.LeadPreferenceFragment
import com.valdetor.fragments.publishbusiness.ServiceAreaFragment
import com.valdetor.model.CommonResponce
import com.valdetor.model.Draft
import com.valdetor.model.getServiceArea.GetServiceAreaData
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.ViewPagerTwoAdapter
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_edit_preference.*
import org.json.JSONArray
import java.util.Locale

class EditPreferenceActivity : AppCompatActivity(),
    LeadPreferenceFragment.OnCategoryUpdateData,
    ServiceAreaFragment.OnServiceAreaData {

    /**
     * The activity itself, kept in a field so the anonymous Volley callbacks can reach it, since
     * `this` inside them is the callback object.
     */
    val mContext = this
    val TAG: String = javaClass.simpleName
    /**
     * Zero means no category has been reported yet, and businessaddCategory refuses to send while
     * it stays zero.
     */
    var category_id = 0
    /**
     * Holds only the latest list from onCategoryUpdateData and is sent as a JSON array string.
     */
    var selectedAdditionalCategory = ArrayList<String>()
    /**
     * Holds only the latest list from onServiceAreaData, and addServiceArea requires it to be
     * non-empty.
     */
    var locationList: ArrayList<GetServiceAreaData> = ArrayList()
    var draft = Draft()

    /**
     * The list is cleared and then refilled rather than reassigned, so this field keeps its own
     * contents and later changes to the caller's mList do not reach it.
     */
    override fun onCategoryUpdateData(category_id: Int, mList: ArrayList<String>) {
        MyLog.e(TAG, "onCategoryUpdateData " + category_id + "  mList " + mList)
        this.category_id = category_id
        selectedAdditionalCategory.clear()
        selectedAdditionalCategory.addAll(mList)
    }

    /**
     * This uses the same clear-then-copy step as the category callback, so a repeated report
     * replaces the old locations instead of adding to them.
     */
    override fun onServiceAreaData(mList: ArrayList<GetServiceAreaData>) {
        MyLog.e(TAG, "onServiceAreaData mList " + mList)
        locationList.clear()
        locationList.addAll(mList)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_preference)

        // Both setup steps read views from the synthetic layout import, so they must run after
        // setContentView.
        initView()
        setUpViewPager2()

    }

    private fun initView() {

        imgclose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        tvdone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Tab index 0 holds the categories and index 1 holds the service areas, following
                // the order in setUpViewPager2; any other index does nothing.
                if (view_pager.currentItem == 0) {
                    businessaddCategory()
                } else if (view_pager.currentItem == 1) {
                    addServiceArea()
                }
            }
        })

    }

    /**
     * This is assigned in setUpViewPager2 before the mediator's tab strategy reads titles from it.
     */
    lateinit var pagerAdapter: ViewPagerTwoAdapter

    private fun setUpViewPager2() {
        pagerAdapter = ViewPagerTwoAdapter(this)
        // The order of these addFragment calls fixes the indices that the Done handler and
        // onBackPressed test, so reordering the tabs requires changing both of them.
        pagerAdapter.addFragment(
            getString(R.string.categories).uppercase(Locale.ROOT),
            LeadPreferenceFragment.newInstance(1)
        )
        pagerAdapter.addFragment(
            getString(R.string.service_areas).uppercase(Locale.ROOT),
            ServiceAreaFragment.newInstance(1)
        )
        view_pager.setAdapter(pagerAdapter)

        // The true argument is autoRefresh, so tab titles are rebuilt from the adapter whenever
        // its data changes.
        TabLayoutMediator(
            tabs,
            view_pager,
            true,
            object : TabLayoutMediator.TabConfigurationStrategy {
                override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                    tab.text = pagerAdapter.getTitle(position)
                }
            }).attach()
    }

    //businessaddCategory
    private fun businessaddCategory() {
        // This guard stops a request that would post category_id "0".
        if (category_id == 0) {
            Constants.showSnackBarToast(
                view_pager,
                "Please Add Business Category"
            )
        } else {
            // Hiding Done while the request is pending prevents a second tap from sending a
            // duplicate request.
            showLoading(1)
            VolleyRequest(
                this@EditPreferenceActivity,
                VolleyRequest.Method.POST,
                Constants.BUSINESSADDCATEGORY,
                getBusinessAddCategoryParam(),
                0,
                false,
                false,
                object : VolleyInterface {
                    override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                        // The body is parsed as a CommonResponce, and only its status flag decides
                        // whether the screen closes.
                        val responce = Gson().fromJson(
                            volleyResponse.output,
                            CommonResponce::class.java
                        )
                        if (responce.status) {
                            MyLog.e(TAG, responce.message)
                            Constants.showToast(mContext, responce.message)
                            finish()
                        } else {
                            Constants.showSnackBarToast(
                                view_pager,
                                responce.message
                            )
                        }
                        hideLoading()
                    }

                    override fun getVolleyRequestError(
                        error: VolleyError,
                        tag: Int,
                        type: VolleyRequest.ErrorType,
                        message: String
                    ) {
                        // The button is restored first so the user can retry; auth failures and
                        // other errors show the same generic message.
                        hideLoading()
                        // Any exception thrown while showing the message is caught and discarded.
                        try {
                            if (type == VolleyRequest.ErrorType.NoConnectionError)
                                Constants.showSnackBarToast(
                                    view_pager,
                                    resources.getString(R.string.please_check_internet)
                                )
                            else if (type == VolleyRequest.ErrorType.AuthFailureError)
                                Constants.showSnackBarToast(
                                    view_pager,
                                    resources.getString(R.string.toast_something_wrong)
                                )
                            else Constants.showSnackBarToast(
                                view_pager,
                                resources.getString(R.string.toast_something_wrong)
                            )

                        } catch (e: Exception) {

                        }
                    }

                }).call()
        }

    }

    private fun getBusinessAddCategoryParam(): Map<String, String> {
        MyLog.d(TAG, "category_id : " + category_id)
        // For example, category_id 12 with selections ["a","b"] gives category_id="12" and
        // additional_categories="[\"a\",\"b\"]".
        MyLog.d(TAG, "additional_categories : " + JSONArray(selectedAdditionalCategory))
        val params: MutableMap<String, String> = HashMap()
        params["category_id"] = "${category_id}"
        params["additional_categories"] = JSONArray(selectedAdditionalCategory).toString()
        return params
    }

    //addServiceArea
    private fun addServiceArea() {
        // This guard means an empty location list is never posted.
        if (locationList.isEmpty()) {
            Constants.showSnackBarToast(
                view_pager,
                "Please Add atleast one location"
            )
        } else {
            // This request follows the same steps as the category request, except for the endpoint
            // constant and the parameters.
            showLoading(1)
            VolleyRequest(
                this@EditPreferenceActivity,
                VolleyRequest.Method.POST,
                Constants.ADD_SERVICE_AREA,
                getaddServiceAreaParam(),
                0,
                false,
                false,
                object : VolleyInterface {
                    override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                        val responce = Gson().fromJson(
                            volleyResponse.output,
                            CommonResponce::class.java
                        )
                        if (responce.status) {
                            MyLog.e(TAG, responce.message)
                            Constants.showToast(mContext, responce.message)
                            finish()
                        } else {
                            Constants.showSnackBarToast(
                                view_pager,
                                responce.message
                            )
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
                            if (type == VolleyRequest.ErrorType.NoConnectionError)
                                Constants.showSnackBarToast(
                                    view_pager,
                                    resources.getString(R.string.please_check_internet)
                                )
                            else if (type == VolleyRequest.ErrorType.AuthFailureError)
                                Constants.showSnackBarToast(
                                    view_pager,
                                    resources.getString(R.string.toast_something_wrong)
                                )
                            else Constants.showSnackBarToast(
                                view_pager,
                                resources.getString(R.string.toast_something_wrong)
                            )

                        } catch (e: Exception) {

                        }
                    }

                }).call()
        }

    }

    private fun getaddServiceAreaParam(): Map<String, String> {
        // Gson serializes the whole list as one JSON array, with one object per GetServiceAreaData
        // and fields named after its properties.
        MyLog.d(TAG, "Gson : " + Gson().toJson(locationList))
        val params: MutableMap<String, String> = HashMap()
        params["location"] = Gson().toJson(locationList)
        return params
    }

    /**
     * Done is replaced by the spinner, which is the only thing that blocks repeat submissions.
     */
    fun showLoading(i: Int) {
        tvdone.setVisibility(View.INVISIBLE)
        avLoadingView2.setVisibility(View.VISIBLE)
    }

    /**
     * This reverses showLoading and is called on both the success path and the error path.
     */
    fun hideLoading() {
        avLoadingView2.setVisibility(View.INVISIBLE)
        tvdone.setVisibility(View.VISIBLE)
    }

    /**
     * For example, pressing back on index 1 moves to index 0, and pressing it on index 0 falls
     * through to the default behaviour, which closes the activity without sending anything.
     */
    override fun onBackPressed() {
        if (view_pager.currentItem == 0) {
            super.onBackPressed()
        } else {
            view_pager.setCurrentItem(view_pager.currentItem - 1);
        }

    }
}
