/*
 * Builds the status-bar notification that PlayerService shows during playback. If the activity's
 * player proxy is gone, it logs and returns null. Otherwise it picks the play or pause icon and
 * text from the proxy's pausing state and shows the proxy's title as the content text. It also
 * attaches a PendingIntent that reopens the activity for the current title and title list.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.norbera.voa.R;
import com.norbera.voa.app.CourseUseServiceActivity;
import com.norbera.voa.component.PlayerService;
import com.norbera.voa.util.LogUtil;

/**
 * 播放通知提供
 * 
 * @ClassName: PlayerNotificationBuilder
 */
public final class PlayerNotificationBuilder implements
        PlayerService.NotificationProvider
{

    final CourseUseServiceActivity activity;

    public PlayerNotificationBuilder(CourseUseServiceActivity activity)
    {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public Notification createNotification(Context context)
    {
        Notification notification = null;
        // A null proxy yields a null Notification, so callers have to handle null.
        if (CourseUseServiceActivity.getPlayerProxy(this.activity) == null) {
            LogUtil.e(
                    CourseUseServiceActivity.getTag(this.activity),
                    "createNotification, mProxy is null, because of this activity has been destroyed!");
        }
        else {
            int iconId = R.drawable.play_icon;
            int textId = R.string.notification_text_play;

            // The defaults are the play icon and text; a pausing proxy switches both to the pause
            // pair.
            if (CourseUseServiceActivity.getPlayerProxy(this.activity).isPausing()) {
                iconId = R.drawable.pause_icon;
                textId = R.string.notification_text_pause;
            }

            Intent intent = CourseUseServiceActivity.createIntent(
                    context, CourseUseServiceActivity.getCurrentTitle(this.activity),
                    CourseUseServiceActivity.getTitleList(this.activity));
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
            // extras each time, so a tap opens the latest title.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The builder takes the activity as its context; the context argument is used only for
            // the intent.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    this.activity);
            builder.setContentIntent(contentIntent)
                    .setSmallIcon(iconId)
                    .setContentTitle(this.activity.getString(textId))
                    // Display status notification message
                    .setContentText(CourseUseServiceActivity.getPlayerProxy(this.activity).getTitle())
                    .setWhen(System.currentTimeMillis()).setAutoCancel(true);
            // getNotification is the deprecated form of build, hence the suppression on this
            // method.
            notification = builder.getNotification();
        }
        return notification;
    }

}
