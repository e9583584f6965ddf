/*
 * Lets the user pick an industry from a server-supplied list and saves the choice with a POST.
 * newInstance puts the starting id in the arguments, and onViewCreated reads it into industryId,
 * wires the close and done buttons, and attaches IndustryAdapter over the shared industryList. The
 * list is fetched only while it is empty. Each adapter click overwrites industryId and passes the
 * chosen name to the host activity. Done posts industryId and pops back on success, and
 * showLoading/hideLoading swap the views for spinners around each request.
 */
package com.valdetor.fragments.signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.VolleyError
import com.valdetor.MyBusinessCardActivity
import com.valdetor.R
import com.valdetor.SettingActivity
import com.valdetor.adapter.IndustryAdapter
import com.valdetor.model.CommonResponce
import com.valdetor.model.getIndustry.GetIndustry
import com.valdetor.model.getIndustry.GetIndustryData
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_select_industry_edit.*

class SelectIndustryEditFragment : Fragment() {

    public lateinit var rootview: View

    private val TAG = javaClass.simpleName

    // The adapter holds this same list by reference, so getIndustry fills it in place and then
    // notifies the adapter; the list lives as long as the fragment instance, not its view.
    var industryList = ArrayList<GetIndustryData>()

    // Holds the current selection; -1 is replaced by the argument value in onViewCreated before
    // any request can use it.
    var industryId = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_select_industry_edit, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Needs the bundle built by newInstance; without any arguments the !! throws, and if the
        // key is missing getInt returns 0.
        industryId = arguments!!.getInt("industryid")

        imgclose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.onBackPressed()
            }
        })


        tvdone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                updateIndustry()
            }
        })


        recyclerviewindustry.layoutManager = LinearLayoutManager(activity)
        recyclerviewindustry.itemAnimator = DefaultItemAnimator()
        // The callback's pos is stored directly as industryId, so whatever the adapter reports
        // there is exactly what updateIndustry sends. Any host that is not SettingActivity is cast
        // to MyBusinessCardActivity.
        recyclerviewindustry.adapter = IndustryAdapter(context!!, industryList, industryId, object : IndustryAdapter.OnItemClick {
            override fun getPosition(pos: Int, name: String) {
                MyLog.e(TAG, "IndustryAdapter id: " + pos)
                industryId = pos
                if (activity is SettingActivity) {
                    (activity as SettingActivity).setIndustry(name)
                } else {
                    (activity as MyBusinessCardActivity).setIndustry(name)
                }
            }

        })



        // Skips the request when the view is recreated with the list already filled, so entries
        // are not appended twice.
        if (industryList.isEmpty()) {
            getIndustry()
        }


    }

    private fun getIndustry() {
        showLoading(0)
        VolleyRequest(context, VolleyRequest.Method.GET, Constants.GETINDUSTRY, getIndustryParam(), 0,
                false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                // The response can arrive after the view is destroyed, when the synthetic view
                // references would no longer resolve.
                if (view == null) return
                val responceObj = Gson().fromJson<GetIndustry>(volleyResponse.output, GetIndustry::class.java)
                val status: Boolean = responceObj.status
                if (status) {
                    industryList.addAll(responceObj.data)
                    recyclerviewindustry.adapter!!.notifyDataSetChanged()
                } else {
                    MyLog.d(TAG, "status false : " + responceObj.message)
                }
                // Runs after both the success and the status-false branch, so the list group
                // reappears either way.
                hideLoading()
            }

            override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                // The try/catch guards the snackbar because resources throws once the fragment is
                // detached. Auth failures and all other errors show the same message, and only a
                // missing connection gets its own text.
                if (view != null) hideLoading()
                try {
                    if (type === VolleyRequest.ErrorType.NoConnectionError) {
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                    } else if (type === VolleyRequest.ErrorType.AuthFailureError) {
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                    } else {
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                    }
                } catch (e: Exception) {
                }

            }

        }).call()
    }

    // The GET sends no parameters, so an empty map is passed.
    private fun getIndustryParam(): Map<String, String> {
        val params = HashMap<String, String>()

        return params
    }


    private fun updateIndustry() {
        // Mode 1 hides only the done button and shows the second spinner, leaving the list visible
        // during the save.
        showLoading(1)
        VolleyRequest(context, VolleyRequest.Method.POST, Constants.ADDBUSINESSNETWORKINDUSTRY, getUpdateIndustryParam(), 0,
                false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                if (view == null) return
                val responceObj = Gson().fromJson<CommonResponce>(volleyResponse.output, CommonResponce::class.java)
                val status: Boolean = responceObj.status
                if (status) {
                    // Success closes the screen, and the host already received the name through
                    // the adapter callback.
                    activity?.onBackPressed()
                } else {
                    MyLog.d(TAG, "status false : " + responceObj.message)
                }
                hideLoading()
            }

            override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                if (view != null) hideLoading()
                try {
                    if (type === VolleyRequest.ErrorType.NoConnectionError) {
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                    } else if (type === VolleyRequest.ErrorType.AuthFailureError) {
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                    } else {
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                    }
                } catch (e: Exception) {
                }

            }

        }).call()
    }

    private fun getUpdateIndustryParam(): Map<String, String> {
        val params = HashMap<String, String>()
        // For example, an industryId of 7 becomes {industry_id=7}, with the number sent as the
        // string "7".
        params["industry_id"] = industryId.toString()
        MyLog.e(TAG, "getUpdateIndustryParam : " + params)
        return params
    }

    // Only 1 selects the save spinner; any other value hides the whole group and shows the
    // list-loading spinner.
    fun showLoading(fromCompny: Int) {
        if (fromCompny == 1) {
            tvdone.visibility = View.INVISIBLE
            avLoadingView2.visibility = View.VISIBLE
        } else {
            group.visibility = View.INVISIBLE
            avLoadingView.visibility = View.VISIBLE
        }
    }

    // Hides both spinners and restores the group no matter which mode showLoading used.
    fun hideLoading() {
        group.visibility = View.VISIBLE
        avLoadingView.visibility = View.GONE
        avLoadingView2.visibility = View.GONE
    }

    companion object {

        /**
         * The only place that writes the "industryid" key onViewCreated depends on.
         */
        fun newInstance(industryid: Int): SelectIndustryEditFragment {
            val args = Bundle()
            args.putInt("industryid", industryid)
            val fragment = SelectIndustryEditFragment()
            fragment.setArguments(args)
            return fragment
        }
    }
}
