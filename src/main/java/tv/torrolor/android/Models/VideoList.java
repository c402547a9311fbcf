package tv.torrolor.android.Models;

/**
 * Response of Video: one page of videos, with the same rows as PodcastPage.
 */
public class VideoList extends PodcastVideoModel {
}
