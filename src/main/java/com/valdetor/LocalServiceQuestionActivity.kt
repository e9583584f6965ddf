/*
 * Runs a paged questionnaire for hiring a local service. Extras from the launching intent seed a
 * Draft, the category's questions are fetched with Volley, and one radio or checkbox fragment is
 * added to the pager per returned item, followed by a description page and a submit page. lastPage
 * takes the server's question count, so the next button pages forward until that index and then
 * posts the draft to the hire-service endpoint. A successful post moves the pager onto the submit
 * page and hides the action bar. Back steps in reverse, and a progress bar moves 10 units per
 * page.
 */
package com.valdetor

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.VolleyError
import com.valdetor.fragments.localservice.CheckboxLocalServiceQuestionFragment
import com.valdetor.fragments.localservice.DescriptionLocalServicesNewFragment
import com.valdetor.fragments.localservice.RadioButtonLocalServiceQuestionFragment
import com.valdetor.fragments.localservice.SubmitLocalServicesFragment
import com.valdetor.model.CommonResponce
import com.valdetor.model.Draft
import com.valdetor.model.getCategoryQuestion.GetCategoryQuestion
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.ViewPagerAdapter
import com.valdetor.utils.setTextData
import com.valdetor.utils.showSnackBarToast
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_local_service_question.*
import java.util.Calendar
import java.util.HashMap
import java.util.TimeZone

class LocalServiceQuestionActivity : AppCompatActivity() {
    val TAG = this::class.java.simpleName
    /**
     * Activity reference handed to every VolleyRequest as its context.
     */
    val mContext: LocalServiceQuestionActivity = this@LocalServiceQuestionActivity
    lateinit var pagerAdapter: ViewPagerAdapter

    /**
     * Pager index at which next turns into submit; it stays 0 until the question request succeeds,
     * so a next tap before then goes straight to submitData.
     */
    private var lastPage: Int = 0
    /**
     * Gathers the request fields: intent extras are written here and read back by both parameter
     * builders.
     */
    var draft: Draft = Draft()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_service_question)
        // Must run before init, because init starts getQuestion, which reads draft.catID.
        getIntentData()
        init()
    }

    private fun init() {
        imgclose.setOnClickListener {
            onBackPressed()
        }
        tvcancel.setOnClickListener {
            finish()
        }
        tvnext.setOnClickListener {
            // Pages forward while below lastPage. Example with 3 questions: taps move 0→1→2→3, and
            // landing on 3 relabels the button and enables it; a tap on 3 then submits.
            if (vplocalservicequestion.currentItem < lastPage) {
                vplocalservicequestion.currentItem += 1
                if (vplocalservicequestion.currentItem == lastPage) {
                    tvnext.setTextData(getString(R.string.submit))
                    enableButton(true)
                }
                // Each forward page adds 10 toward the max set when the questions arrive.
                setProgressAnimate(progressBar, progressBar.progress + 10)
            } else {
                submitData()
            }
        }

        // The adapter is attached before getQuestion so the response callback has a pager to add
        // fragments to.
        pagerAdapter = ViewPagerAdapter(supportFragmentManager)
        vplocalservicequestion.setAdapter(pagerAdapter)
        getQuestion()
    }

    private fun getIntentData() {
        if (intent != null && intent.hasExtra("id")) {
            // The int extra is stored as text; when the extra is absent, catID keeps the Draft
            // default.
            draft.catID = intent.getIntExtra("id", 0).toString()
        }
        if (intent != null && intent.hasExtra("location")) {
            draft.mLocation = intent.getStringExtra("location").toString()
        }
        if (intent != null && intent.hasExtra("city")) {
            draft.mCity = intent.getStringExtra("city").toString()
        }
        if (intent != null && intent.hasExtra("state")) {
            draft.mState = intent.getStringExtra("state").toString()
        }
        if (intent != null && intent.hasExtra("country")) {
            draft.mCountry = intent.getStringExtra("country").toString()
        }
    }

    private fun getQuestion() {
        showLoading()
        VolleyRequest(
            mContext, VolleyRequest.Method.POST, Constants.GET_CATEGORY_QUESTION, getQuestionParam(), 0, false, false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    val responce = Gson().fromJson(volleyResponse.output, GetCategoryQuestion::class.java)
                    if (responce.status) {
                        // With a full list, index lastPage is the description fragment added
                        // below.
                        lastPage = responce.questionCount
                        for (item in responce.data) {
                            if (item.questionType == Constants.RADIO) {
                                pagerAdapter.addFragment(RadioButtonLocalServiceQuestionFragment.newInstance(item))
                            } else {
                                pagerAdapter.addFragment(CheckboxLocalServiceQuestionFragment.newInstance(item))
                            }
                        }
                        // Next starts disabled here; within this class it is re-enabled only on
                        // reaching lastPage or through the public enableButton.
                        enableButton(false)

                        //Description Fragment will added in last of the question pagers.
                        pagerAdapter.addFragment(DescriptionLocalServicesNewFragment.newInstance(""))
                        // The submit page sits at lastPage + 1, beyond what the next button pages
                        // to, and is reached only through changeFragment after a successful post.
                        pagerAdapter.addFragment(SubmitLocalServicesFragment.newInstance())

                        // Needed because fragments were added after the adapter was attached, so
                        // the pager must be told its page count changed.
                        vplocalservicequestion.adapter!!.notifyDataSetChanged()
                        // One 10-unit step per question plus one for the description. Example: 3
                        // questions give max 40; the first step brings progress to 10, and
                        // reaching page 3 brings it to 40.
                        progressBar.max = (lastPage + 1) * 10
                        setProgressAnimate(progressBar, progressBar.progress + 10)
                    } else {
                        // On a false status the failure is only logged; the pager stays empty and
                        // the loader is still hidden below.
                        MyLog.d(TAG, "status false : " + responce.message)
                    }

                    hideLoading()
                }

                override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                    hideLoading()
                    try {
                        // A missing connection gets its own message; auth failures and every other
                        // error share the generic one.
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            val message = resources.getString(R.string.please_check_internet)
                            message.showSnackBarToast(lnmain)
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            val message = resources.getString(R.string.toast_something_wrong)
                            message.showSnackBarToast(lnmain)
                        } else {
                            val message = resources.getString(R.string.toast_something_wrong)
                            message.showSnackBarToast(lnmain)
                        }
                    } catch (e: Exception) {
                    }
                }
            }).call()
    }

    private fun getQuestionParam(): Map<String, String?> {
        val params: MutableMap<String, String?> = HashMap()
        // The only field the question request sends is the category.
        params["category_id"] = draft.catID
        MyLog.e(TAG, "getQuestionParam : $params")
        return params
    }

    private fun submitData() {
        showLoading()
        VolleyRequest(mContext, VolleyRequest.Method.POST, Constants.HIRE_SERVICE_REQUEST, getSubmitHireServiceRequestParam(), 0, false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                val responce = Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                if (responce.status) {
                    Constants.showSnackBarToast(lnmain, responce.message)
                    changeFragment()
                } else {
                    Constants.showSnackBarToast(lnmain, responce.message)
                }

                hideLoading()
            }

            override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                hideLoading()
                try {
                    if (type == VolleyRequest.ErrorType.NoConnectionError) {
                        val message = resources.getString(R.string.please_check_internet)
                        Constants.showSnackBarToast(lnmain, message)
                    } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                        val message = resources.getString(R.string.toast_something_wrong)
                        Constants.showSnackBarToast(lnmain, message)
                    } else {
                        val message = resources.getString(R.string.toast_something_wrong)
                        Constants.showSnackBarToast(lnmain, message)
                    }
                } catch (e: Exception) {
                }
            }
        }).call()
    }

    private fun getSubmitHireServiceRequestParam(): Map<String, String?> {
        // The abbreviation is only logged; the request carries the zone id alone.
        val time_zone_abbreviation = Calendar.getInstance().timeZone.getDisplayName(false, TimeZone.SHORT)
        val time_zone = Calendar.getInstance().timeZone.id
        MyLog.d(TAG, "time_zone_abbreviation = $time_zone_abbreviation and time_zone = $time_zone")
        val params: MutableMap<String, String?> = HashMap()
        params["category_id"] = draft.catID
        params["location"] = draft.mLocation
        params["city"] = draft.mCity
        params["state"] = draft.mState
        params["country"] = draft.mCountry
        // Description is sent only when it has non-blank text, with surrounding whitespace
        // trimmed.
        if (!draft.mDesc.isNullOrBlank()) {
            params["description"] = draft.mDesc!!.trim().toString()
        }
        // The answers go out as the string form of draft.mAnswer.
        params["question_answer"] = draft.mAnswer.toString()
        params["time_zone"] = time_zone
        MyLog.d(TAG, "getSubmitHireServiceRequestParam : $params")
        return params
    }

    private fun setProgressAnimate(pb: ProgressBar, progressTo: Int) {
        // Animates through the bar's progress property from its current value, so successive calls
        // step relative to wherever the bar is at that moment.
        val animation = ObjectAnimator.ofInt(pb, "progress", pb.progress, progressTo)
        animation.duration = 300
        animation.interpolator = DecelerateInterpolator()
        animation.start()
    }

    /**
     * Public so the next button can be toggled from outside this class.
     */
    fun enableButton(value: Boolean) {
        tvnext.isEnabled = value
    }

    /**
     * Mirrors the next-button paging. Past lastPage, the submit-success path lands here, moves to
     * the submit fragment and hides the action bar.
     */
    fun changeFragment() {
        MyLog.e(TAG, "Answer ==== " + draft.mAnswer)
        if (vplocalservicequestion.currentItem < lastPage) {
            vplocalservicequestion.currentItem += 1
            if (vplocalservicequestion.currentItem == lastPage) {
                tvnext.setTextData(getString(R.string.submit))
                enableButton(true)
            }
            setProgressAnimate(progressBar, progressBar.progress + 10)
        } else {
            // Excludes the pager's hierarchy from the parent's state-saving pass, so this final
            // position is not saved with the activity's view state.
            vplocalservicequestion.isSaveFromParentEnabled = false
            vplocalservicequestion.currentItem += 1
            groupactionbar.visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        // Steps back only from the question and description pages. On page 0 or the submit page,
        // back falls through to the default behaviour.
        if (vplocalservicequestion.currentItem != 0 && vplocalservicequestion.currentItem <= lastPage) {
            vplocalservicequestion.currentItem -= 1
            // Any step back leaves a page at or below lastPage, so the label returns to next.
            tvnext.setTextData(getString(R.string.next))
        } else {
            super.onBackPressed()
        }
        // Runs in both branches, so the bar also drops 10 when back leaves the screen.
        setProgressAnimate(progressBar, progressBar.progress - 10)
    }

    fun showLoading() {
        // INVISIBLE rather than GONE keeps the content's layout space while the loader shows.
        group.visibility = View.INVISIBLE
        avLoadingView.visibility = View.VISIBLE
    }

    fun hideLoading() {
        group.visibility = View.VISIBLE
        avLoadingView.visibility = View.INVISIBLE
    }

}
