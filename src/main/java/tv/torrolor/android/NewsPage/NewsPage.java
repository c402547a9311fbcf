/*
 * Shows the news list: when the fragment's view is created it finds the list, spinner and error
 * panel, then asks the API for news with Retrofit and installs a new NewsAdapter holding the
 * result. While a request runs the spinner shows; a failure or an empty response hides it and
 * reveals the error panel, whose button sends the same request again. A screen-view analytics
 * event is logged each time the view is created.
 */
package tv.torrolor.android.NewsPage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.torrolor.android.Interfaces.APIInterface;
import tv.torrolor.android.Models.News;
import tv.torrolor.android.R;
import tv.torrolor.android.REST.APIClient;
import tv.torrolor.android.REST.Constant;
import tv.torrolor.android.util.Utility;

public class NewsPage extends Fragment {

    private APIInterface mApiInterface;
    private RecyclerView mRec_newsList;
    private NewsAdapter mAdapter;
    private ProgressBar mPb_newsLoading;
    private RelativeLayout mRl_errorScreen;

    private View view;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        view = inflater.inflate(
                R.layout.main_news, container, false);


        // A new API client is built from Constant.BASE_URL each time the view is created.
        mApiInterface = APIClient.getClient(Constant.BASE_URL).create(APIInterface.class);

        mRec_newsList           =   view.findViewById(R.id.rec_newsList);
        mPb_newsLoading         =   view.findViewById(R.id.pb_newsLoading);
        mRl_errorScreen         =   view.findViewById(R.id.rl_newsListError);


        mRec_newsList.setLayoutManager(new LinearLayoutManager(view.getContext()));

        // Must follow the view lookups, because getNewsList toggles the spinner and error panel at
        // once.
        getNewsList();

        // Each tap sends a fresh request and resets the spinner and error panel.
        view.findViewById(R.id.btn_newsListError).setOnClickListener(view -> getNewsList());

        Utility.INSTANCE.analyticsOnViewLog(view.getContext(), "Gündemdeki Haberler");


        return view;
    }

    private void getNewsList() {

        // Resetting both views here lets a retry start from the loading state.
        mPb_newsLoading.setVisibility(View.VISIBLE);
        mRl_errorScreen.setVisibility(View.GONE);

        Call<News> newsCall = mApiInterface.getNewsSlider();
        // enqueue returns at once; Retrofit on Android calls back on the main thread, so the
        // callbacks can touch views directly.
        newsCall.enqueue(new Callback<News>() {
            @Override  
            public void onResponse(Call<News> call, Response<News> response) {

                // An error status, a null body or null data shows the error screen, as a failure does.
                if (response.body() != null) {
                    if (response.body().getData() != null) {
                        // Each success builds a new adapter around the returned list instead of
                        // calling updateData on the old one.
                        mAdapter = new NewsAdapter(response.body().getData(), view.getContext());
                        mRec_newsList.setAdapter(mAdapter);

                        mPb_newsLoading.setVisibility(View.GONE);
                        return;
                    }
                }
                // The throwable is null here; onFailure does not read it.
                onFailure(call, null);
            }

            @Override
            public void onFailure(Call<News> call, Throwable t) {

                mPb_newsLoading.setVisibility(View.GONE);
                mRl_errorScreen.setVisibility(View.VISIBLE);
            }
        });
    }
}
