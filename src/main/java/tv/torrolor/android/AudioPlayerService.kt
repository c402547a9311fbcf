/*
 * Plays a live HLS stream from a bound service and keeps a media notification for it. Binding
 * creates the player, starts playback and attaches a PlayerNotificationManager. Clients then reach
 * the service and its player through the returned binder to pause, resume, jump back to the live
 * stream or toggle mute. The notification listener moves the service into the foreground while
 * playback is ongoing and out of it otherwise. Removing the task or destroying the service
 * releases the player and detaches the notification manager.
 */
package tv.torrolor.android

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import android.util.Log
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory

import tv.torrolor.android.util.Constants
import tv.torrolor.android.util.Utility

class AudioPlayerService : Service() {
    /**
     * The notification is posted on this channel.
     */
    private val ntfChannelID = Constants.ntfChannelIdForTvStream
    /**
     * Notification id handed to the manager, and through onNotificationPosted to startForeground.
     */
    private val ntfID = Constants.ntfIdForTvStream

    /**
     * One binder instance answers every bind, and its accessors read this service's current
     * fields.
     */
    private val mBinder = AudioServiceBinder()
    /**
     * Null until onBind runs and again after releasePlayer, so every control below uses ?. and
     * does nothing in those states.
     */
    private var player: SimpleExoPlayer? = null
    private var playerNotificationManager: PlayerNotificationManager? = null

    /**
     * Replaced in onBind with the live stream address; jumpLiveStream rebuilds its source from
     * whatever this holds.
     */
    private var uri = Uri.parse("")

    inner class AudioServiceBinder : Binder() {
        val service: AudioPlayerService
            get() = this@AudioPlayerService

        // Reads the live field, so callers get null before binding or after release.
        fun getPlayer(): SimpleExoPlayer? {
            return player
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        Log.e("hello", "onBind")
        uri = Uri.parse(App.LIVE_STREAM_URL)
        val factory: DataSource.Factory = DefaultHttpDataSourceFactory()

        val mediaSource =
            HlsMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(uri))
        // Each onBind builds a fresh player; setting playWhenReady before prepare makes playback
        // start as soon as enough of the stream is buffered.
        val mPlayer = SimpleExoPlayer.Builder(this).build()
        mPlayer.apply {
            setMediaSource(mediaSource)
            playWhenReady = true
            prepare()
        }
        player = mPlayer
        // Must follow the assignment above, because the notification manager is attached to the
        // player field, not to mPlayer.
        initPlayerNotificationManager()
        return mBinder
    }

    private fun initPlayerNotificationManager() {
        val playerNM = PlayerNotificationManager.createWithNotificationChannel(applicationContext,
            ntfChannelID,
            R.string.app_name,
            R.string.ntf_channel_desc,
            ntfID,
            object : PlayerNotificationManager.MediaDescriptionAdapter {
                override fun getCurrentContentTitle(player: Player): CharSequence {
                    return getString(R.string.ntf_channel_desc)
                }

                // Tapping the notification opens MainPage; FLAG_CANCEL_CURRENT drops any earlier
                // pending intent with request code 0 before this one is created.
                override fun createCurrentContentIntent(player: Player): PendingIntent? {
                    return PendingIntent.getActivity(
                        applicationContext,
                        0,
                        Intent(applicationContext, MainPage::class.java),
                        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                }

                override fun getCurrentContentText(player: Player): CharSequence? {
                    return null
                }

                // The icon loads asynchronously: null is returned now, and loadLargeIcon later
                // hands the bitmap to the callback so the manager can update the notification.
                override fun getCurrentLargeIcon(
                    player: Player,
                    callback: PlayerNotificationManager.BitmapCallback
                ): Bitmap? {
                    loadLargeIcon(callback)
                    return null
                }
            },
            object : PlayerNotificationManager.NotificationListener {
                // Dismissing the notification stops the service.
                override fun onNotificationCancelled(
                    notificationId: Int,
                    dismissedByUser: Boolean
                ) {
                    stopSelf()
                }

                override fun onNotificationPosted(
                    notificationId: Int,
                    notification: Notification,
                    ongoing: Boolean
                ) {
                    if (ongoing) {
                        // Make sure the service will not get destroyed while playing media.
                        startForeground(notificationId, notification)
                    } else {
                        // Make notification cancellable.
                        stopForeground(false)
                        // stopForeground(false) leaves the notification on screen, and stopSelf
                        // asks the service to end once it is no longer needed.
                        stopSelf()
                    }
                }
            })
        playerNM.apply {
            setUseNavigationActions(true)
            // Zero fast-forward and rewind increments, which the library treats as those two
            // actions being disabled.
            setControlDispatcher(DefaultControlDispatcher(0, 0))
            setPlayer(player)
        }
        playerNotificationManager = playerNM
    }

    private fun loadLargeIcon(callback: PlayerNotificationManager.BitmapCallback) {
        // Looks the logo up by name at runtime; the lookup yields 0 if no drawable has that name.
        val imageId = Utility.imageLocationToDrawableId(applicationContext, "logo_official")
        Glide.with(applicationContext)
            .asBitmap()
            .load(imageId)
            .fitCenter()
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // Hands the decoded bitmap to the notification manager, which reposts the
                    // notification with it.
                    callback.onBitmap(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    TODO("Not yet implemented")
                }
            })
    }

    /**
     * Swaps in a freshly built HLS source for the same uri; replacing the source resets playback
     * to the source's default position. Does nothing while the player is null.
     */
    fun jumpLiveStream() {
        val mFactory: DataSource.Factory = DefaultHttpDataSourceFactory()

        val mediaSource =
            HlsMediaSource.Factory(mFactory).createMediaSource(MediaItem.fromUri(uri))

        player?.apply {
            setMediaSource(mediaSource)
            playWhenReady = true
        }
    }

    fun resumePlayer() {
        player?.play()
    }

    fun pausePlayer() {
        player?.pause()
    }

    /**
     * Toggles mute and updates the icon on the given view to match. Example: volume 1f becomes 0f
     * with the volume-off icon; any other level, such as 0.5f, becomes 1f with the volume-up icon.
     */
    fun changePlayerVolume(view: ImageView) {
        player?.let {
            if (it.volume == 1f) {
                it.volume = 0f
                view.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_volume_off
                    )
                )
            } else {
                it.volume = 1f
                view.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_volume_up))
            }
        }
    }

    /**
     * Swiping the app's task away stops playback and the service.
     */
    override fun onTaskRemoved(rootIntent: Intent) {
        closeService()
        super.onTaskRemoved(rootIntent)
    }

    override fun onDestroy() {
        closeService()
        super.onDestroy()
    }

    /**
     * Nulling each field after use turns a repeat call into a no-op, which matters because
     * closeService can run from onTaskRemoved and again from onDestroy.
     */
    private fun releasePlayer() {
        player?.let {
            it.release()
            player = null
        }
        playerNotificationManager?.let {
            it.setPlayer(null)
            playerNotificationManager = null
        }
    }

    /**
     * Releases the player before the service is asked to stop.
     */
    private fun closeService() {
        releasePlayer()
        stopSelf()
    }
}
