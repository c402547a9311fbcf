/*
 * Fetches the full program list once, splits its entries into per-day lists by each entry's day
 * value, and shows one day at a time in a RecyclerView. Tabs pick the day: a selection copies that
 * day's list into mDay0, the list behind the adapter. After loading, the tab for today is
 * selected, with tab 0 meaning Monday. Failures and non-2xx replies show an error screen, and
 * tryAgain reruns the whole fetch.
 */
package tv.torrolor.android.LeftMenu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.torrolor.android.Interfaces.APIInterface;
import tv.torrolor.android.Models.ProgramListModel;
import tv.torrolor.android.R;
import tv.torrolor.android.REST.APIClient;
import tv.torrolor.android.REST.Constant;
import tv.torrolor.android.util.Utility;

public class StreamingList extends Activity {

    private TabLayout mTabLayout;
    private RecyclerView mRec_ProgramList;
    private APIInterface mApiInterface;
    private ProgramListAdapter mAdapter;
    /**
     * Only mDay7 starts with a list here. The rest stay null until a successful response creates
     * all eight, and until then the tab listener returns early because mAdapter is still null.
     */
    private ArrayList<ProgramListModel.Datum> mList, mDay0, mDay1, mDay2, mDay3, mDay4, mDay5, mDay6, mDay7 = new ArrayList<>();
    private ProgressBar mPb_programList;
    private RelativeLayout mRl_errorScreen;
    private boolean isLoaded = false;
    /**
     * Holds the tab chosen for today after the last load.
     */
    private TabLayout.Tab tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.streaming_list);
        mApiInterface = APIClient.getClient(Constant.BASE_URL).create(APIInterface.class);
        mRec_ProgramList = findViewById(R.id.rec_programList);
        mRec_ProgramList.setLayoutManager(new LinearLayoutManager(this));
        mPb_programList = findViewById(R.id.pb_programList);
        mTabLayout = findViewById(R.id.tabs);
        mRl_errorScreen = findViewById(R.id.rl_programListError);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // the list is not loaded yet
                if (mAdapter == null) {
                    return;
                }
                // Tab index n shows mDay(n+1), so tab 0 gives mDay1 and tab 6 gives mDay7.
                // updateData copies the chosen list into mDay0, which leaves the day lists
                // themselves intact.
                if (mTabLayout.getSelectedTabPosition() == 0) {
                    mAdapter.updateData(mDay1);
                } else if (mTabLayout.getSelectedTabPosition() == 1) {
                    mAdapter.updateData(mDay2);
                } else if (mTabLayout.getSelectedTabPosition() == 2) {
                    mAdapter.updateData(mDay3);
                } else if (mTabLayout.getSelectedTabPosition() == 3) {
                    mAdapter.updateData(mDay4);
                } else if (mTabLayout.getSelectedTabPosition() == 4) {
                    mAdapter.updateData(mDay5);
                } else if (mTabLayout.getSelectedTabPosition() == 5) {
                    mAdapter.updateData(mDay6);
                } else if (mTabLayout.getSelectedTabPosition() == 6) {
                    mAdapter.updateData(mDay7);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        getProgramList();
        Utility.INSTANCE.analyticsOnViewLog(StreamingList.this, "Yayın Akışı");
    }

    /**
     * Public and rerun by tryAgain. Each run resets the spinner and error screen, refetches
     * everything and builds a new adapter on success.
     */
    public void getProgramList() {
        mPb_programList.setVisibility(View.VISIBLE);
        mRl_errorScreen.setVisibility(View.GONE);
        mApiInterface.getProgramList().enqueue(new Callback<ProgramListModel>() {
            @Override
            public void onResponse(Call<ProgramListModel> call, Response<ProgramListModel> response) {
                // A non-2xx response hides the spinner and shows the error screen. isLoaded is set
                // for any 2xx response, even one with a null body.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        mList = response.body().getData();
                        // Fresh lists are made for each response, so a retry does not add entries
                        // twice.
                        mDay0 = new ArrayList<ProgramListModel.Datum>();
                        mDay1 = new ArrayList<ProgramListModel.Datum>();
                        mDay2 = new ArrayList<ProgramListModel.Datum>();
                        mDay3 = new ArrayList<ProgramListModel.Datum>();
                        mDay4 = new ArrayList<ProgramListModel.Datum>();
                        mDay5 = new ArrayList<ProgramListModel.Datum>();
                        mDay6 = new ArrayList<ProgramListModel.Datum>();
                        mDay7 = new ArrayList<ProgramListModel.Datum>();

                        for (int i = 0; i < mList.size(); i++) {
                            // Day values "1" to "6" go to mDay1 to mDay6, and any other value,
                            // such as "7" or "0", lands in mDay7. Day-1 entries are also copied
                            // into mDay0 so that the adapter starts out showing them.
                            switch (mList.get(i).getDay().toString()) {
                                case "1":
                                    mDay1.add(mList.get(i));
                                    mDay0.add(mList.get(i));
                                    break;
                                case "2":
                                    mDay2.add(mList.get(i));
                                    break;
                                case "3":
                                    mDay3.add(mList.get(i));
                                    break;
                                case "4":
                                    mDay4.add(mList.get(i));
                                    break;
                                case "5":
                                    mDay5.add(mList.get(i));
                                    break;
                                case "6":
                                    mDay6.add(mList.get(i));
                                    break;
                                default:
                                    mDay7.add(mList.get(i));
                            }
                        }
                        // mDay0 now belongs to the adapter; later tab switches clear it and refill
                        // it with another day.
                        mAdapter = new ProgramListAdapter(mDay0, StreamingList.this);
                        mRec_ProgramList.setLayoutManager(new LinearLayoutManager(StreamingList.this));
                        mRec_ProgramList.setAdapter(mAdapter);
                        mPb_programList.setVisibility(View.GONE);
                        Date date = new Date();
                        final Calendar calendarObj = Calendar.getInstance();
                        calendarObj.setTime(date);
                        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so currentDay - 2 maps
                        // Monday to tab 0 and Saturday to tab 5, and Sunday is sent to tab 6. On
                        // Wednesday, 4 - 2 = 2 selects tab 2, which shows mDay3.
                        int currentDay = calendarObj.get(Calendar.DAY_OF_WEEK);
                        if (currentDay != Calendar.SUNDAY) {
                            tab = mTabLayout.getTabAt(currentDay - 2);
                        } else {
                            tab = mTabLayout.getTabAt(6);
                        }
                        // getTabAt returns null for an index past the last tab, and the current
                        // selection then stays. If the tab is already selected, as tab 0 may be on
                        // a Monday, select() reports a reselection, which the listener ignores, so
                        // the list keeps mDay0's day-1 entries.
                        if (tab != null) {
                            tab.select();
                        }
                    }
                    isLoaded = true;
                } else {
                    // A non-2xx reply leaves any adapter from an earlier load attached.
                    mPb_programList.setVisibility(View.GONE);
                    mRl_errorScreen.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ProgramListModel> call, Throwable t) {
                // Unlike the info screens, this does not print the throwable; only the spinner and
                // the error screen change.
                mPb_programList.setVisibility(View.GONE);
                mRl_errorScreen.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Rebuilds all the day lists and a new adapter, and selects today's tab again on success.
     */
    public void tryAgain(View view) {
        getProgramList();
    }

    public void goBack(View view) {
        finish();
    }
}
