package tv.torrolor.android.util

/**
 * Channel id and notification id of AudioPlayerService's live stream notification.
 */
object Constants {
    const val ntfChannelIdForTvStream = "24 Tv Canli Yayin"
    const val ntfIdForTvStream = 1
}
