/*
 * Shows a list of business services as rows, each labelled with its service name. A tap opens
 * AddServiceFragment for that service in whichever of three host activity types the context is. A
 * long press opens a delete popup menu. Choosing delete passes the service, plus the row's group
 * and loading-indicator views, to the caller's OnItemClick listener, which decides what deleting
 * does.
 */
package com.valdetor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.valdetor.BusinessToolsActivity
import com.valdetor.PublishBusinessSubActivity
import com.valdetor.R
import com.valdetor.SettingActivity
import com.valdetor.fragments.lanucherFragments.AddServiceFragment
import com.valdetor.model.getBusinessService.GetBusinessServiceData
import com.valdetor.utils.MyLog
import com.wang.avi.AVLoadingIndicatorView
import java.util.ArrayList

class ServiceAdapter(
    val mContext: Context,
    val serviceList: ArrayList<GetBusinessServiceData>,
    private val mOnItemClickListener: OnItemClick

) : RecyclerView.Adapter<ViewHolderChat>() {

    val TAG = javaClass.simpleName

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderChat {
        val view: View =
            LayoutInflater.from(mContext).inflate(R.layout.raw_service, parent, false)
        return ViewHolderChat(view)
    }

    override fun onBindViewHolder(holder: ViewHolderChat, position: Int) {

        // The long-press path uses this item as captured at bind time, while the tap path reads
        // serviceList[position] again at the moment of the click.
        val data = serviceList[position]

        holder.tvService.text = data.serviceName

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                MyLog.e(TAG, "onBindViewHolder position  : " + position)
                val fragment = AddServiceFragment.newInstance(serviceList[position])

                // The context is checked against three host activity types in turn, and the tap
                // does nothing if it is none of them. BusinessToolsActivity and SettingActivity
                // get an extra argument of 0, and PublishBusinessSubActivity gets none.
                if (mContext is BusinessToolsActivity)
                    (mContext as BusinessToolsActivity).addFragmentToActivity(fragment, 0)
                else if (mContext is PublishBusinessSubActivity)
                    (mContext as PublishBusinessSubActivity).addFragmentToActivity(fragment)
                else if (mContext is SettingActivity)
                    (mContext as SettingActivity).addFragmentToActivity(fragment, 0)
            }
        })

        holder.itemView.setOnLongClickListener(object : View.OnLongClickListener{
            override fun onLongClick(v: View?): Boolean {
                MyLog.e(TAG, "setOnLongClickListener id  : " + data.id)
                // The popup is anchored to the long-pressed row view, so v is expected to be
                // non-null here.
                val popupMenu = PopupMenu(mContext, v!!)
                popupMenu.menuInflater.inflate(R.menu.delete, popupMenu.menu)
                popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                    override fun onMenuItemClick(item: MenuItem?): Boolean {
                        when (item!!.itemId) {
                            R.id.action_delete -> {
                                // The listener gets this row's own group2 and avLoadingViewdelete
                                // views, found inside the bound item view, so it can update this
                                // particular row rather than another one.
                                mOnItemClickListener.getDeleteData(
                                    mContext,
                                    data,
                                    holder.itemView.findViewById<Group>(R.id.group2),
                                    holder.itemView.findViewById<AVLoadingIndicatorView>(R.id.avLoadingViewdelete)
                                )
                                return true
                            }
                            else ->
                                return true

                        }
                    }
                })
                popupMenu.show()
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                return true
            }
        })

    }

    override fun getItemCount(): Int {
        return serviceList.size
    }

    interface OnItemClick {
        fun getDeleteData(context: Context, model: GetBusinessServiceData,group2 : View,avloadingView : AVLoadingIndicatorView)
    }

    fun showLoading() {

    }


    fun hideLoading() {

    }


}
