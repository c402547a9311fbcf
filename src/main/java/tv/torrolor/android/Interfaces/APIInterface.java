/*
 * Declares the Retrofit endpoints the app reads. Each method returns an unstarted Call that the
 * caller runs, and each relative path resolves against the base URL of the Retrofit instance that
 * creates the proxy. The paged video and podcast calls send page and count as query parameters,
 * and some of them also send an id.
 */
package tv.torrolor.android.Interfaces;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.torrolor.android.Models.AboutRoot;
import tv.torrolor.android.Models.FrequencyModel;
import tv.torrolor.android.Models.HomeModel;
import tv.torrolor.android.Models.LiveStreamModel;
import tv.torrolor.android.Models.News;
import tv.torrolor.android.Models.PodcastVideoModel;
import tv.torrolor.android.Models.ProgramListModel;
import tv.torrolor.android.Models.ProgramsModelRoot;
import tv.torrolor.android.Models.VersionControl;
import tv.torrolor.android.Models.VideoList;

public interface APIInterface {
    @GET("Video")
    Call<VideoList> getVideoList(
            @Query("page") int page,
            @Query("count") int count
    );

    @GET("VideoG")
    Call<VideoList> getVideoGListWithID(
            @Query("id") int categoryID,
            @Query("page") int page,
            @Query("count") int count
    );

    /**
     * Same paging shape as VideoG, but the id sent here is a frequency id rather than a category
     * id.
     */
    @GET("VideoD")
    Call<VideoList> getVideoDListWithID(
            @Query("id") int frequencyID,
            @Query("page") int page,
            @Query("count") int count
    );

    @GET("PodcastPage")
    Call<PodcastVideoModel> getPodcastPage(
            @Query("id") int categoryID,
            @Query("page") int page,
            @Query("count") int count
    );

    @GET("ProgramCat")
    Call<ProgramsModelRoot> getPrograms();

    @GET("News")
    Call<News> getNewsSlider();

    @GET("Homepage")
    Call<HomeModel> getHomePage();

    /**
     * Unlike the other paths, this one names a file, and its id is a string.
     */
    @GET("SitesVersionForAndroid.asp")
    Call<VersionControl> getVersionNumber(@Query("id") String id);

    @GET("ProgramList")
    Call<ProgramListModel> getProgramList();

    @GET("LiveStream")
    Call<LiveStreamModel> getLiveStream();


    // left menu apis
    @GET("Frequency")
    Call<FrequencyModel> getAboutFrequency();

    /**
     * The About and Contact screens both call this and read different fields of the first datum.
     */
    @GET("About")
    Call<AboutRoot> getAboutList();
}
