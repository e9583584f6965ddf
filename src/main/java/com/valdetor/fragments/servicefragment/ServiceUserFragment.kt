/*
 * Shows one business's profile inside ServiceActivity. When the view is created, it blanks the
 * activity title, fills serviceList with fixed names and wires two icons to bottom sheets. It then
 * sets up a three-column photo grid whose adapter reads photoList and sends a GET request with the
 * "id" argument. A successful response fills the header views, rebuilds serviceList and photoList
 * from the returned services and refreshes the grid, while showLoading and hideLoading swap the
 * scroll content and the spinner around the request. Both callbacks return early once the
 * fragment's view is gone, and newInstance must be used so that the "id" and "name" arguments read
 * with !! exist.
 */
package com.valdetor.fragments.servicefragment

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.ServiceActivity
import com.valdetor.adapter.PhotosandVideoAdapter
import com.valdetor.customViews.BoldTextView
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.getBusinessDetail.GetBusinessDetail
import com.valdetor.model.getBusinessDetail.Service
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView
import de.hdodenhof.circleimageview.CircleImageView

class ServiceUserFragment : Fragment() {

    val TAG: String = javaClass.simpleName
    lateinit var rootview:View

    /**
     * Holds service names: getService fills it with fixed names, getBusinessListByService clears
     * it, and the response refills it with the returned service names; addViewTag renders one
     * label per entry.
     */
    var serviceList: ArrayList<String> = ArrayList<String>()
    /**
     * Media paths shown by the photo grid, changed in place (clear and add) by the response
     * handler and followed by notifyDataSetChanged.
     */
    var photoList: ArrayList<String> = ArrayList<String>()
    companion object {
        // Stores id as an Int under "id" and the category name under "name";
        // getBusinessListByServiceParam reads the first with getInt and the response handler reads
        // the second with getString.
        fun newInstance(id:Int,categoryName: String): ServiceUserFragment {
            val fragment = ServiceUserFragment()
            val args = Bundle()
            args.putInt("id", id)
            args.putString("name", categoryName)
            fragment.setArguments(args)
            return fragment
        }
    }


    /**
     * The inflated view is kept in rootview so the request callbacks can anchor snackbars on it.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_service_user, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as ServiceActivity).changeTitle("")
        // Runs before the request is built, and getBusinessListByService clears the list it fills
        // before any response can arrive.
        getService()
        requireView().findViewById<ImageView>(R.id.imgcall).setOnClickListener{
            val bottomSheetDialogFragment = Contact_BottomSheetDialogFragment()

            bottomSheetDialogFragment.show(activity!!.getSupportFragmentManager(), bottomSheetDialogFragment.getTag())
        }

        requireView().findViewById<ImageView>(R.id.img4).setOnClickListener{
            val bottomSheetDialogFragment = More_BottomSheetDialogFragment()
            bottomSheetDialogFragment.show(activity!!.getSupportFragmentManager(), bottomSheetDialogFragment.getTag())
        }

        // The span count of 3 must match the spanCount given to GridSpacingItemDecoration below,
        // or the column offsets are computed for the wrong column.
        val mLayoutManager = GridLayoutManager(activity as Context?, 3)

        requireView().findViewById<RecyclerView>(R.id.rvphotoesandvideos).setLayoutManager(mLayoutManager)
        requireView().findViewById<RecyclerView>(R.id.rvphotoesandvideos).addItemDecoration(GridSpacingItemDecoration(3, dpToPx(10), false))
        requireView().findViewById<RecyclerView>(R.id.rvphotoesandvideos).setItemAnimator(DefaultItemAnimator())

        requireView().findViewById<RecyclerView>(R.id.rvphotoesandvideos).adapter = PhotosandVideoAdapter(requireContext(), photoList)
        // With nested scrolling off, the grid does not scroll by itself inside the surrounding
        // NestedScrollView.
        requireView().findViewById<RecyclerView>(R.id.rvphotoesandvideos).isNestedScrollingEnabled = false

        // Sent only after the adapter is attached, because the success handler calls
        // notifyDataSetChanged through adapter!!.
        getBusinessListByService()
    }

    /**
     * Fills serviceList synchronously. showLoading and hideLoading both run within this one call,
     * so the spinner is not left showing afterwards.
     */
    private  fun getService() {
        showLoading()
        MyLog.e(TAG, "#############getService")

        serviceList.clear()
        serviceList.add("Dietician")
        serviceList.add("Yoga Teacher1")
        serviceList.add("Yoga Teacher2")
        serviceList.add("Yoga3")
        serviceList.add("Yoga Teacher4")
        serviceList.add("Yoga5")
        serviceList.add("Dietician6")
        serviceList.add("Yoga Teacher7")
        serviceList.add("Yoga Teacher8")
        serviceList.add("Yoga8")
        serviceList.add("Yoga Teacher10")
        serviceList.add("Yoga11")

        hideLoading()

    }

    private fun getBusinessListByService() {

        // Drops the fixed names so that only names from the response end up in serviceList.
        serviceList.clear()
        showLoading()

        // GET to Constants.GETBUSINESSDETAIL with the id map as parameters; the anonymous
        // VolleyInterface below receives either the parsed output or the error.
        val stringRequest =
            VolleyRequest(
                context,
                VolleyRequest.Method.GET,
                Constants.GETBUSINESSDETAIL,
                getBusinessListByServiceParam(),
                0,
                false,
                false,
                object : VolleyInterface {
                    override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                        // A null view means the fragment's view has been destroyed, and the
                        // requireView calls below would throw IllegalStateException.
                        if (view == null) return

                        // Parsing is not inside a try, so output Gson cannot parse throws out of
                        // this callback before hideLoading runs.
                        val mData: GetBusinessDetail =
                            Gson()
                                .fromJson(
                                    volleyResponse.output,
                                    GetBusinessDetail::class.java)

                        if (mData.status) {
                            MyLog.e(TAG, "getBusinessListByService : " + mData.message)
                            // ic_user is shown while the logo loads and stays if loading fails.
                            Glide.with(context!!)
                                .load(mData.data.logo)
                                .error(R.drawable.ic_user)
                                .placeholder(R.drawable.ic_user)
                                .into(
                                    requireView().findViewById<CircleImageView>(R.id.circleimgavatar)
                                )
                            requireView().findViewById<BoldTextView>(R.id.tvname).setText(mData.data.businessName)
                            requireView().findViewById<MediumTextView>(R.id.tvcategory).setText(arguments!!.getString("name"))
                           // The distance is parsed to a Double and truncated. For example, "0.7"
                           // gives 0, so the text shows 1 km, while "12.9" gives 12.
                           if(mData.data.distance.toDouble().toInt().toString().equals("0"))
                            {
                                requireView().findViewById<MediumTextView>(R.id.tvkm).setText(context!!.getString(R.string.km_away,1.toString()))

                            }

                            else {

                                requireView().findViewById<MediumTextView>(R.id.tvkm).setText(
                                    context!!.getString(
                                        R.string.km_away,
                                        mData.data.distance.toDouble().toInt().toString()
                                    )
                                )
                            }
                            requireView().findViewById<MediumTextView>(R.id.tvlocation).setText(mData.data.city)
                            // Each rate is converted with toInt before both are formatted into the
                            // per_hr string.
                            requireView().findViewById<BoldTextView>(R.id.tvpriceperhr).setText(getString(R.string.per_hr,mData.data.minHourlyRate.toInt().toString(),mData.data.maxHourlyRate.toInt().toString()))
                            requireView().findViewById<MediumTextView>(R.id.tvoffer).setText(getString(R.string.offers_free_min_consultation,mData.data.duration))
                            requireView().findViewById<MediumTextView>(R.id.tvaboutdesc).setText(mData.data.description)
                            // Clearing first keeps a repeated response from duplicating photos.
                            photoList.clear()
                            // For size 0 the range 0..-1 is empty and nothing is added. Otherwise
                            // photos from all services are collected in order; for example,
                            // services with 2 and 1 non-empty media give 3 grid items.
                            for(i in 0.. mData.data.service.size-1)
                            {
                                serviceList.add(mData.data.service[i].serviceName)
                                for(j in 0 until  mData.data.service[i].media.size)
                                {
                                    if(mData.data.service[i].media[j].media.length>0)
                                    {
                                        MyLog.e(TAG,"photo "+mData.data.service[i].media[j].media)
                                        // This appends to photoList, which is cleared before
                                        // the loop.
                                        photoList.add(mData.data.service[i].media[j].media)
                                    }
                                }
                            }
                            // The adapter is non-null here because onViewCreated set it before the
                            // request was sent.
                            requireView().findViewById<RecyclerView>(R.id.rvphotoesandvideos).adapter!!.notifyDataSetChanged()

                            } else {
                            // A false status shows the server message, and hideLoading below still
                            // runs for both branches.
                            Constants.showSnackBarToast(rootview, mData.message)

                        }
                        hideLoading()

                    }

                    // Hides the spinner first, then picks the message. NoConnectionError gets
                    // please_check_internet, and AuthFailureError and every other type get
                    // toast_something_wrong. Any exception thrown while showing the snackbar is
                    // caught and ignored.
                    override fun getVolleyRequestError(
                        volleyError: VolleyError,
                        type: Int,
                        errorType: VolleyRequest.ErrorType,
                        exceptionError: String
                    ) {

                        if (view == null) return
                        hideLoading()

                        try {
                            // === is identity comparison, which for enum constants behaves the
                            // same as ==.
                            if (errorType === VolleyRequest.ErrorType.NoConnectionError) {
                                Constants.showSnackBarToast(
                                    rootview,
                                    resources.getString(R.string.please_check_internet)
                                )

                            } else if (errorType === VolleyRequest.ErrorType.AuthFailureError) {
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
        stringRequest.call()


    }


    /**
     * Adds one 12sp MediumTextView per serviceList entry to lnsubcategory. A global layout
     * listener on each label later appends a container holding a dot image, sized from the label's
     * measured height.
     */
    private fun addViewTag(service: Service) {


        for (i in 0 until serviceList.size) {

            val textView = MediumTextView(context!!)
            textView.setText(serviceList[i])
            textView.setTextSize(12.0f)
            requireView().findViewById<LinearLayout>(R.id.lnsubcategory)!!.addView(textView)
            // Posting defers the height read to the view's message queue, where it may already be
            // measured; read directly here, the height would still be 0 because no layout has run.
            textView.post(object : Runnable {
                override fun run() {
                    MyLog.e(TAG, "######Textview height " + textView.height)
                }
            });
            textView.post(object : Runnable {
                override fun run() {
                    MyLog.e(TAG, "######Textview height " + textView.height)
                }
            });


            textView.getViewTreeObserver()
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removing the listener on its first call makes it run once per label.
                        // Below API 16 only the older method name removeGlobalOnLayoutListener
                        // exists.
                        if (Build.VERSION.SDK_INT < 16) {
                            textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        val width: Int = textView.getMeasuredWidth();
                        val height: Int = textView.getMeasuredHeight();
                        MyLog.e(TAG, "######Textview height " + height)
                        val allOptionLayout = LinearLayout(context!!)
                        // The container takes the label's measured height, so CENTER_VERTICAL
                        // places the dot level with the text line.
                        val layoutParams1 = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            height
                        )
                        layoutParams1.gravity = Gravity.CENTER_VERTICAL
                        allOptionLayout.layoutParams = layoutParams1
                        val imgdot = ImageView(context)
                        // LinearLayout.LayoutParams takes pixels, so the dot is 7x7 px whatever
                        // the screen density.
                        imgdot.layoutParams = LinearLayout.LayoutParams(7, 7)
                        Glide.with(activity!!)
                            .load(R.drawable.ic_dot)
                            .into(imgdot)
                        requireView().findViewById<LinearLayout>(R.id.lnsubcategory)!!
                            .addView(allOptionLayout)
                        allOptionLayout.addView(imgdot)
                    }
                })
        }
    }
    /**
     * Converts the Int id argument to a string, so id 42 becomes {"id"="42"}. arguments!! throws
     * if the fragment was created without arguments.
     */
    private fun getBusinessListByServiceParam(): Map<String, String> {

        MyLog.d("TAG", "id : " + arguments!!.getString("id"))
        val map = HashMap<String, String>()
        map["id"] = arguments!!.getInt("id").toString()
        return map
    }

    /**
     * requireView throws when no view exists, which is why both request callbacks check view
     * before reaching hideLoading.
     */
    fun showLoading() {
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility =
            View.GONE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =
            View.VISIBLE
    }

    fun hideLoading() {
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility =
            View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =
            View.GONE
    }


    /**
     * Gives each grid cell offsets so that the gaps between columns come out equal. With spanCount
     * 3, spacing 30 and includeEdge false, the columns get left/right offsets of 0/20, 10/10 and
     * 20/0, making every inner gap 30, and rows after the first get top 30. With includeEdge true
     * they get 30/10, 20/20 and 10/30, the first row gets top 30 and every cell gets bottom 30.
     */
    inner class GridSpacingItemDecoration(
        private val spanCount: Int,
        private val spacing: Int,
        private val includeEdge: Boolean
    ) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view) // item position
            // The column is the adapter position modulo spanCount; for example, position 4 in 3
            // columns is column 1.
            val column = position % spanCount // item column
            if (includeEdge) {
                outRect.left =
                    spacing - column * spacing / spanCount
                outRect.right =
                    (column + 1) * spacing / spanCount
                if (position < spanCount) { // top edge
                    outRect.top = spacing
                }
                outRect.bottom = spacing // item bottom
            } else {
                outRect.left =
                    column * spacing / spanCount
                outRect.right =
                    spacing - (column + 1) * spacing / spanCount
                if (position >= spanCount) {
                    outRect.top = spacing // item top
                }
            }
        }
    }

    /**
     * Converting dp to pixel
     */
    private fun dpToPx(dp: Int): Int {
        // applyDimension multiplies dp by the display density, and the result is rounded. For
        // example, 10dp at density 2.75 is 27.5, which rounds to 28 px.
        val r: Resources = resources
        return Math.round(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp.toFloat(),
                r.displayMetrics
            )
        )
    }
}
