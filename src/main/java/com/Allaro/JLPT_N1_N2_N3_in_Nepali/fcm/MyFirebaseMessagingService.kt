/*
 * Turns incoming Firebase Cloud Messaging messages into tapable system notifications.
 * onMessageReceived reads the id, category JSON, group and type from the data payload and the
 * title from the notification payload, then sendNotification picks a builder by type. Each builder
 * fills an Intent for its target activity and hands it to sendNotificationIntent, which wraps it
 * in a PendingIntent and posts the notification. A refreshed token is only logged.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.R
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.NotificationCategory
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.ui.CategoryItemDetailActivity
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.ui.QuestionsActivity
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.AppConstant
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.Utils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import java.util.Date

class MyFirebaseMessagingService : FirebaseMessagingService() {

    private val TAG = "MyFirebaseMsgService"
    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.from)

        // These start as empty strings and stay so when the data payload is empty; a missing key
        // turns its value into null.
        var id: String? = ""
        var categoryName: String? = ""
        var groupName: String? = ""
        var type: String? = ""
        if (remoteMessage.data.isNotEmpty()) {
            Log.d(TAG, "Message data payload: " + remoteMessage.data)
            id = remoteMessage.data["id"]
            val json = remoteMessage.data["category"]
            // Gson returns null for a null JSON string, so an absent "category" key gives a null
            // category and a null categoryName.
            val category = Gson().fromJson(json, NotificationCategory::class.java)
            categoryName = category?.name
            groupName = remoteMessage.data["group"]
            type = remoteMessage.data["type"]
        }

        // The title comes only from the notification payload; a data-only message leaves it empty.
        var title: String? = ""

        if (remoteMessage.notification != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.notification!!.body)
            title = remoteMessage.notification!!.title
        }

        // Arguments are positional: the data "group" becomes categoryType.
        sendNotification(
            title,
            id,
            categoryName,
            groupName,
            type
        )
    }


    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")
    }

    /**
     * Only two types post anything: "jlpt" in any letter case, and exactly "4". Any other type,
     * including null or empty, shows nothing.
     */
    private fun sendNotification(
        title: String?,
        id: String?,
        categoryName: String?,
        categoryType: String?,
        type: String?
    ) {
        when {
            type.equals("jlpt", true) -> {
                makeJLPTNotification(title, id, categoryName, categoryType)
            }
            type.equals("4") -> {
                makeNotificationQuestion(id, title)
            }
        }
    }

    /**
     * Formats the current time with the "ddHHmmsss" pattern and parses the digits as an Int,
     * falling back to 0 when the formatter gives null or empty text.
     */
    private fun createID(): Int {
        val now = Date()
        val id = Utils.convertDateToString(now, "ddHHmmsss")
        Log.d(TAG, "createID==>$id")
        return if (id != null && id.isNotEmpty()) Integer.parseInt(id) else 0
    }

    private fun makeJLPTNotification(
        title: String?,
        id: String?,
        categoryName: String?,
        categoryType: String?
    ) {
        val intent = Intent(this, CategoryItemDetailActivity::class.java)
        intent.putExtra("CATEGORY_NAME", categoryName)
        // A missing or non-numeric id becomes a null extra instead of a number.
        intent.putExtra("CATEGORY_ID", id?.toIntOrNull())
        intent.putExtra("TYPE", categoryType)
        intent.putExtra("isFromNotification", true)
        sendNotificationIntent(intent, title)
    }

    private fun sendNotificationIntent(intent: Intent, messageBody: String?) {
        // With CLEAR_TOP, if the target activity is already in the task, the activities above it
        // are closed rather than stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The notification's id is also the request code, so each notification keeps its own
        // intent, and one that replaces another carries the new extras.
        val notificationId = createID()
        val pendingIntent = PendingIntent.getActivity(
            this,
            notificationId,
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT
        )


        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri =
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // The title is always the app name. The text passed in as messageBody is the incoming
        // notification title.
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_phrase)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager =getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId, "Channel human readable title",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }

        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    private fun makeNotificationQuestion(
        id: String?,
        title: String?
    ) {

        val intent = Intent(applicationContext, QuestionsActivity::class.java)
        // A null id is sent as 0.
        intent.putExtra(AppConstant.ID,( id?:"0").toInt())
        intent.putExtra(AppConstant.TITLE, title)
        intent.putExtra("isFromNotification", true)
        sendNotificationIntent(intent, title)
    }

}
