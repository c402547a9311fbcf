package tv.torrolor.android.util

/**
 * Same channel id and notification id as AudioPlayerService uses; change both together.
 */
object Constants {
    const val ntfChannelIdForTvStream = "24 Tv Canli Yayin"
    const val ntfIdForTvStream = 1
}
