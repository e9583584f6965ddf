/*
 * Shows attachment tiles where index 0 is a pick tile and the later indexes show Glide-loaded
 * images. A long press on an image opens a delete confirmation. Confirming either posts the media
 * id through VolleyRequest and waits for a true status, or, for a missing or zero id, skips the
 * request. Both paths end in OnItemClick.getPosition, the same callback the pick tile uses. The
 * adapter never removes entries itself, so updating attachmentList and refreshing is left to the
 * listener.
 */
package com.valdetor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.model.CommonResponce
import com.valdetor.model.getBusinessService.Medium
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.bumptech.glide.Glide
import com.google.gson.Gson

import java.io.File

class AttachmentAdapterAdapter(
    private val mContext: Context,
    var media: ArrayList<File>,
    private val attachmentList: ArrayList<Medium>,
    private val mOnItemClickListener: OnItemClick
) :
    RecyclerView.Adapter<ViewHolderAttachmentAdapter>() {
    val TAG: String = this.javaClass.simpleName
    fun getAttachmentList(): ArrayList<Medium> {
        return attachmentList
    }

    fun getMContext(): Context {
        return mContext
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderAttachmentAdapter {
        val view = LayoutInflater.from(mContext).inflate(R.layout.raw_attachment, parent, false)
        return ViewHolderAttachmentAdapter(view)
    }

    /**
     * attachmentList must hold an entry at index 0 for the pick tile. A list of 4 entries shows
     * the pick tile plus 3 images.
     */
    override fun onBindViewHolder(holder: ViewHolderAttachmentAdapter, position: Int) {
        val attachment = attachmentList[position]

        // The first item is the "pick attachment" tile
        if (position == 0){
            holder.lnPick.visibility =View.VISIBLE
            holder.lnAttachment.visibility =View.GONE
        }
        else{
            holder.lnAttachment.visibility =View.VISIBLE
            holder.lnPick.visibility =View.GONE
        }

        // Runs for position 0 too, so the pick tile's entry is also loaded into imgAttachment.
        Glide.with(mContext).load(attachment.media).into(holder.imgAttachment)

        holder.lnPick.setOnClickListener{
            mOnItemClickListener.getPosition(mContext,position)
        }


        // holder.adapterPosition is read when the press happens, so the dialog acts on the row's
        // current index rather than the one captured at bind time.
        holder.imgAttachment.setOnLongClickListener {
            // A null id and an id whose toInt is 0 both take the local path with id 0.
            if (attachment.id != null && attachment.id!!.toInt() != 0) {
                askOption(mContext, "Delete", mContext.getString(R.string.delete_account_message), mContext.getString(R.string.yes), R.drawable.ic_delete_black_24dp, attachment.id!!, holder.adapterPosition).show()
            } else {
                askOption(mContext, "Delete", mContext.getString(R.string.delete_account_message), mContext.getString(R.string.yes), R.drawable.ic_delete_black_24dp, 0, holder.adapterPosition).show()
            }

            // Returning true consumes the long press.
            true
        }

        holder.imgRemove.setOnClickListener {
            MyLog.e(TAG, "Remove image...")
        }
    }

    override fun getItemCount(): Int {
        return attachmentList.size
    }

    /**
     * Only builds the dialog; callers call show(). The positive button dismisses it first, then
     * branches on id.
     */
    private fun askOption(context: Context, title: String, message: String, button: String, icon: Int, id: Int, position: Int): AlertDialog {
        return AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setIcon(icon)
                .setPositiveButton(button) { dialog, which ->
                    dialog.dismiss()
                    // A zero id means the attachment exists only locally
                    if (id != 0) {
                        deleteAttachment(id, position)
                    } else {
                        deleteItem(position)
                    }
                }
                .setNegativeButton("cancel") { dialog, which ->
                    dialog.dismiss()
                }.create()
    }

    /**
     * Sends a POST to the remove endpoint and parses the reply as CommonResponce. Only a true
     * status reports the position to the listener. A false status is just logged, so the tile
     * stays.
     */
    private fun deleteAttachment(id: Int, position: Int) {
        VolleyRequest(mContext, VolleyRequest.Method.POST, Constants.REMOVE_BUSINESS_SERVICE_ATTACHMENT, getdeleteAttachmentParam(id), 0, false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                val responce = Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                if (responce.status) {
                    MyLog.e(TAG, responce.message)
                    deleteItem(position)
                } else {
                    MyLog.d(TAG, "status false : " + responce.message)
                }
            }

            override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {

            }
        }).call()
    }

    /**
     * For example, id 12 gives the parameters media_id = "12".
     */
    private fun getdeleteAttachmentParam(id: Int): Map<String, String> {
        val params = HashMap<String, String>()
        params["media_id"] = "" + id

        MyLog.d(TAG, "getdeleteAttachmentParam : $params")
        return params
    }

    /**
     * Forwards to the listener instead of touching attachmentList.
     */
    fun deleteItem(position: Int) {
        mOnItemClickListener.getPosition(mContext,position)
    }

    interface OnItemClick {
        fun getPosition(context: Context, id: Int)
    }
}
