/*
 * Shows one user's business-network profile and lets the viewer chat with, report or block that
 * user, or edit their own profile. onViewCreated works out the user id from the arguments or the
 * saved preference, sets the controls for the host activity, wires the click handlers and starts a
 * GET request. The Gson-parsed response fills the header, the social links and the role,
 * expertise, goal and skill lists, and then sets the controls again by comparing the profile
 * owner's id with the stored id. The fields userID, userName, userImage, businessType, mLinkedin
 * and mInstagram are written here and read later by the click handlers, so a tap before the
 * response arrives sees the earlier values. showLoading and hideLoading wrap the request by
 * switching between the scroll content and the loading indicator.
 */
package com.valdetor.fragments.bizbundlenetwork.bizbundlenetworkprofile

import android.content.Intent
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.android.volley.VolleyError
import com.valdetor.ValdetorNetworkProfileActivity
import com.valdetor.InboxActivity
import com.valdetor.R
import com.valdetor.SettingActivity
import com.valdetor.customViews.BoldTextView
import com.valdetor.customViews.FontCache
import com.valdetor.customViews.MediumTextView
import com.valdetor.fragments.chatFragmennts.ReportProfileBlockFragment
import com.valdetor.fragments.chatFragmennts.ReportProfileFragment
import com.valdetor.fragments.chatFragmennts.UserChatFragment
import com.valdetor.fragments.servicefragment.ServiceUserFragmentMobileandWebsite
import com.valdetor.fragments.servicefragment.ServiceUserFragmentSoftwareCompany
import com.valdetor.model.getBusinessNetworkInfo.Expertise
import com.valdetor.model.getBusinessNetworkInfo.GetBusinessNetworkInfo
import com.valdetor.model.getBusinessNetworkInfo.Goal
import com.valdetor.model.getBusinessNetworkInfo.Role
import com.valdetor.model.getBusinessNetworkInfo.Skill
import com.valdetor.model.getNearestBusinessNetwork.GetNearestBusinessNetworkData
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.gson.Gson

import de.hdodenhof.circleimageview.CircleImageView

/**
 * Every view lookup goes through requireView, so each method that touches views must run while the
 * fragment's view exists.
 */
class ProfileValdetorNetworkFragment : Fragment() {
    /**
     * Log tag taken from the runtime class name and used for every MyLog call.
     */
    private val TAG = this::class.java.simpleName
    /**
     * Set in onCreateView and used as the snackbar anchor in the request callbacks; being
     * lateinit, reading it before onCreateView throws.
     */
    lateinit var rootview: View
    /**
     * Empty until onViewCreated resolves it; it is then sent as the user_id request parameter and
     * passed to the chat, service and report fragments.
     */
    private var userID = ""
    private var userName = ""
    /**
     * Left empty unless the response carries a non-empty type; an empty value leads the company
     * click to the mobile and website fragment.
     */
    private var businessType = ""
    private var userImage = ""
    /**
     * Typed as read-only List; the response handler replaces these four lists whole instead of
     * adding to them.
     */
    var tagList: List<Role> = mutableListOf<Role>()
    var reachOutList: List<Expertise> = mutableListOf<Expertise>()
    var currentGoalList: List<Goal> = mutableListOf<Goal>()
    var mySkillList: List<Skill> = mutableListOf<Skill>()
    /**
     * An empty string means no link, which the icon click handlers test by length.
     */
    var mLinkedin = ""
    var mInstagram = ""

    companion object {
        /**
         * The bundle keys written here must match the keys that onViewCreated reads back; the
         * model goes in as a Parcelable.
         */
        fun newInstance(model: GetNearestBusinessNetworkData,mComeFrom:String,userid:String): ProfileValdetorNetworkFragment {
            val fragment = ProfileValdetorNetworkFragment()
            val args = Bundle()

            args.putString("comeFrom", mComeFrom)
            args.putString("user_id", userid)
            args.putParcelable("GetNearestBusinessNetworkData", model)
            fragment.setArguments(args)

            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootview = inflater.inflate(R.layout.fragment_profile_valdetor_network, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null or empty user_id argument falls back to the stored Constants.ID preference,
        // default "". For example, newInstance(model, x, "") shows the signed-in user's own
        // profile, while "42" shows user 42.
        userID = if (arguments?.getString("user_id").isNullOrEmpty()) Pref.getValue(requireContext(), Constants.ID, "", Constants.PREF_FILE).toString() else arguments?.getString("user_id").toString()
        // requireArguments throws if the fragment was made without arguments. Both branches below
        // call getBusinessNetworkInfo, so the request runs either way and only the log line
        // differs.
        val model = requireArguments().getParcelable<GetNearestBusinessNetworkData>("GetNearestBusinessNetworkData")
        if (model?.user?.firstName.isNullOrEmpty()) {
            getBusinessNetworkInfo()
            MyLog.e(TAG,"model data not found")
        }else{
            getBusinessNetworkInfo()
            MyLog.e(TAG,"model data found")
        }

        // These host-based settings are provisional. A response with a phone sets tvedit and
        // imgmenuoption again from the owner check, and showLoading hides both right away.
        if (activity is SettingActivity){
            requireView().findViewById<MediumTextView>(R.id.tvedit).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imgmenuoption).visibility = View.GONE
            requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.groupcompleteprofile).visibility = View.VISIBLE
            requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.groupsendmessage).visibility = View.GONE
        }else if (activity is InboxActivity){
            requireView().findViewById<ImageView>(R.id.imgmenuoption).visibility = View.VISIBLE
            requireView().findViewById<MediumTextView>(R.id.tvedit).visibility = View.GONE
            requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.groupcompleteprofile).visibility = View.VISIBLE
            requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.groupsendmessage).visibility = View.GONE
        }else{
            requireView().findViewById<ImageView>(R.id.imgmenuoption).visibility = View.GONE
            requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.groupsendmessage).visibility = View.VISIBLE
            requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.groupcompleteprofile).visibility = View.GONE
        }
        // Closing hands off to the activity's back handling; the let skips it if the fragment is
        // already detached.
        requireView().findViewById<ImageView>(R.id.imgclose).setOnClickListener {
            activity?.let {
                it.onBackPressed()
            }

        }
        requireView().findViewById<ImageView>(R.id.imgmenuoption).setOnClickListener {
            showOptinsDialog()
        }
        // The edit screen replaces this fragment without a back stack entry.
        requireView().findViewById<MediumTextView>(R.id.tvedit).setOnClickListener {
            val mProfileValdetorNetworkFragment = EditProfileValdetorNetworkFragment.newInstance()
            val transaction = requireActivity().supportFragmentManager.beginTransaction()
            transaction.replace(R.id.container, mProfileValdetorNetworkFragment)
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            transaction.commit()
        }
        // Gradient text colour for the send-message label
        var textShader = requireView().findViewById<BoldTextView>(R.id.tvsendmessage).paint.measureText(
            getString(
                R.string.delete_network_profile
            )
        )
        // The gradient runs across from x 0 to the measured width of the delete_network_profile
        // string and down to the label's text size. CLAMP repeats the end colours beyond that
        // span.
        var mShader: Shader = LinearGradient(0f, 0f, textShader, requireView().findViewById<BoldTextView>(R.id.tvsendmessage).textSize,
            Color.parseColor("#E3005F"),

            Color.parseColor("#F16122"),
            Shader.TileMode.CLAMP)
        // With a shader on its paint, the label's glyphs are filled with the gradient instead of
        // the plain text colour.
        requireView().findViewById<BoldTextView>(R.id.tvsendmessage).paint.shader = (mShader)

        // The host is cast to ValdetorNetworkProfileActivity. The send-message group is only made
        // visible when the host is neither SettingActivity nor InboxActivity.
        requireView().findViewById<BoldTextView>(R.id.tvsendmessage).setOnClickListener {
            (requireActivity() as  ValdetorNetworkProfileActivity).addFragmentToActivity(
                UserChatFragment.newInstance(userID,userName,userImage),0)
        }
        requireView().findViewById<MediumTextView>(R.id.tvcompany).setOnClickListener {
            // Only the exact value "Local Service" opens the software-company fragment. Any other
            // value, including the empty default, opens the mobile and website fragment. Both go
            // through addFragmentToActivity with type 0, so the back stack is kept.
            if (businessType == "Local Service") {
                addFragmentToActivity(
                    ServiceUserFragmentSoftwareCompany.newInstance(userID),0
                )
            } else {
                addFragmentToActivity(
                    ServiceUserFragmentMobileandWebsite.newInstance(userID),0
                )
            }
        }
        requireView().findViewById<ImageView>(R.id.imglinkdin).setOnClickListener {
            // A tap before the response sets the link, or on a profile without one, shows the
            // toast. The response also hides the icon when the link is empty.
            if (mLinkedin.length>0) {
                openSocialMedia("$mLinkedin")
            }else{
                Constants.showToast(context,"Not Found")
            }
        }
        requireView().findViewById<ImageView>(R.id.imginstagram).setOnClickListener {
            if (mInstagram.length>0) {
                openSocialMedia("$mInstagram")
            } else {
                Constants.showToast(context,"Not Found")
            }
        }
    }

    /**
     * Replaces the container's content with a fade and adds no back stack entry. A non-zero type
     * first pops every back stack entry, because a null name with POP_BACK_STACK_INCLUSIVE clears
     * them all. The pop is queued before the commit, so it runs first.
     */
    fun addFragmentToActivity(fragment: Fragment,type:Int) {
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        if (type!=0) requireActivity().supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        transaction.commit()
    }

    /**
     * showLoading must run first so the old content is hidden while waiting. The VolleyInterface
     * callbacks then run the success or error path, and call() sends the request.
     */
    private fun getBusinessNetworkInfo() {
        showLoading()
        VolleyRequest(
            context, VolleyRequest.Method.GET, Constants.GETBUSINESSNETWORKINFO,
            getBusinessNetworkInfoParam(), 0, false, false, object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // If the view was destroyed while the request was in flight, returning here
                    // stops the requireView calls below from throwing.
                    if (this@ProfileValdetorNetworkFragment.view == null) return
                    val getBusinessNetworkInfo = Gson().fromJson(volleyResponse.output, GetBusinessNetworkInfo::class.java)
                    // When status is false, only the message is logged and the final hideLoading
                    // shows the content as it stands.
                    if (getBusinessNetworkInfo.status==true) {
                        MyLog.e(TAG,"getBusinessNetworkInfo : ${getBusinessNetworkInfo.data}")
                        // A null id means the user has no network profile. hideLoading must run
                        // before the scroll view is hidden, because it would otherwise set that
                        // view back to VISIBLE. The early return skips the hideLoading at the end.
                        if (getBusinessNetworkInfo.data.id==null) {
                            hideLoading()
                            requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility=View.GONE
                            requireView().findViewById<ImageView>(R.id.imgmenuoption).visibility = View.GONE
                            requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.groupnoprofile).visibility=View.VISIBLE
                            return
                        }
                        requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility=View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.imgmenuoption).visibility = View.VISIBLE
                        requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.groupnoprofile).visibility=View.GONE
                        // A null phone leaves every field unfilled and shows the No data found
                        // snackbar instead.
                        if (getBusinessNetworkInfo.data.phone!=null) {
                            MyLog.e(TAG,"getBusinessNetworkInfo phone: ${getBusinessNetworkInfo.data.phone}")
                            userImage = getBusinessNetworkInfo.data.user.logo
                            Glide.with(requireContext()).load(getBusinessNetworkInfo.data.user.logo).error(R.drawable.ic_user).placeholder(R.drawable.ic_user)
                                .into(requireView().findViewById<CircleImageView>(R.id.circleimgavatar))
                            // The owner's id goes through toInt and back to a string so it
                            // compares as a whole number with the stored id string. For example,
                            // owner 42 with stored "42" gets the edit link and the
                            // complete-profile group instead of the menu.
                            if ("${getBusinessNetworkInfo.data.user.id.toInt()}" == Pref.getValue(requireContext(), Constants.ID, "", Constants.PREF_FILE)) {
                                requireView().findViewById<MediumTextView>(R.id.tvedit).visibility = View.VISIBLE
                                requireView().findViewById<ImageView>(R.id.imgmenuoption).visibility = View.GONE
                                requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.groupcompleteprofile).visibility = View.VISIBLE
                                requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.groupsendmessage).visibility = View.GONE
                            }else{
                                requireView().findViewById<MediumTextView>(R.id.tvedit).visibility = View.GONE
                                requireView().findViewById<ImageView>(R.id.imgmenuoption).visibility = View.VISIBLE
                            }

                            // userName feeds the chat fragment. businessType changes only when the
                            // response type is non-empty, so otherwise the earlier value is kept.
                            userName = getBusinessNetworkInfo.data.user.fullName
                            if (!getBusinessNetworkInfo.data.user.businessType.type.isNullOrEmpty()) {
                                businessType = getBusinessNetworkInfo.data.user.businessType.type
                            }
                            requireView().findViewById<BoldTextView>(R.id.tvname).setText(getBusinessNetworkInfo.data.user.firstName + " " + getBusinessNetworkInfo.data.user.lastName)
                            requireView().findViewById<MediumTextView>(R.id.tvaboutdesc).setText(getBusinessNetworkInfo.data.bio)

                            // The company line and its owner label appear only when a business
                            // exists and its name is not blank; the same check decides whether
                            // tvcompany can be tapped.
                            if (getBusinessNetworkInfo.data.user.business!=null && !getBusinessNetworkInfo.data.user.business.businessName.isNullOrBlank()) {
                                requireView().findViewById<MediumTextView>(R.id.tvcompany).setText(getBusinessNetworkInfo.data.user.business.businessName)
                                requireView().findViewById<MediumTextView>(R.id.tvbusinessowner).visibility = View.VISIBLE
                                requireView().findViewById<MediumTextView>(R.id.tvcompany).visibility = View.VISIBLE
                            } else {
                                requireView().findViewById<MediumTextView>(R.id.tvbusinessowner).visibility = View.GONE
                                requireView().findViewById<MediumTextView>(R.id.tvcompany).visibility = View.GONE
                            }
                            requireView().findViewById<MediumTextView>(R.id.tvheadline).setText(getBusinessNetworkInfo.data.headline)
                            // When industry is null, tvindustry keeps whatever text the layout
                            // gave it.
                            if (getBusinessNetworkInfo.data.industry != null) {
                                requireView().findViewById<MediumTextView>(R.id.tvindustry).setText(getBusinessNetworkInfo.data.industry.name)
                            }
                            // The same address fills both the full and the short location views.
                            requireView().findViewById<MediumTextView>(R.id.tvlocationcomplete).setText(getBusinessNetworkInfo.data.address)
                            requireView().findViewById<MediumTextView>(R.id.tvlocation).setText(getBusinessNetworkInfo.data.address)

                            // The builders called below only append views to their containers and
                            // never clear them. The !! on goals throws NullPointerException if the
                            // response has no goals list.
                            tagList = mutableListOf()
                            tagList = getBusinessNetworkInfo.data.roles
                            reachOutList = mutableListOf()
                            reachOutList = getBusinessNetworkInfo.data.expertises
                            currentGoalList = mutableListOf()
                            currentGoalList = getBusinessNetworkInfo.data.goals!!
                            mySkillList = mutableListOf()
                            mySkillList = getBusinessNetworkInfo.data.skills
                            addViewTag()
                            getreachoutList()
                            getcurrentgoalsList()
                            getMySkillList_2()

                            // An empty handle hides the icon and leaves the matching field
                            // unchanged.
                            if (!getBusinessNetworkInfo.data.instaId.isNullOrEmpty()) {
                                mInstagram = getBusinessNetworkInfo.data.instaId
                            }else{requireView().findViewById<ImageView>(R.id.imginstagram).visibility = View.GONE}
                            if (!getBusinessNetworkInfo.data.linkedinId.isNullOrEmpty()) {
                                mLinkedin = getBusinessNetworkInfo.data.linkedinId
                            }else{requireView().findViewById<ImageView>(R.id.imglinkdin).visibility = View.GONE}


                        }else{
                            Constants.showSnackBarToast(rootview,"No data found")
                        }
                    }else{
                        MyLog.d(TAG, "status false : ${getBusinessNetworkInfo.message}")
                    }
                    hideLoading()
                }

                // hideLoading runs first so the indicator stops whatever the error. A missing
                // connection gets its own message; an auth failure and any other error get the
                // same generic message.
                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    hideLoading()
                    // Fragment.resources needs an attached context and throws otherwise; the catch
                    // logs that case instead of crashing.
                    try {
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                        } else {
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                        }
                    } catch (ex: Exception) {
                        MyLog.e(TAG, ex.message.toString())
                    }
                }
            }).call()
    }

    /**
     * The request carries a single parameter, user_id, taken from userID at call time.
     */
    private fun getBusinessNetworkInfoParam(): Map<String, String> {
        val params = HashMap<String, String>()
        params["user_id"] = userID
        MyLog.e(TAG, "getBusinessNetworkInfoParam : $params")
        return params
    }

    /**
     * Parses the link and fires ACTION_VIEW. If no app can open it, startActivity throws, the
     * error is only logged and the user sees nothing.
     */
    private fun openSocialMedia(actualLink: String) {
        val url = "$actualLink"
        val uri = Uri.parse(url)
        try {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        } catch (exception: Exception) {
            MyLog.e(TAG, exception.message.toString())
        }
    }

    /**
     * Fills the same views from a passed-in model instead of the network response. Unlike the
     * response path, it also sets userID from the model's user id, shows only the first name and
     * hides tvindustry when industry is null. goals must be non-null, and business.businessName is
     * read with length, so it must be non-null too.
     */
    private fun setData(model: GetNearestBusinessNetworkData) {
        userID = "${model.user.id.toInt()}"
        userImage = model.user.logo
        Glide.with(requireContext()).load(model.user.logo).error(R.drawable.ic_user).placeholder(R.drawable.ic_user)
            .into(requireView().findViewById<CircleImageView>(R.id.circleimgavatar))

        userName = model.user.fullName
        requireView().findViewById<BoldTextView>(R.id.tvname).setText(model.user.firstName)
        if (model.user.businessType != null) {
            if (!model.user.businessType.type.isNullOrEmpty()) {
                businessType = model.user.businessType.type
            }
        }
        if (model.user.business != null && model.user.business.businessName.length > 0) {
            requireView().findViewById<MediumTextView>(R.id.tvcompany).setText(model.user.business.businessName)
            requireView().findViewById<MediumTextView>(R.id.tvbusinessowner).visibility = View.VISIBLE
            requireView().findViewById<MediumTextView>(R.id.tvcompany).visibility =View.VISIBLE
        } else {
            requireView().findViewById<MediumTextView>(R.id.tvbusinessowner).visibility = View.GONE
            requireView().findViewById<MediumTextView>(R.id.tvcompany).visibility =View.GONE
        }
        requireView().findViewById<MediumTextView>(R.id.tvheadline).setText(model.headline)
        if (model.industry != null) {
            requireView().findViewById<MediumTextView>(R.id.tvindustry).setText(model.industry.name)
        } else {
            requireView().findViewById<MediumTextView>(R.id.tvindustry).visibility = View.GONE
        }
        requireView().findViewById<MediumTextView>(R.id.tvlocation).setText(model.address)
        requireView().findViewById<MediumTextView>(R.id.tvlocationcomplete).setText(model.address)

        requireView().findViewById<MediumTextView>(R.id.tvaboutdesc).setText(model.bio)
        tagList = model.roles
        reachOutList = model.expertises
        currentGoalList = model.goals!!
        mySkillList = model.skills
        addViewTag()
        getreachoutList()
        getcurrentgoalsList()
        getMySkillList_2()

        if (!model.instaId.isNullOrEmpty()) {
            mInstagram = model.instaId
        }else{requireView().findViewById<ImageView>(R.id.imginstagram).visibility = View.GONE}
        if (!model.linkedinId.isNullOrEmpty()) {
            mLinkedin = model.linkedinId
        }else{requireView().findViewById<ImageView>(R.id.imglinkdin).visibility = View.GONE}
    }

    private fun getrolestList() {
    }
    /**
     * Builds one grey-backed tag per role and appends it to the lntag FlexboxLayout. Each tag is
     * wrapped in its own vertical LinearLayout. The text size of 13 is in sp. The plain numbers
     * for padding and margins are raw pixels, while the side padding comes from the _10sdp
     * dimension.
     */
    private fun addViewTag() {
        for (i in tagList.indices) {
            val myTextView = MediumTextView(requireContext())
            myTextView.setText(tagList[i].role.role)
            myTextView.setTextSize(13f)
            val padding = resources.getDimension(R.dimen._10sdp).toInt()
            myTextView.setPadding(padding, 10, padding, 10)
            myTextView.setBackgroundResource(R.drawable.gray_rectangle)
            myTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
            val textViewParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            textViewParams.setMargins(0, 15, 15, 0)
            myTextView.layoutParams = textViewParams

            val ll = LinearLayout(requireContext())
            ll.orientation = LinearLayout.VERTICAL
            ll.addView(myTextView)
            requireView().findViewById<com.google.android.flexbox.FlexboxLayout>(R.id.lntag).addView(ll)
        }
    }

    /**
     * Adds one chip per expertise to chipgroupreachmeout; an empty list adds none and leaves the
     * group as it is.
     */
    private fun getreachoutList() {
        for (i in reachOutList.indices) {
            val reachoutList = reachOutList[i].expertise.expertise
            addChipTag(reachoutList,requireView().findViewById<ChipGroup>(R.id.chipgroupreachmeout))
        }
    }

    /**
     * Adds one chip per goal name to chipgrouptvcurrentgoal, appending to any chips already there.
     */
    private fun getcurrentgoalsList() {
        for (i in currentGoalList.indices) {

            val getcurrentgoalsList = currentGoalList[i].goal.name
            addChipTag(getcurrentgoalsList,requireView().findViewById<ChipGroup>(R.id.chipgrouptvcurrentgoal))
        }
    }

    /**
     * The skills section is the only one whose group is hidden when its list is empty. For
     * example, zero skills gives GONE and three skills gives three chips and VISIBLE.
     */
    private fun getMySkillList_2() {
        for (i in mySkillList.indices) {
            val skillname = mySkillList[i].skill.skill
            addChipTag(skillname,requireView().findViewById<ChipGroup>(R.id.chipgroupmyskill))
        }
        if (mySkillList.isEmpty()) {
            requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.groupmyskill).visibility=View.GONE
        }else{
            requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.groupmyskill).visibility=View.VISIBLE
        }
    }
    /**
     * The chip layout is inflated with no parent, so the ChipGroup applies its own default layout
     * params on addView. The chip is set not checkable, so a tap never toggles a checked state,
     * and its padding is set to zero on all sides.
     */
    private fun addChipTag(text: String, mChipgroup: com.google.android.material.chip.ChipGroup) {
        var mFlexBoxLayoutView = LayoutInflater.from(context).inflate(R.layout.raw_chip, null)
        val myCustomFont: Typeface? = FontCache.getTypeface("roboto_medium.ttf", requireContext())
        mFlexBoxLayoutView.findViewById<Chip>(R.id.tvchip).setTypeface(myCustomFont)
        mFlexBoxLayoutView.findViewById<Chip>(R.id.tvchip).setText(text)
        mFlexBoxLayoutView.findViewById<Chip>(R.id.tvchip).setTextSize(13f)
        mFlexBoxLayoutView.findViewById<Chip>(R.id.tvchip).setGravity(Gravity.NO_GRAVITY)
        val padding = resources.getDimension(R.dimen._10sdp).toInt()
        mFlexBoxLayoutView.findViewById<Chip>(R.id.tvchip).setPadding(0, 0, 0, 0)
        mFlexBoxLayoutView.findViewById<Chip>(R.id.tvchip).isClickable = true
        mFlexBoxLayoutView.findViewById<Chip>(R.id.tvchip).isCheckable = false
        mFlexBoxLayoutView.findViewById<Chip>(R.id.tvchip).isCloseIconVisible = false
        mFlexBoxLayoutView.findViewById<Chip>(R.id.tvchip).setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
        mFlexBoxLayoutView.findViewById<Chip>(R.id.tvchip).setOnClickListener {

        }
        mChipgroup.addView(mFlexBoxLayoutView)
    }

    /**
     * INVISIBLE keeps each view's space in the layout. hideLoading brings back only the scroll
     * content and the indicator, so tvedit and imgmenuoption stay invisible until the success path
     * sets them, and stay so on errors or a false status.
     */
    fun showLoading() {
        requireView().findViewById<MediumTextView>(R.id.tvedit).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.imgmenuoption).visibility = View.INVISIBLE
        requireView().findViewById<androidx.core.widget.NestedScrollView>(R.id.nestedscroll).visibility = View.INVISIBLE
        requireView().findViewById<com.wang.avi.AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.VISIBLE
    }

    /**
     * The catch absorbs the exception requireView throws when the view is already gone, such as an
     * error callback arriving after the view was destroyed.
     */
    fun hideLoading() {
        try {
            requireView().findViewById<androidx.core.widget.NestedScrollView>(R.id.nestedscroll).visibility = View.VISIBLE
            requireView().findViewById<com.wang.avi.AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.INVISIBLE
        } catch (ex: Exception) {
        }
    }


    /**
     * Both report options add their fragment on top of this one with a back stack entry, so Back
     * returns to this profile. The name passed in is whatever tvname shows at the moment of the
     * tap.
     */
    private fun showOptinsDialog() {
        val dialog = BottomSheetDialog(requireContext())
        val view = layoutInflater.inflate(R.layout.profile_valdetor_network_bottomsheet, null)
        dialog.setContentView(view)
        dialog.show()

        view.findViewById<LinearLayout>(R.id.lnreportprofile).setOnClickListener {
            dialog.dismiss()
            val transaction = requireActivity().supportFragmentManager.beginTransaction()
            transaction.add(R.id.container, ReportProfileFragment.newInstance(userID, requireView().findViewById<BoldTextView>(R.id.tvname).text.toString(),userImage))
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            transaction.addToBackStack(null)
            transaction.commit()
        }
        view.findViewById<LinearLayout>(R.id.lnreportblock).setOnClickListener {
            dialog.dismiss()
            val transaction = requireActivity().supportFragmentManager.beginTransaction()
            transaction.add(R.id.container, ReportProfileBlockFragment.newInstance(userID, requireView().findViewById<BoldTextView>(R.id.tvname).text.toString(),userImage,""))
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            transaction.addToBackStack(null)
            transaction.commit()
        }
        // Done only dismisses the sheet; the dialog's other listeners dismiss it before moving on.
        view.findViewById<LinearLayout>(R.id.lndone).setOnClickListener {
            dialog.dismiss()
        }

    }

}
