/*
 * Turns incoming Firebase Cloud Messaging data messages into system notifications, and saves
 * refreshed registration tokens to preferences. onMessageReceived branches on the payload's
 * nPush_GB field. A value of 0 builds a notice from the server-supplied title and body. A value of
 * 1 builds an activity notification whose text is assembled from group, actor and object names
 * plus string resources chosen by the saved language and by nMem_Notice_GB. Both paths open Intro
 * on tap, with extras naming the target and a back stack built from the parent chain of a target
 * activity chosen by the payload. On Android O and above a high-importance channel is created
 * first and its id is handed to the builder.
 */
package com.welbemex.vineentsocial.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welbemex.vineentsocial.FeedDetailActivity;
import com.welbemex.vineentsocial.HomeMainActivity;
import com.welbemex.vineentsocial.Intro;
import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.ToStarDetailActivity;
import com.welbemex.vineentsocial.notice.noticeActivity;
import com.welbemex.vineentsocial.s_menu.StarSettingActivity;
import com.welbemex.vineentsocial.store.ProductDetailActivity;

import app.ui.AppUtils2;
import app.ui.LocaleUtils;
import app.ui.PrefUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Messaging service that the Firebase library invokes for incoming messages and token refreshes;
 * its only state is the manager reference below.
 */
public class fcmService extends FirebaseMessagingService {
    /**
     * Assigned from getSystemService on each data message, then used within the same call to
     * create the channel and to post the notification.
     */
    public NotificationManager notificationManager;

    /**
     * Registers the single channel used for this service's notifications on O and above and
     * returns its id, which the caller passes to the channel-aware builder constructor. Calling it
     * on every message is harmless, because creating a channel whose id already exists does not
     * reset the user's settings for it.
     */
    public final String createDefaultChannel(NotificationManager mNotificationManager) {

        String NOTIFICATION_CHANNEL_ID = "default";
        String NOTIFICATION_CHANNEL_NAME = "FanAdds Service";

        // High importance is what allows heads-up display on O and above; there the channel, not
        // the builder's setPriority, controls it.
        NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        // Timings are in milliseconds and alternate off and on: wait 500, vibrate 200, pause 200,
        // vibrate 500.
        long[] pattern = {500, 200, 200, 500};
        mChannel.setVibrationPattern(pattern);
        // With the channel sound set to null, notifications on this channel play no sound on O and
        // above, even though the builders below ask for DEFAULT_SOUND.
        mChannel.setSound(null, null);
        mChannel.enableVibration(true);

        mNotificationManager.createNotificationChannel(mChannel);

        return NOTIFICATION_CHANNEL_ID;
    }

    /**
     * Called by the Firebase library for each incoming message; only the data map is read, so a
     * message with an empty data payload posts nothing.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);

        AppUtils2.logWithTag( "FCM", "From: " + remoteMessage.getFrom()+"    "+     remoteMessage.getData().size());
        AppUtils2.logDebug( "fcm getConfiguration().locale.getLanguage()      "+getResources().getConfiguration().locale.getLanguage());
         if (remoteMessage.getData().size() > 0) {
             AppUtils2.logWithTag( "FCM", "Message data payload: " + remoteMessage.getData());
            Map<String, String> remoteMsgMap = remoteMessage.getData();

            String NOTIFICATION_CHANNEL_ID = "";
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            //Setting up Notification channels for android O and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // NOTIFICATION_CHANNEL_ID stays an empty string below O, where the builders are
                // created without a channel.
                NOTIFICATION_CHANNEL_ID = createDefaultChannel(notificationManager);
            }

            // nPush_GB selects the branch: 0 for a notice with a server-supplied title and body, 1
            // for an activity notification with locally assembled text. Any other value posts
            // nothing, and the key must be present because equals is called on the result.
            String nPush_GB = remoteMsgMap.get("nPush_GB");
            AppUtils2.logDebug("remoteMessage.getData()     "+remoteMessage.getData());
            if (nPush_GB.equals("0")) {
                String  bigText;

                String  cMsg_Title  =    remoteMsgMap.get("cMsg_Title");
                String  nMem_Notice_GB  = remoteMsgMap.get("nMem_Notice_GB");
                String  nGroup_CD  = remoteMsgMap.get("nGroup_CD");
                String  cMsg_Img  =    remoteMsgMap.get("cMsg_Img");
                String  nNotice_CD  = remoteMsgMap.get("nNotice_CD");
                String  nNotice_GB  = remoteMsgMap.get("nNotice_GB");
                String  nPost_GB  =    remoteMsgMap.get("nPost_GB");
                String  cMsg  =    remoteMsgMap.get("cMsg");
                String  cContent_GB  = remoteMsgMap.get("cContent_GB");
                String  cMem_Push_ID  =    remoteMsgMap.get("cMem_Push_ID");
                String  nMem_Push_Type  =    remoteMsgMap.get("nMem_Push_Type");
                String  nMsg_Type  =    remoteMsgMap.get("nMsg_Type");

                // nNotice_GB decides the back stack below and is forwarded as Notice_type;
                // parseInt throws NumberFormatException if it is missing or not numeric, and the
                // same holds for nGroup_CD further down.
                int nNotiType = Integer.parseInt(nNotice_GB);

                TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
                // Every tap opens Intro rather than the target screen; the extras set here, with
                // Noti_TYPE 1 marking this branch, are what Intro reads to route onward.
                Intent intent = new Intent(this, Intro.class);
                intent.putExtra("Noti_TYPE",1);
                intent.putExtra("Notice_type",nNotiType);//notice_gb
                intent.putExtra("Notice_CD",nNotice_CD);
                // GroupCD is put as an int in this branch but as a String in the nPush_GB 1
                // branch, so whatever reads it must handle either type.
                intent.putExtra("GroupCD",Integer.parseInt(nGroup_CD));
                // CLEAR_TASK together with NEW_TASK discards the app's existing task, so the stack
                // built below replaces it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Codes 1 to 4 share the notice list parent and 5 to 7 each have their own. Any
                // other value adds no parent, leaving Intro as the only entry in the stack.
                switch (nNotiType){
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        // addParentStack pushes the manifest-declared parent chain of the given
                        // activity, not the activity itself, beneath the Intro intent added next.
                        taskStackBuilder.addParentStack(noticeActivity.class);
                        break;

                    case 5:
                        taskStackBuilder.addParentStack(StarSettingActivity.class);
                        break;
                    case 6:
                        taskStackBuilder.addParentStack(ProductDetailActivity.class);
                        break;
                    case 7:
                        taskStackBuilder.addParentStack(HomeMainActivity.class);
                        break;
                        default:

                }
                // Must come after addParentStack so that Intro ends up on top of the synthesized
                // stack.
                taskStackBuilder.addNextIntent(intent);

                int nPostCD=0;
                Date date = Calendar.getInstance().getTime();
                long lCurDate = date.getTime();
                // Milliseconds since the epoch modulo 30000 give an id from 0 to 29999; for
                // example, 1,000,045,123 ms yields 25,123. The same number keys both the pending
                // intent and the notification, so two messages whose arrival times differ by an
                // exact multiple of 30 seconds share an id, and the later one replaces the
                // earlier.
                nPostCD = (int) (lCurDate %(30000));

                // FLAG_ONE_SHOT lets the intent be sent once. The per-message request code keeps
                // pending intents for different notifications from being merged, since Intent
                // extras are not part of PendingIntent identity.
                PendingIntent resultPendingIntent = taskStackBuilder.getPendingIntent(nPostCD,PendingIntent.FLAG_ONE_SHOT);

                Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_img);
                Notification       notification;

                // Both branches build the same content. The O branch binds the notification to the
                // channel and uses category MESSAGE, while the older branch uses category SERVICE
                // and sets an empty group.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    // This title-and-text copy becomes the public version, the form the system can
                    // show on a secure lock screen in place of the full notification.
                    NotificationCompat.Builder summaryNotification = new NotificationCompat.Builder(this);
                    summaryNotification.setSmallIcon(R.mipmap.appicon);
                    summaryNotification.setContentTitle(cMsg_Title);
                    summaryNotification.setContentText(cMsg);
                    // The two-argument constructor ties the notification to the channel created
                    // above; on O and above the system does not display a notification without a
                    // valid channel.
                    NotificationCompat.Builder mNtBuilder = new NotificationCompat.Builder(this,NOTIFICATION_CHANNEL_ID);
                    mNtBuilder.setContentTitle(cMsg_Title);
                    mNtBuilder.setContentText(cMsg);
                    mNtBuilder.setSmallIcon(R.mipmap.appicon);
                    mNtBuilder.setLargeIcon(largeIcon);
                    mNtBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    mNtBuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
                    mNtBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                    mNtBuilder.setContentIntent(resultPendingIntent);
                    // On O and above, these defaults and setPriority are superseded by the
                    // channel's own settings.
                    mNtBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                    mNtBuilder.setAutoCancel(true);

                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    // BigTextStyle lets cMsg wrap across several lines when expanded instead of
                    // being cut to one line.
                    bigText = cMsg;
                    bigTextStyle.bigText(bigText);

                    mNtBuilder.setStyle(bigTextStyle);
                    mNtBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

                    mNtBuilder.setPublicVersion( summaryNotification.build());
                    notification = mNtBuilder.build();

                }
                else {

                        // Below O no channel exists, so the one-argument constructor is used, and
                        // the builder's priority and defaults decide heads-up display, sound and
                        // vibration.
                        NotificationCompat.Builder summaryNotification = new NotificationCompat.Builder(this);
                        summaryNotification.setSmallIcon(R.mipmap.appicon);
                        summaryNotification.setContentTitle(cMsg_Title);
                        summaryNotification.setContentText(cMsg);

                        NotificationCompat.Builder mNtBuilder = new NotificationCompat.Builder(this);
                        mNtBuilder.setContentTitle(cMsg_Title);
                        mNtBuilder.setContentText(cMsg);
                        mNtBuilder.setSmallIcon(R.mipmap.appicon);
                        mNtBuilder.setLargeIcon(largeIcon);
                        mNtBuilder.setContentIntent(resultPendingIntent);
                        mNtBuilder.setCategory(NotificationCompat.CATEGORY_SERVICE);
                        mNtBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                        mNtBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                        mNtBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                        mNtBuilder.setAutoCancel(true);

                        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                        bigText = cMsg;
                        bigTextStyle.bigText(bigText);
                        mNtBuilder.setStyle(bigTextStyle);

                        mNtBuilder.setPublicVersion( summaryNotification.build());
                        mNtBuilder.setGroup("");
                        notification = mNtBuilder.build();
                    }

                // Posts the notification with id nPostCD, or replaces an earlier one that has the
                // same id.
                notificationManager.notify(nPostCD, notification);

            }else if (nPush_GB.equals("1")) {

                // In the activity branch, cActors_NM, cGroup_NM and cObject_NM fill the message
                // text, while cPost_CD, nPost_GB and nGroup_CD travel to Intro as String extras.
                String  nMem_Notice_GB  = remoteMsgMap.get("nMem_Notice_GB");
                String  cContent_GB  = remoteMsgMap.get("cContent_GB");
                String  nPost_GB  = remoteMsgMap.get("nPost_GB");
                String  cMsg_Title  = remoteMsgMap.get("cMsg_Title");
                String  cActors_NM  = remoteMsgMap.get("cActors_NM");
                String  cGroup_NM  = remoteMsgMap.get("cGroup_NM");
                String  cObject_NM  = remoteMsgMap.get("cObject_NM");
                String  cPost_CD  = remoteMsgMap.get("cPost_CD");
                String  nGroup_CD  = remoteMsgMap.get("nGroup_CD");

                String text;

                TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);

                Intent intent = new Intent(this, Intro.class);
                Class classname;
                // Noti_TYPE 2 tells Intro that the message came from the activity branch.
                intent.putExtra("Noti_TYPE",2);
                intent.putExtra("PostCD",cPost_CD);
                intent.putExtra("PostGB",nPost_GB);
                intent.putExtra("GroupCD",nGroup_CD);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // An nPost_GB of 2 puts the ToStarDetailActivity parents under Intro; any other
                // value uses FeedDetailActivity's parents.
                if (nPost_GB.equals("2"))  {
                    classname = ToStarDetailActivity.class;
                } else  {
                    classname = FeedDetailActivity.class;
                }
                // Whichever class is chosen, only its declared parents go on the stack, with Intro
                // on top.
                taskStackBuilder.addParentStack(classname);

                taskStackBuilder.addNextIntent(intent);//포스트cd 날리기  이전 activity  depth도 stack에 쌓기

                int nPostCD=0;
                Date date = Calendar.getInstance().getTime();
                long lCurDate = date.getTime();

                lCurDate = lCurDate %(30000);//새로 푸시오는것을 받기 위해 번호추가 lCurDate  int형 최대수 2147483647 넘으면 안됨
                AppUtils2.logDebug( "(lCurDate%30000)     "+lCurDate);
                // Uses the same time-derived id scheme as the notice branch, so both kinds of
                // message draw from the one 0 to 29999 range.
                nPostCD =  (int)(lCurDate);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    getBaseContext().getResources().getConfiguration().getLocales().get(0);
                } else {
                    Locale locale = getBaseContext().getResources().getConfiguration().locale;
                }

                AppUtils2.logDebug( "LocaleHelper  locale  "+getBaseContext().getResources().getConfiguration().locale+"      "+getString(R.string.noti_day1));

                // The language saved by LocaleUtils decides which string resources the switch
                // below uses.
                String lang  = LocaleUtils.getSavedLocale(this);
                AppUtils2.logDebug("lang    "+lang);

                // Java reports Indonesian with the legacy code in, so both in and id are folded
                // into id for the comparisons below.
                if (lang.equalsIgnoreCase("in")|| lang.equalsIgnoreCase("id")) {
                    lang= "id";
                }

            // nMem_Notice_GB picks the sentence shape, and the paired codes 2 with 6 and 3 with 7
            // produce identical text. Every variant starts with the group name in brackets. Korean
            // variants append the resource directly after the name with no space, while other
            // languages insert one.
            switch (Integer.parseInt(nMem_Notice_GB)) {

                // Code 1 names only the object, whereas every other code leads with the actor.
                case 1:
                    if (lang.equalsIgnoreCase("ko")) {
                        text = "[" + cGroup_NM + "] " + cObject_NM + getBaseContext().getResources().getString(R.string.noti_type1_ko);
                    }
                    else if (lang.equalsIgnoreCase("id")) {
                        text = "[" + cGroup_NM + "] " + cObject_NM + " " + getBaseContext().getResources().getString(R.string.noti_type1_in);
                    }
                    else {
                        text = "[" + cGroup_NM + "] " + cObject_NM + " " + getBaseContext().getResources().getString(R.string.noti_type1_defalut);
                    }
                    break;
                case 2:
                case 6:
                    if (lang.equalsIgnoreCase("ko"))  {
                        text = "[" + cGroup_NM + "] " + cActors_NM + getBaseContext().getResources().getString(R.string.noti_type2_ko);
                    }
                    else if (lang.equalsIgnoreCase("id")) {
                        text = "[" + cGroup_NM + "] " + cActors_NM + " " + getBaseContext().getResources().getString(R.string.noti_type2_in);
                    }
                    else {
                        text = "[" + cGroup_NM + "] " + cActors_NM + " " + getBaseContext().getResources().getString(R.string.noti_type2_defalut);
                    }
                    break;
                case 3:

                case 7:
                    if (lang.equalsIgnoreCase("ko")) {
                        text = "[" + cGroup_NM + "] " + cActors_NM + getBaseContext().getResources().getString(R.string.noti_type3_ko);
                    }
                    else if (lang.equalsIgnoreCase("id")) {
                        text = "[" + cGroup_NM + "] " + cActors_NM + " " + getBaseContext().getResources().getString(R.string.noti_type3_in);
                    }
                    else {
                        text = "[" + cGroup_NM + "] " + cActors_NM + " " + getBaseContext().getResources().getString(R.string.noti_type3_defalut);
                    }
                    break;
                // Codes 4 and 5 mention both actor and object, in a different order per language.
                // Korean places the object between noti_type0_ko and the type's suffix, Indonesian
                // places it after its phrase, and the default splits its phrase around the object.
                case 4:
                    if (lang.equalsIgnoreCase("ko"))    {
                        text = "[" + cGroup_NM + "] " + cActors_NM + getBaseContext().getResources().getString(R.string.noti_type0_ko) + " " + cObject_NM + getBaseContext().getResources().getString(R.string.noti_type4_ko);
                    }
                    else if (lang.equalsIgnoreCase("id"))   {
                        text = "[" + cGroup_NM + "] " + cActors_NM + " " + getBaseContext().getResources().getString(R.string.noti_type4_in) + " " + cObject_NM;
                    }
                    else  {
                        //영어의 경우 해당 스트링을 품사 순으로 위치 변경
                        String msg = getBaseContext().getResources().getString(R.string.noti_type4_defalut);
                        // text_1 is the default phrase up to its first apostrophe, and text_2 is
                        // the rest, apostrophe included. For a phrase X'Y the result is actor,
                        // space, X, object, 'Y. The phrase must contain an apostrophe, because
                        // indexOf returns -1 otherwise and substring then throws
                        // StringIndexOutOfBoundsException.
                        String text_1 =  getBaseContext().getResources().getString(R.string.noti_type4_defalut).substring(0, getBaseContext().getResources().getString(R.string.noti_type4_defalut).indexOf("'"));
                        String text_2 =  getBaseContext().getResources().getString(R.string.noti_type4_defalut).substring( getBaseContext().getResources().getString(R.string.noti_type4_defalut).indexOf("'") );

                        AppUtils2.logDebug("text_1   %%%%%"+text_1+"%%%%%");
                        AppUtils2.logDebug("text_1   %%%%%"+text_2+"%%%%%");

                        text = "[" + cGroup_NM + "] " + cActors_NM + " " + text_1 + cObject_NM +  text_2;
                    }
                    break;
                case 5:
                    if (lang.equalsIgnoreCase("ko")) {
                        text = "[" + cGroup_NM + "] " + cActors_NM + getBaseContext().getResources().getString(R.string.noti_type0_ko) + " " + cObject_NM + getBaseContext().getResources().getString(R.string.noti_type5_ko);
                    }
                    else if (lang.equalsIgnoreCase("id")) {
                        text = "[" + cGroup_NM + "] " + cActors_NM + " " + getBaseContext().getResources().getString(R.string.noti_type5_in) + " " + cObject_NM;
                    }
                    else {
                        String msg = getBaseContext().getResources().getString(R.string.noti_type5_defalut);
                        // Applies the same apostrophe split as code 4 to the type 5 default
                        // phrase.
                        String text_1 =  getBaseContext().getResources().getString(R.string.noti_type5_defalut).substring(0, getBaseContext().getResources().getString(R.string.noti_type5_defalut).indexOf("'"));
                        String text_2 =  getBaseContext().getResources().getString(R.string.noti_type5_defalut).substring( getBaseContext().getResources().getString(R.string.noti_type5_defalut).indexOf("'") );

                        AppUtils2.logDebug("text_1   %%%%%"+text_1+"%%%%%");
                        AppUtils2.logDebug("text_1   %%%%%"+text_2+"%%%%%");
                        text = "[" + cGroup_NM + "] " + cActors_NM +" " +text_1 +cObject_NM+text_2;
                    }
                    break;

                // Any other code leaves the text null, so the notification shows only the app name
                // as its title.
                default:
                    text=null;
            }


                // Built after the text, so a failure above, such as an unparsable nMem_Notice_GB,
                // posts nothing.
                PendingIntent resultPendingIntent = taskStackBuilder.getPendingIntent(nPostCD,PendingIntent.FLAG_ONE_SHOT);
                Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_img);
                Notification       notification;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)   {

                NotificationCompat.Builder summaryNotification = new NotificationCompat.Builder(this);
                summaryNotification.setSmallIcon(R.mipmap.appicon);
                // The public copy carries only the generated text and has no title.
                summaryNotification.setContentText(text);

                NotificationCompat.Builder mNtBuilder = new NotificationCompat.Builder(this,NOTIFICATION_CHANNEL_ID);
                // This branch always titles the notification with the app name; the generated text
                // serves as both the body and the expanded text.
                mNtBuilder.setContentTitle(getResources().getString(R.string.app_name));
                mNtBuilder.setContentText(text);
                mNtBuilder.setSmallIcon(R.mipmap.appicon);
                mNtBuilder.setLargeIcon(largeIcon);
                mNtBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                mNtBuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
                mNtBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                mNtBuilder.setContentIntent(resultPendingIntent);
                mNtBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                mNtBuilder.setAutoCancel(true);
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

                bigTextStyle.bigText(text);

                mNtBuilder.setStyle(bigTextStyle);
                mNtBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

                mNtBuilder.setPublicVersion( summaryNotification.build());
                notification = mNtBuilder.build();

            }else {

                NotificationCompat.Builder summaryNotification = new NotificationCompat.Builder(this);
                summaryNotification.setSmallIcon(R.mipmap.appicon);
                summaryNotification.setContentText(text);

                NotificationCompat.Builder mNtBuilder = new NotificationCompat.Builder(this);
                mNtBuilder.setContentTitle(getResources().getString(R.string.app_name));
                mNtBuilder.setContentText(text);
                mNtBuilder.setSmallIcon(R.mipmap.appicon);
                mNtBuilder.setLargeIcon(largeIcon);
                mNtBuilder.setContentIntent(resultPendingIntent);
                mNtBuilder.setCategory(NotificationCompat.CATEGORY_SERVICE);
                mNtBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                mNtBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                mNtBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                mNtBuilder.setAutoCancel(true);

                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

                bigTextStyle.bigText(text);

                mNtBuilder.setStyle(bigTextStyle);

                mNtBuilder.setPublicVersion( summaryNotification.build());
                mNtBuilder.setGroup("");


                notification = mNtBuilder.build();
            }

                    // Posts under the same time-derived id that served as the pending intent's
                    // request code.
                    notificationManager.notify(nPostCD, notification);

                }

        }
    }

    /**
     * Called by the Firebase library whenever a registration token is issued or rotated.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("FCM", "fcm token refreshed");
        // Stores the token under fcm_token, overwriting any earlier value, so code reading that
        // key gets the latest token.
        PrefUtil.putString(getApplicationContext(), "fcm_token", token);
    }

}
