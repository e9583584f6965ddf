/*
 * Handles Firebase Cloud Messaging callbacks: a refreshed token is saved to preferences, and an
 * incoming data message becomes a local notification. onMessageReceived acts only when the stored
 * login flag is "1" and the UPDATE_TEMP flag is "0". It picks a target activity by the message's
 * "tag", packs IDs and names from the payload into Intent extras, and hands title, body and Intent
 * to createNotification. createNotification sets up the channel, builds the tap PendingIntent and
 * posts the notification, and getNotificationIcon supplies the small icon to both notification
 * builders.
 */
package com.valdetor.fcmservice

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.Person

import com.valdetor.ValdetorNetworkProfileActivity
import com.valdetor.BusinessToolsActivity
import com.valdetor.InboxActivity
import com.valdetor.MyRequestActivity
import com.valdetor.R
import com.valdetor.SplashNewActivity
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import org.json.JSONException
import org.json.JSONObject

class MyFirebaseMessagingService : FirebaseMessagingService() {
    private val TAG = javaClass.simpleName

    /**
     * Saves each refreshed registration token under Constants.FCM_TOKEN in the app's preference
     * file.
     */
    override fun onNewToken(s: String) {
        super.onNewToken(s)
        MyLog.e(TAG, "Token $s")
        Pref.setValue(this, Constants.FCM_TOKEN, s, Constants.PREF_FILE)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        MyLog.e(TAG, "onMessageReceived: " + remoteMessage.data)

        // The notification block is only logged; everything shown to the user comes from the data
        // map below.
        if (remoteMessage.notification != null) {
            MyLog.d(TAG, "Message Notification Body: " + remoteMessage.notification!!.body)
        }

        if (remoteMessage.data.size > 0) {
            MyLog.d(TAG, "Message data payload: " + remoteMessage.data)

            // Both flags default to "0", so a device with no stored login flag never gets a
            // notification, while a missing UPDATE_TEMP flag lets messages through.
            if (Pref.getValue(this, Constants.ISLOGIN, "0", Constants.PREF_FILE) == "1")
            {
                if (Pref.getValue(this, Constants.UPDATE_TEMP, "0", Constants.PREF_FILE) == "0")
                {
                    // Each comparison uses Kotlin's nullable String equals, so a message with no
                    // "tag" matches none of the named tags and falls through to the final else.
                    if (remoteMessage.data["tag"].equals(Constants.IS_LOOKINGFOR)) {
                        // "additional_data" should hold a JSON object string. A missing or
                        // malformed value is treated as an empty object, and an absent "hireId"
                        // reads as blank.
                        val responseobj: String = remoteMessage.data["additional_data"].toString()
                        val jsonObject = try { JSONObject(responseobj) } catch (e: JSONException) { JSONObject() }
                        var hireId = jsonObject.optString("hireId")
                        // A blank hireId becomes "0" so it can be parsed. Any other
                        // non-numeric text also falls back to 0.
                        if (hireId.isNullOrBlank()) {
                            hireId = "0";
                        }
                        // BusinessToolsActivity receives hire_id as an Int extra, not as a String.
                        val mIntent = Intent(this, BusinessToolsActivity::class.java).apply {
                            putExtra("hire_id", hireId.toIntOrNull() ?: 0)
                        }
                        createNotification(remoteMessage.data["title"], remoteMessage.data["body"], mIntent)
                    }
                    else if (remoteMessage.data["tag"].equals(Constants.UNBLOCK_INFO)) {
                        val responseobj: String = remoteMessage.data["additional_data"].toString()
                        val jsonObject = try { JSONObject(responseobj) } catch (e: JSONException) { JSONObject() }
                        var hireId = jsonObject.optString("hireId")
                        if (hireId.isNullOrBlank()) {
                            hireId = "0";
                        }
                        // Parsing is the same as in the IS_LOOKINGFOR branch, but a tap opens
                        // MyRequestActivity.
                        val mIntent = Intent(this, MyRequestActivity::class.java).apply {
                            putExtra("hire_id", hireId.toIntOrNull() ?: 0)
                        }
                        createNotification(remoteMessage.data["title"], remoteMessage.data["body"], mIntent)
                    }
                    else if (remoteMessage.data["tag"].equals(Constants.SEND_RESPONSE)) {
                        // Unlike the branches above, this one reads every field with the throwing
                        // getters, so a missing receiverId, fullName, image or hireId, or
                        // malformed additional_data, drops the notification and only logs the
                        // error.
                        try {
                            val responseobj: String = remoteMessage.data["additional_data"].toString()
                            val jsonObject = JSONObject(responseobj)
                            // getInt also accepts a numeric string such as "7"; the number is then
                            // passed on as the String extra "user_id".
                            val receiverId: Int = jsonObject.getInt("receiverId")
                            val fullName: String = jsonObject.getString("fullName")
                            val image: String = jsonObject.getString("image")
                            var hireId = jsonObject.getString("hireId")
                            if (hireId.isNullOrBlank()) {
                                hireId = "0";
                            }
                            val mIntent = Intent(this, InboxActivity::class.java).apply {
                                putExtra("user_id", receiverId.toString())
                                putExtra("fname", fullName)
                                putExtra("image", image)
                                putExtra("hire_id", hireId.toIntOrNull() ?: 0)
                            }
                            createNotification(remoteMessage.data["title"], remoteMessage.data["body"], mIntent)
                        } catch (e: JSONException) {
                            MyLog.e(TAG, e.message.toString())
                        }
                    }
                    else if (remoteMessage.data["tag"].equals(Constants.APPROVE_MYREQUEST)) {
                        val responseobj: String = remoteMessage.data["additional_data"].toString()
                        val jsonObject = try { JSONObject(responseobj) } catch (e: JSONException) { JSONObject() }
                        var hireId = jsonObject.optString("hireId")
                        if (hireId.isNullOrBlank()) {
                            hireId = "0";
                        }
                        val mIntent = Intent(this, MyRequestActivity::class.java).apply {
                            putExtra("hire_id", hireId.toIntOrNull() ?: 0)
                        }
                        // The title is always the app name here, and any "title" in the payload is
                        // ignored.
                        createNotification(getString(R.string.app_name), remoteMessage.data["body"], mIntent)
                    }
                    else if (remoteMessage.data["tag"].equals(Constants.CHAT_REQUEST)) {
                        // This branch reads user_id and title from the top-level data map, not
                        // from additional_data; a missing user_id becomes the text "null" through
                        // toString, the image extra is blank and hire_id is 0.
                        val mIntent = Intent(this, InboxActivity::class.java).apply {
                            putExtra("user_id", remoteMessage.data["user_id"].toString())
                            putExtra("fname", remoteMessage.data["title"])
                            putExtra("image", "")
                            putExtra("hire_id", 0)
                        }
                        createNotification(remoteMessage.data["title"], remoteMessage.data["body"], mIntent)
                    }
                    else if (remoteMessage.data["tag"].equals(Constants.PROFILE_VIEW)) {
                        try {
                            val responseobj: String = remoteMessage.data["additional_data"].toString()
                            val jsonObject = JSONObject(responseobj)
                            // user_id is read as a string, and a missing key or malformed JSON
                            // throws and is only logged, so no notification appears.
                            val receiverId: String = jsonObject.getString("user_id")
                            val mIntent = Intent(this, ValdetorNetworkProfileActivity::class.java).apply {
                                putExtra("user_id", receiverId.toString())
                            }
                            createNotification(remoteMessage.data["title"], remoteMessage.data["body"], mIntent)
                        } catch (e: JSONException) {
                            MyLog.e(TAG, e.message.toString())
                        }
                    }
                    else if (remoteMessage.data["tag"].equals(Constants.ADMIN_NOTIFICATION)) {
                        // Admin messages open the splash screen, with the app name as title.
                        val mIntent = Intent(this, SplashNewActivity::class.java)
                        createNotification(getString(R.string.app_name), remoteMessage.data["body"], mIntent)
                    }
                    else
                    {
                        // Any other tag still posts a notification that opens the splash screen.
                        // Only an empty tag is dropped; a missing (null) tag is not equal to "",
                        // so it is shown.
                        if (!remoteMessage.data["tag"].equals("")) {
                            val mIntent = Intent(this, SplashNewActivity::class.java)
                            createNotification(remoteMessage.data["title"], remoteMessage.data["body"], mIntent)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a single-message MessagingStyle notification from senderName that opens InboxActivity
     * with the given user_id. It always posts under id 2, so each call replaces the previous one,
     * and its channel id is the app's versionName.
     */
    private fun sendNotification(senderName: String, messageText: String, jsonData: Map<String, String>) {
        val NOTIFICATION_GROUP = packageName
        val REQUEST_CODE: Int = 0
        val SUMMARY_ID = 2

        val senderPerson = Person.Builder().setName(senderName).build()

        val chatStyle = NotificationCompat.MessagingStyle(senderPerson)

        val newMessage = NotificationCompat.MessagingStyle.Message(
                messageText,
                System.currentTimeMillis(),
                senderPerson
        )
        chatStyle.addMessage(newMessage)

        val notificationIntent = Intent(this, InboxActivity::class.java)

        notificationIntent.putExtra("user_id", jsonData["user_id"])

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Request code 0 with FLAG_ONE_SHOT means the PendingIntent can be sent only once.
        val pendingIntent = PendingIntent.getActivity(
                this,
                REQUEST_CODE,
                notificationIntent,
                PendingIntent.FLAG_ONE_SHOT
        )

        val version = packageManager.getPackageInfo(packageName, 0).versionName
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // The second setStyle call replaces the first, which leaves one MessagingStyle holding the
        // same message.
        val notificationBuilder = NotificationCompat.Builder(this, version)
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(senderName)
                .setContentText(messageText)
                .setStyle(chatStyle)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setGroup(NOTIFICATION_GROUP)
                .setStyle(
                        NotificationCompat.MessagingStyle(senderPerson).addMessage(newMessage)
                )

        val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The channel is created under the same versionName id the builder uses; from Android O a
        // notification posted to an unregistered channel is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(
                    version,
                    "Channel human readable title",
                    importance
            )
            notificationManager.createNotificationChannel(channel)
        }
        notificationManager.notify(SUMMARY_ID, notificationBuilder.build())
    }

    /**
     * Posts one notification that opens mIntent when tapped. The default id is the current time in
     * milliseconds truncated to Int, so separate calls get separate ids and stack rather than
     * replace each other. Any exception is logged and swallowed, so a bad payload does not
     * propagate out of the service.
     */
    private fun createNotification(title: String?, body: String?, mIntent: Intent, id: Int = System.currentTimeMillis().toInt()) {
        try {
            // The app name serves as both channel id and channel name, and the builder below must
            // use the same id.
            val cnotification = resources.getString(R.string.app_name)
            val description = resources.getString(R.string.app_name)
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val context = applicationContext
            val soundUri = Uri.parse(
                "android.resource://" + context.packageName + "/" + R.raw.notification
            )
            // From API 26, sound, lights and importance belong to the channel. Creating a channel
            // whose id already exists does not change these settings, so edits to them take effect
            // only where the channel does not yet exist.
            if (Build.VERSION.SDK_INT >= 26) {
                val mChannel =
                    NotificationChannel(cnotification, description, NotificationManager.IMPORTANCE_HIGH)
                mChannel.lightColor = Color.RED
                mChannel.enableLights(true)
                val audioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build()
                mChannel.setSound(soundUri, audioAttributes)
                notificationManager.createNotificationChannel(mChannel)
            }
            // A time-based request code gives each PendingIntent its own slot, so
            // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier notification's
            // intent.
            val intent1 = PendingIntent.getActivity(
                this,
                System.currentTimeMillis().toInt(),
                mIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            val mBuilder: NotificationCompat.Builder?
            mBuilder = NotificationCompat.Builder(this, cnotification)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setContentText(body)
                .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            // Before API 26 there is no channel, so the sound must be set on the builder.
            if (Build.VERSION.SDK_INT < 26) {
                mBuilder.setSound(soundUri)
            }
            if (Build.VERSION.SDK_INT >= 21) mBuilder.setColor(
                resources.getColor(R.color.orange))
            val icon =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) BitmapFactory.decodeResource(
                    resources,
                    R.mipmap.logo
                ) else BitmapFactory.decodeResource(
                    resources,
                    R.mipmap.ic_launcher_round
                )
            mBuilder.setSmallIcon(getNotificationIcon())
            mBuilder.setContentIntent(intent1)
            mBuilder.build().flags = mBuilder.build().flags or Notification.FLAG_AUTO_CANCEL
            notificationManager.notify(id, mBuilder.build())
        } catch (e: Exception) {
            Log.e(TAG, "Error at createNotification(): $e")
            e.printStackTrace()
        }
    }

    /**
     * Returns the small-icon resource: R.drawable.logo_notification on API 21 to 25 and
     * R.mipmap.logo otherwise. For example, API 23 gives the drawable, while API 30 or API 19
     * gives the mipmap.
     */
    private fun getNotificationIcon(): Int {
        var notificationIcon =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) R.drawable.logo_notification else R.mipmap.logo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationIcon = R.mipmap.logo
        }
        return notificationIcon
    }

}
