/*
 * Shows the local-services home screen: it loads a services payload from the server and fills two
 * two-column grids, one for professional services and one for other services, each hidden when its
 * list is empty. The two lists are handed to their adapters once, then cleared and refilled in
 * place by getServices, which notifies the adapters and swaps the content for a loader while the
 * request runs. Tapping a service routes through checkPermission to one of four follow-up screens.
 * Every screen change is added on top of this one in an overlay container and pushed onto the back
 * stack.
 */
package com.valdetor.fragments.localservice

import android.Manifest
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.adapter.AutoSuggestionAdapter
import com.valdetor.adapter.OtherServiceHireLocalServiceAdapter
import com.valdetor.adapter.ProfessionalServiceHireLocalServiceAdapter
import com.valdetor.model.getHireLocalServices.GetHireLocalServices
import com.valdetor.model.getHireLocalServices.OtherService
import com.valdetor.model.getHireLocalServices.ProfessionalService
import com.valdetor.model.primarycategory.Category
import com.valdetor.model.primarycategory.PrimaryCategoryData
import com.valdetor.utils.BaseFragement
import com.valdetor.utils.Constants.FIRST_NAME
import com.valdetor.utils.Constants.GETPRIMARYCATEGORY
import com.valdetor.utils.Constants.GET_HIRELOCAL_SERVICES
import com.valdetor.utils.Constants.ISBIZBUNDLENETWORKPHONEAVAILABLE
import com.valdetor.utils.Constants.PREF_FILE
import com.valdetor.utils.Constants.showSnackBarToast
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequest.ErrorType.AuthFailureError
import com.valdetor.volleyHelper.VolleyRequest.ErrorType.NoConnectionError
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_hire_local_services.*

class HireLocalServicesFragment : BaseFragement() {

    lateinit var rootview: View
    // Only assigned by initAutoSuggestion and getCategory; getCategory is the one that attaches it
    // to the search field.
    lateinit var autoSuggestAdapter: AutoSuggestionAdapter
    private val TAG: String = javaClass.simpleName
    // Backing list for the search suggestions, cleared and refilled by getCategory.
    var suggestionList = ArrayList<PrimaryCategoryData>()
    // The adapter keeps this same list instance, so getServices must clear and refill it rather
    // than assign a new list, or the grid would stop seeing updates.
    var professionalServicesList = ArrayList<ProfessionalService>()
    var otherServiceServicesList = ArrayList<OtherService>()
    // Set by either grid's tap callback just before checkPermission, which passes it on only in
    // the status branch.
    var mCategoryName: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Kept in a field because the network callbacks use it as the anchor for snackbars.
        rootview = inflater.inflate(R.layout.fragment_hire_local_services, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView uses the synthetic view accessors, so it can only run once the view has been
        // inflated.
        initView()
    }

    private fun initView() {

        imgback.setOnClickListener {
            activity?.onBackPressed()
        }

        swiperefresh.setOnRefreshListener {
            // The pull indicator is cleared at once; getServices shows its own full-screen loader
            // instead.
            swiperefresh.isRefreshing = false
            getServices()
        }

        // The greeting falls back to an empty first name when the preference is missing.
        tvdashboardtitle.text = getString(R.string.hello_user, Pref.getValue(requireContext(), FIRST_NAME, "", PREF_FILE))

        tvbrowserservice.setOnClickListener {
            changeFragment(SelectServicesFragment.newInstance())
        }

        recyclerviewprofssionalcategory.layoutManager = GridLayoutManager(context, 2)
        // dpToPx(0) yields 0, so every offset this decoration computes is 0 here; for example,
        // column 1 gets left = 0 - 1*0/2 = 0.
        recyclerviewprofssionalcategory.addItemDecoration(
            GridSpacingItemDecoration(
                2,
                dpToPx(0),
                true
            )
        )
        recyclerviewprofssionalcategory.itemAnimator = DefaultItemAnimator()
        recyclerviewprofssionalcategory.adapter = ProfessionalServiceHireLocalServiceAdapter(
            requireContext(), professionalServicesList, object : ProfessionalServiceHireLocalServiceAdapter.OnItemClick {
                // The adapter reports the tapped item's id, name and status, which together decide
                // the next screen in checkPermission.
                override fun getPosition(id: Int, name: String, status: Boolean) {
                    mCategoryName = name
                    checkPermission(id, status)
                }
            }
        )

        recyclerviewotherservices.layoutManager = GridLayoutManager(context, 2)
        recyclerviewotherservices.addItemDecoration(GridSpacingItemDecoration(2, dpToPx(0), true))
        recyclerviewotherservices.itemAnimator = DefaultItemAnimator()
        recyclerviewotherservices.adapter =
            OtherServiceHireLocalServiceAdapter(
                requireContext(), otherServiceServicesList, object : OtherServiceHireLocalServiceAdapter.OnItemClick {
                    // Same routing as the professional grid, so both kinds of service lead to the
                    // same follow-up screens.
                    override fun getPosition(id: Int, name: String, status: Boolean) {
                        mCategoryName = name
                        checkPermission(id, status)
                    }
                }
            )

        // First load of the grids when the screen opens.
        getServices()
    }

    // The branches are checked in order, so a stored phone flag of "0" wins over everything else.
    // A true status opens the close-old-service screen with the tapped name. Otherwise the
    // location permission decides. For example, with the flag at "1", status false and permission
    // granted, the location screen opens with the id. A missing preference reads as "", which is
    // not "0", so it falls through to the later checks.
    private fun checkPermission(id: Int, status: Boolean) {
        if (Pref.getValue(requireContext(), (ISBIZBUNDLENETWORKPHONEAVAILABLE), "", PREF_FILE) == "0") {
            changeFragment(PhoneNumberLocalServiceFragment.newInstance(id))
        } else if (status) {
            changeFragment(CloseOldServiceLocalServiceFragment.newInstance(mCategoryName))
        } else if (!allowPermissions()) {
            changeFragment(AllowLocationLocalServiceFragment.newInstance(id))
        } else {
            changeFragment(YourLocationLocalServiceFragment.newInstance(id))
        }
    }

    // Passes both the fine and the coarse location permission to isPermissionsGranted and returns
    // its result unchanged.
    private fun allowPermissions(): Boolean {
        return BaseFragement().isPermissionsGranted(
            context,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        )
    }


    // A threshold of 1 makes suggestions appear after the first typed character. Picking one
    // clears the field, hides the keyboard and opens the location screen for that category id.
    private fun initAutoSuggestion() {
        autoSuggestAdapter = AutoSuggestionAdapter(requireContext(), R.layout.raw_auto_suggestion, suggestionList)
        edsearch.threshold = 1
        edsearch.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val data = parent?.getItemAtPosition(position) as PrimaryCategoryData
            MyLog.d(TAG, "######==== selected data  : " + data.name + "  " + data.id)
            hideKeyboardFrom(requireContext(), edsearch)
            edsearch.setText("")
            changeFragment(LocationLocalServicesFragment.newInstance(data.id))
        }
    }

    // Fetches categories with an empty parameter map. On success it fills the suggestion list,
    // attaches a new adapter to the search field, then chains into getServices.
    private fun getCategory() {
        suggestionList.clear()
        showLoading()
        VolleyRequest(
            context,
            VolleyRequest.Method.GET,
            GETPRIMARYCATEGORY,
            getCategoryParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    val failuremodel = Gson().fromJson(volleyResponse.output, Category::class.java)
                    if (failuremodel.status!!) {
                        MyLog.e(TAG, "get PrimaryCategory : " + failuremodel.status)
                        suggestionList.addAll(failuremodel.data)
                        autoSuggestAdapter = AutoSuggestionAdapter(requireContext(), R.layout.raw_auto_suggestion, suggestionList)
                        edsearch.threshold = 1
                        edsearch.setAdapter(autoSuggestAdapter)
                        hideLoading()
                        // getServices calls showLoading again right after the hideLoading above,
                        // so the loader stays up until the services arrive.
                        getServices()
                    } else {
                        showSnackBarToast(rootview, failuremodel.message)
                    }
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    hideLoading()
                    // Any exception thrown while showing the error message is ignored, for example
                    // when reading resources after the fragment has been detached.
                    try {
                        if (type == NoConnectionError) {
                            showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                        } else if (type == AuthFailureError) {
                            showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                        } else {
                            showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        ).call()
    }

    private fun getCategoryParam(): Map<String, String> {
        val map = HashMap<String, String>()
        return map
    }

    // Empties both lists and notifies the adapters before the request, so the grids never draw
    // rows from lists that have just been cleared. The callback later refills the lists and sets
    // each group's visibility.
    private fun getServices() {

        professionalServicesList.clear()
        otherServiceServicesList.clear()
        recyclerviewprofssionalcategory.adapter?.notifyDataSetChanged()
        recyclerviewotherservices.adapter?.notifyDataSetChanged()
        showLoading()
        VolleyRequest(
            context,
            VolleyRequest.Method.GET,
            GET_HIRELOCAL_SERVICES,
            getServicesParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // The response can arrive after the view is destroyed, when the synthetic
                    // accessors below would have no views to reach.
                    if (this@HireLocalServicesFragment.view == null) return
                    val failuremodel = Gson().fromJson(volleyResponse.output, GetHireLocalServices::class.java)
                    if (failuremodel.status) {
                        MyLog.e(TAG, "get PrimaryCategory : " + failuremodel.status)
                        professionalServicesList.addAll(failuremodel.professionalServices)
                        recyclerviewprofssionalcategory.adapter!!.notifyDataSetChanged()
                        // Each group is shown only when its list got at least one item, so an
                        // empty section vanishes together with its header.
                        if (professionalServicesList.isEmpty()) {
                            groupprofessionalservice.visibility = View.GONE
                        } else {
                            groupprofessionalservice.visibility = View.VISIBLE
                        }
                        otherServiceServicesList.addAll(failuremodel.otherServices)
                        recyclerviewotherservices.adapter!!.notifyDataSetChanged()
                        if (otherServiceServicesList.isEmpty()) {
                            groupotherservice.visibility = View.GONE
                        } else {
                            groupotherservice.visibility = View.VISIBLE
                        }
                    } else {
                        showSnackBarToast(rootview, failuremodel.message)
                    }
                    // Runs after both the success and the failure branch, so the content comes
                    // back either way.
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    // Same view guard as the success path; it must come before hideLoading, which
                    // touches views.
                    if (this@HireLocalServicesFragment.view == null) return
                    hideLoading()
                    try {
                        if (type == NoConnectionError) {
                            showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                        } else if (type == AuthFailureError) {
                            showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                        } else {
                            showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        ).call()
    }

    // The services request sends no parameters.
    private fun getServicesParam(): Map<String, String> {
        val map = HashMap<String, String>()
        return map
    }

    // Uses add rather than replace, so this fragment stays alive underneath. Because of
    // addToBackStack, pressing back removes the overlay and shows this screen again.
    private fun changeFragment(fragment: Fragment) {
        val fragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.overlayfrag, fragment)
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    // INVISIBLE rather than GONE keeps the content's space in the layout while the loader shows.
    fun showLoading() {
        nestedscroll.visibility = View.INVISIBLE
        avLoadingView.visibility = View.VISIBLE
    }

    fun hideLoading() {
        nestedscroll.visibility = View.VISIBLE
        avLoadingView.visibility = View.INVISIBLE
    }

    // Hides the keyboard using the window token of the activity's focused view; it does nothing
    // when no view has focus.
    private fun hideKeyboardFrom(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        activity?.currentFocus?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }
    }

    // Converts using the display density and rounds; for example, 8 dp at density 2.0 gives 16 px.
    private fun dpToPx(dp: Int): Int {
        val r = resources

        return Math.round(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp.toFloat(),
                r.displayMetrics
            )
        )
    }

    // Spreads spacing across a grid so that every column ends up the same width.
    inner class GridSpacingItemDecoration : RecyclerView.ItemDecoration {

        private var spanCount: Int = 0
        private var spacing: Int = 0
        private var includeEdge: Boolean = false

        constructor(spanCount: Int, spacing: Int, includeEdge: Boolean) {
            this.spanCount = spanCount
            this.spacing = spacing
            this.includeEdge = includeEdge
        }

        /**
         * Example with spanCount 2 and spacing 10, includeEdge true: column 0 gets left 10 and
         * right 5, and column 1 gets left 5 and right 10, so the outer edges are 10 and the middle
         * gap is 5+5=10. With includeEdge false, column 0 gets left 0 and right 5, column 1 gets
         * left 5 and right 0. Only then is top spacing added, and only from the second row on.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view) // item position

            val column = position % spanCount // item column
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount
                outRect.right = (column + 1) * spacing / spanCount

                // Only the first row gets top spacing; the bottom spacing of each row above
                // supplies the gap between rows.
                if (position < spanCount) { // top edge
                    outRect.top = spacing
                }
                outRect.bottom = spacing // item bottom
            } else {
                outRect.left = column * spacing / spanCount
                outRect.right = spacing - (column + 1) * spacing / spanCount
                if (position >= spanCount) {
                    outRect.top = spacing // item top
                }
            }
        }
    }

    // The factory takes no arguments, and the fragment needs none, since it loads its data itself
    // in initView.
    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment .
         *
         * @return A new instance of fragment HireLocalServicesFragment.
         */
        fun newInstance(): HireLocalServicesFragment {
            val fragment = HireLocalServicesFragment()
            return fragment
        }
    }
}
