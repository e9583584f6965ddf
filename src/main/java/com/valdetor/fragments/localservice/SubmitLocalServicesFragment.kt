/*
 * Final confirmation screen after a local service is submitted, offering a jump to the request
 * list or to home. Each button starts its target activity and then finishes the hosting activity,
 * so this screen cannot be reached again with Back.
 */
package com.valdetor.fragments.localservice

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.valdetor.HomeActivityNew
import com.valdetor.MyRequestActivity
import com.valdetor.R
import com.valdetor.utils.BaseFragement
import kotlinx.android.synthetic.main.fragment_submit_local_services.view.*

class SubmitLocalServicesFragment : BaseFragement() {

    companion object {
        fun newInstance(): SubmitLocalServicesFragment {
            return SubmitLocalServicesFragment()
        }
    }

    lateinit var rootview: View
    private val TAG = javaClass.simpleName

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootview = inflater.inflate(R.layout.fragment_submit_local_services, container, false)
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

        requireView().btnviewmyrequest.setOnClickListener {
            val i = Intent(requireContext(), MyRequestActivity::class.java)
            // CLEAR_TOP reuses an existing MyRequestActivity in the task and drops the activities
            // above it. The result set next, with the same intent, reaches a caller that started
            // the host for a result.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(i)
            activity!!.setResult(Activity.RESULT_OK, i)
            activity!!.finish()
        }

        requireView().btnhome.setOnClickListener {
            val i = Intent(requireContext(), HomeActivityNew::class.java)
            // NEW_TASK with CLEAR_TASK empties the task, so home becomes its only activity and
            // Back cannot return to the request flow.
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(i)
            activity!!.finish()
        }

    }

    fun showLoading() {
    }

    fun hideLoading() {
    }
}
