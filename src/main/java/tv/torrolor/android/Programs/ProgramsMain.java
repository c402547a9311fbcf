/*
 * Shows a program browser: it fetches a program catalogue, fills a horizontal list of tags and a
 * horizontal list of the chosen tag's programs, then loads one program's videos in pages of 40
 * into a vertical list. Tapping a tag or a program resets the paging state (pageIndex,
 * isFirstTime) and calls getPodcast. getPodcast stores the program id in LastID, so the scroll
 * listener can ask for later pages of the same program. getPodcast keeps one outstanding request
 * and one touch listener on the video list, and a video tap opens FullScreenVideo with that
 * video's URL. Optional category and program ids from the intent extras are matched against the
 * catalogue to record a tag index and a program index.
 */
package tv.torrolor.android.Programs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.torrolor.android.Interfaces.APIInterface;
import tv.torrolor.android.Models.PodcastVideoModel;
import tv.torrolor.android.Models.ProgramsModelRoot;
import tv.torrolor.android.R;
import tv.torrolor.android.REST.APIClient;
import tv.torrolor.android.REST.Constant;
import tv.torrolor.android.util.Utility;

public class ProgramsMain extends Activity {

    private APIInterface apiInterface;
    private RecyclerView mRec_programsTags, mRec_programsHeads, mRec_programsPodcast;
    private ProgramsTagsAdapter mTagsAdapter;
    private ProgramsHeadsAdapter mHeadsAdapter;
    private ProgramsPodcastAdapter mPodcastAdapter;
    private ProgressBar mPb_programsLoading, mPb_podcastLoading;
    private ProgramsModelRoot mProgramsModelRoot;
    /**
     * Index of the last tapped tag, used to pick that tag's programs; it starts at 0, so the first
     * load uses the first tag.
     */
    private int selectedTagID = 0;
    private String mCategoryID = null;
    private String mProgramID = null;
    /**
     * 1-based page number sent to getPodcastPage; it goes back to 1 whenever a tag or program is
     * tapped.
     */
    private int pageIndex = 1;
    /**
     * While true, the next getPodcast clears both lists and the adapter, and its reply builds a
     * new adapter instead of appending; it turns false after any reply with a body.
     */
    private boolean isFirstTime = true;
    /**
     * Program id of the latest getPodcast call; it stays -1 until the first call, and while it is
     * -1 the scroll listener requests nothing.
     */
    private int LastID = -1;
    /**
     * Kept so the previous listener can be removed before a new one is added to the video list.
     */
    private RecyclerTouchListener mPodcastTouchListener;
    /**
     * Latest podcast request, kept so that a newer request can cancel it.
     */
    private Call<PodcastVideoModel> mPodcastCall;

    /**
     * Holds only the items of the most recently received page.
     */
    private ArrayList<PodcastVideoModel.Datum> mOtherVideoList;
    /**
     * All pages loaded so far for the current program, in order; click positions index into it,
     * and its size drives paging.
     */
    private ArrayList<PodcastVideoModel.Datum> mPagerVideoList;


    /**
     * Public statics, set from the intent lookup in getProgramsData; they live at class level, so
     * they are not reset when a new activity instance is created.
     */
    public static boolean isNeedSwapData = false;
    public static int SWAP_TAG_INDEX = 0, SWAP_HEAD_INDEX = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.programs_main);

        // Builds the Retrofit service for the base URL; every request in this class goes through
        // it.
        apiInterface = APIClient.getClient(Constant.BASE_URL).create(APIInterface.class);

        mPb_programsLoading = findViewById(R.id.pb_programsLoading);
        mPb_podcastLoading = findViewById(R.id.pb_programsPodcastLoad);

        mRec_programsTags = findViewById(R.id.rec_programsTags);
        mRec_programsHeads = findViewById(R.id.rec_programsHeads);
        mRec_programsPodcast = findViewById(R.id.rec_programsPodcast);

        // The video list scrolls vertically, while the tag and program lists scroll horizontally.
        mRec_programsPodcast.setLayoutManager(new LinearLayoutManager(this));
        mRec_programsTags.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRec_programsHeads.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        mOtherVideoList = new ArrayList<>();
        mPagerVideoList = new ArrayList<>();

        mRec_programsPodcast.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // canScrollVertically(1) is false once the list cannot move further down, that is,
                // at the bottom.
                if (!recyclerView.canScrollVertically(1)) {
                    // A full set of earlier pages means more may exist: with pageIndex 1 and 40
                    // items loaded, 40 >= 40, so page 2 is requested; with 25 items, 25 < 40 and
                    // nothing is requested. isFirstTime is false here, so the reply appends.
                    if (mPagerVideoList.size() >= pageIndex * 40) {
                        pageIndex++;
                        if (LastID != -1) {
                            getPodcast(LastID);
                        }
                    }
                }
            }
        });

        Utility.INSTANCE.analyticsOnViewLog(ProgramsMain.this, "Programlar");

        //Get data if intent not empty
        Bundle bundle = getIntent().getExtras();
        // With extras, the catalogue is requested only when both keys are present; with no extras
        // at all, it is requested with nulls.
        if (bundle != null) {
            mCategoryID = bundle.getString("CATEGORY", null);
            mProgramID = bundle.getString("PROGRAM_ID", null);

            if (mCategoryID != null && mProgramID != null) {
                getProgramsData(mCategoryID, mProgramID);
            }
        } else {
            //No intent data
            getProgramsData(null, null);
        }

    }

    /**
     * Finishes the activity; the View argument is ignored.
     */
    public void goBack(View v){
        finish();
    }

    /**
     * Fetches the catalogue and wires up the tag and program lists. _category and _programID are
     * parsed with Integer.parseInt, so a non-numeric value throws NumberFormatException when the
     * reply is handled.
     */
    private void getProgramsData(final String _category, final String _programID) {
        //First progress load. after responce. progresbar gone
        mPb_programsLoading.setVisibility(View.VISIBLE);

        Call<ProgramsModelRoot> call = apiInterface.getPrograms();
        call.enqueue(new Callback<ProgramsModelRoot>() {
            @Override
            public void onResponse(Call<ProgramsModelRoot> call, final Response<ProgramsModelRoot> response) {
                // The spinner is hidden and the about text is shown on every reply, including
                // unsuccessful ones.
                mPb_programsLoading.setVisibility(View.GONE);
                findViewById(R.id.tv_programsAbout).setVisibility(View.VISIBLE);
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        mProgramsModelRoot = response.body();

                        // The tag and program touch listeners are attached inside the reply, once
                        // per catalogue load, and they capture this response.
                        mRec_programsTags.addOnItemTouchListener(new RecyclerTouchListener(ProgramsMain.this, mRec_programsTags, new ClickListener() {
                            @Override
                            public void onClick(View view, final int position) {
                                // On a tag tap, the program list is swapped for that tag's
                                // programs, paging is reset, and the tag's first program is
                                // loaded. Its short content goes into the about text, or a
                                // fallback text when it is null or empty.
                                selectedTagID = position;
                                if (mProgramsModelRoot.getData() != null && mProgramsModelRoot.getData().size() > 0) {
                                    mHeadsAdapter = new ProgramsHeadsAdapter(mProgramsModelRoot.getData().get(position).getData(), ProgramsMain.this);
                                    mRec_programsHeads.setAdapter(mHeadsAdapter);
                                }

                                pageIndex = 1;
                                isFirstTime = true;

                                // Loads only when the tapped tag has at least one program.
                                if (response.body().getData().get(selectedTagID).getData() != null && response.body().getData().get(selectedTagID).getData().size() > 0) {
                                    getPodcast(response.body().getData().get(selectedTagID).getData().get(0).getId());
                                    if (response.body().getData().get(selectedTagID).getData().get(0).getShortContent() != null && !response.body().getData().get(selectedTagID).getData().get(0).getShortContent().equals("")) {
                                        ((TextView) findViewById(R.id.tv_programsAbout)).setText(response.body().getData().get(selectedTagID).getData().get(0).getShortContent());
                                    } else {
                                        ((TextView) findViewById(R.id.tv_programsAbout)).setText("Bu program için açıklama bulunmamaktadır.");
                                    }
                                }

                            }

                            @Override
                            public void onLongClick(View view, int position) {
                            }
                        }));

                        // On a program tap, position indexes into the programs of selectedTagID,
                        // so it relies on the tag list and the program list staying in step.
                        mRec_programsHeads.addOnItemTouchListener(new RecyclerTouchListener(ProgramsMain.this, mRec_programsHeads, new ClickListener() {
                            @Override
                            public void onClick(View view, final int position) {

                                pageIndex = 1;
                                isFirstTime = true;
                                // Paging is reset just before this call, so the new program starts
                                // from page 1 with cleared lists.
                                getPodcast(response.body().getData().get(selectedTagID).getData().get(position).getId());
                                if (response.body().getData().get(selectedTagID).getData().get(position).getShortContent() != null && !response.body().getData().get(selectedTagID).getData().get(position).getShortContent().equals("")) {
                                    ((TextView) findViewById(R.id.tv_programsAbout)).setText(response.body().getData().get(selectedTagID).getData().get(position).getShortContent());
                                } else {
                                    ((TextView) findViewById(R.id.tv_programsAbout)).setText("Bu program için açıklama bulunmamaktadır.");
                                }
                            }

                            @Override
                            public void onLongClick(View view, int position) {
                            }
                        }));

                        // Deep-link case: for a category at tag index i and a program at index j,
                        // the indices go into SWAP_TAG_INDEX and SWAP_HEAD_INDEX. Adapters are set
                        // and isNeedSwapData is cleared only on a match; with no match, the flag
                        // stays true and no adapters are set here.
                        if (_category != null && _programID != null) {
                            isNeedSwapData = true;
                            for (int i = 0; i < mProgramsModelRoot.getData().size(); i++) {
                                // Category and program ids are compared as ints after parsing the
                                // string extras.
                                if (mProgramsModelRoot.getData().get(i).getCategory() == Integer.parseInt(_category)) {
                                    SWAP_TAG_INDEX = i;
                                    for (int j = 0; j < mProgramsModelRoot.getData().get(i).getData().size(); j++) {

                                        if (mProgramsModelRoot.getData().get(i).getData().get(j).getId() == Integer.parseInt(_programID)) {
                                            SWAP_HEAD_INDEX = j;
                                            mTagsAdapter = new ProgramsTagsAdapter(response.body().getData(), ProgramsMain.this);
                                            mHeadsAdapter = new ProgramsHeadsAdapter(response.body().getData().get(0).getData(), ProgramsMain.this);
                                            mRec_programsTags.setAdapter(mTagsAdapter);
                                            mRec_programsHeads.setAdapter(mHeadsAdapter);

                                            isNeedSwapData = false;
                                        }

                                    }
                                }
                            }
                        } else {
                            // Default case: all tags, plus the programs of the first tag.
                            mTagsAdapter = new ProgramsTagsAdapter(response.body().getData(), ProgramsMain.this);
                            mHeadsAdapter = new ProgramsHeadsAdapter(response.body().getData().get(0).getData(), ProgramsMain.this);
                            mRec_programsTags.setAdapter(mTagsAdapter);
                            mRec_programsHeads.setAdapter(mHeadsAdapter);
                        }

                        // On the first load selectedTagID is still 0, so the first program of the
                        // first tag is fetched and its description is shown.
                        isFirstTime = true;
                        getPodcast(response.body().getData().get(selectedTagID).getData().get(0).getId());
                        if (response.body().getData().get(selectedTagID).getData().get(0).getShortContent() != null && !response.body().getData().get(selectedTagID).getData().get(0).getShortContent().equals("")) {
                            ((TextView) findViewById(R.id.tv_programsAbout)).setText(response.body().getData().get(selectedTagID).getData().get(0).getShortContent());
                        } else {
                            ((TextView) findViewById(R.id.tv_programsAbout)).setText("Bu program için açıklama bulunmamaktadır.");
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<ProgramsModelRoot> call, Throwable t) {
                mPb_programsLoading.setVisibility(View.GONE);
                Toast.makeText(ProgramsMain.this, "Bir hata oluştu. Hata Kodu: ProgramsMain-0.1", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Loads one page of videos for program _id using pageIndex. When isFirstTime is set, it first
     * empties both lists and detaches the adapter, so old rows vanish while the spinner shows.
     * Callers set pageIndex and isFirstTime beforehand.
     */
    public void getPodcast(int _id) {
        LastID = _id;
        mPb_podcastLoading.setVisibility(View.VISIBLE);
        if (isFirstTime) {
            mOtherVideoList.clear();
            mPagerVideoList.clear();
            mRec_programsPodcast.setAdapter(null);
            // Hides any empty notice left over from the previous program.
            if (findViewById(R.id.tv_programsEmpty).getVisibility() == View.VISIBLE) {
                findViewById(R.id.tv_programsEmpty).setVisibility(View.GONE);
            }
        }

        // A page size of 40 matches the pageIndex * 40 check in the scroll listener.
        final Call<PodcastVideoModel> call = apiInterface.getPodcastPage(LastID, pageIndex, 40);
        // The previous request is cancelled, so a late reply for another program never lands in
        // this one's list.
        if (mPodcastCall != null && mPodcastCall.isExecuted()) {
            mPodcastCall.cancel();
        }
        mPodcastCall = call;

        call.enqueue(new Callback<PodcastVideoModel>() {
            @Override
            public void onResponse(Call<PodcastVideoModel> call, final Response<PodcastVideoModel> response) {
                if (response.isSuccessful()) {
                    // On success the spinner is hidden before the body is checked; the else branch
                    // hides it too.
                    mPb_podcastLoading.setVisibility(View.GONE);
                    if (response.body() != null) {
                        // An empty first page shows the empty notice; an empty later page leaves
                        // the list untouched.
                        if (response.body().getData().size() == 0) {
                            if (isFirstTime) {
                                findViewById(R.id.tv_programsEmpty).setVisibility(View.VISIBLE);
                            }
                        } else {
                            findViewById(R.id.tv_programsEmpty).setVisibility(View.GONE);

                            // The page list replaces mOtherVideoList, and mPagerVideoList
                            // accumulates: two pages of 40 give 80 items, and position 45 is the
                            // 6th item of page 2.
                            mOtherVideoList = response.body().getData();
                            mPagerVideoList.addAll(mOtherVideoList);

                            if (isFirstTime) {
                                // The first page's adapter wraps this page's list; later pages
                                // pass the accumulated list to updateData, which copies it into
                                // the adapter's list.
                                mPodcastAdapter = new ProgramsPodcastAdapter(mOtherVideoList, ProgramsMain.this);
                                mRec_programsPodcast.setAdapter(mPodcastAdapter);
                            } else {
                                mPodcastAdapter.updateData(mPagerVideoList);
                            }

                            // One listener at a time, so a tap after several pages opens one player.
                            if (mPodcastTouchListener != null) {
                                mRec_programsPodcast.removeOnItemTouchListener(mPodcastTouchListener);
                            }
                            // The click callback captures this reply only for its guards; the
                            // tapped video itself comes from the accumulated list.
                            mPodcastTouchListener = new RecyclerTouchListener(ProgramsMain.this, mRec_programsPodcast, new ClickListener() {
                                @Override
                                public void onClick(View view, final int position) {
                                    if (response.body() == null) {
                                        return;
                                    }
                                    if (response.body().getData() == null) {
                                        return;
                                    }
                                    if (response.body().getData().size() == 0) {
                                        return;
                                    }
                                    String mVideoURL = mPagerVideoList.get(position).getVideo();

                                    startActivity(new Intent(ProgramsMain.this, FullScreenVideo.class).putExtra("VIDEO_URL", mVideoURL));
                                }

                                @Override
                                public void onLongClick(View view, int position) {
                                }
                            });
                            mRec_programsPodcast.addOnItemTouchListener(mPodcastTouchListener);

                        }

                        // Set false after any reply with a body, even an empty one, so further
                        // scroll loads append until a tap resets it.
                        isFirstTime = false;
                    }
                } else {
                    // An unsuccessful HTTP status gets the same toast as a network failure.
                    mPb_podcastLoading.setVisibility(View.GONE);
                    Toast.makeText(ProgramsMain.this, "Bir hata oluştu. Hata Kodu. ProgramsMain-0.1", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<PodcastVideoModel> call, Throwable t) {
                // A request cancelled for a newer one is no failure; the newer one keeps the spinner.
                if (call.isCanceled()) {
                    return;
                }
                mPb_podcastLoading.setVisibility(View.GONE);
                Toast.makeText(ProgramsMain.this, "Bir hata oluştu. Hata Kodu. ProgramsMain-0.1", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Callbacks from RecyclerTouchListener, given the touched row view and its adapter position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }


    /**
     * Turns raw touches on a RecyclerView into item tap and long-press callbacks, using a
     * GestureDetector.
     */
    class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ProgramsMain.ClickListener clicklistener;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final ProgramsMain.ClickListener clicklistener) {

            this.clicklistener = clicklistener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report true for the up
                    // event of a single tap, which is when onClick fires.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press finds the row under the touch point and reports it; nothing
                    // happens when no row is there.
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clicklistener != null) {
                        clicklistener.onLongClick(child, recycleView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The detector sees every intercepted event, and the click fires only when it confirms
            // a single tap over a row.
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)) {
                clicklistener.onClick(child, rv.getChildAdapterPosition(child));
            }

            // Returning false means the touch is never taken over, so scrolling and the rows' own
            // handling still work.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }


}
