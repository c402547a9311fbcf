/*
 * Fetches the Frequency endpoint asynchronously and renders the first datum's getFrekanslar HTML
 * in a WebView, inside a page with white text on a dark background. onCreate wires up the views
 * and the API proxy before the first request. The callback switches between spinner, content and
 * error screen. goBack closes the activity and tryAgain requests again.
 */
package tv.torrolor.android.LeftMenu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.torrolor.android.Interfaces.APIInterface;
import tv.torrolor.android.Models.FrequencyModel;
import tv.torrolor.android.R;
import tv.torrolor.android.REST.APIClient;
import tv.torrolor.android.REST.Constant;
import tv.torrolor.android.util.Utility;

public class Frequency extends Activity {
    private ProgressBar mPb_loading;
    private RelativeLayout mRl_errorScreen;
    private APIInterface mApiInterface;
    private WebView mWv_aboutDetails;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the about layout and its view ids with the About and Contact screens.
        setContentView(R.layout.about);
        TextView mTv_title = findViewById(R.id.tv_aboutTitle);
        mTv_title.setText("FREKANSLAR");
        mWv_aboutDetails = findViewById(R.id.wv_aboutDetails);
        mApiInterface = APIClient.getClient(Constant.BASE_URL).create(APIInterface.class);
        mPb_loading = findViewById(R.id.pb_aboutLoading);
        mRl_errorScreen = findViewById(R.id.rl_aboutError);
        // Must come after the lookups, because the request code uses the spinner, error screen and
        // proxy straight away.
        getAbout();
        Utility.INSTANCE.analyticsOnViewLog(this,"Frekanslar");
    }

    /**
     * Requests getAboutFrequency after showing the spinner and hiding the error screen; tryAgain
     * reruns it for each retry.
     */
    private void getAbout() {
        mPb_loading.setVisibility(View.VISIBLE);
        mRl_errorScreen.setVisibility(View.GONE);
        mApiInterface.getAboutFrequency().enqueue(new Callback<FrequencyModel>() {
            @Override
            public void onResponse(Call<FrequencyModel> call, Response<FrequencyModel> response) {
                // A null body (an error status) hides the spinner and shows the error screen, as a
                // failure does.
                if (response.body() != null) {
                    mPb_loading.setVisibility(View.GONE);
                    // Set before the HTML loads so that scripts in the returned markup can run.
                    mWv_aboutDetails.getSettings().setJavaScriptEnabled(true);
                    if (response.body().getData().size() > 0) {
                        // For instance, a value of <p>x</p> yields <html><head><style
                        // ...></style></head><body><p>x</p></body></html>; the value goes in
                        // unescaped.
                        String htmlText = "<html><head>"
                                + "<style type=\"text/css\">body{color: #fff; background-color: #1f2021;}"
                                + "</style></head>"
                                + "<body>"
                                + response.body().getData().get(0).getFrekanslar()
                                + "</body></html>";
                        mWv_aboutDetails.loadDataWithBaseURL("", htmlText, "text/html", "UTF-8", "");
                    } else {
                        // With no data the spinner is gone and a toast appears, but the error
                        // screen is not shown and the WebView keeps its old content.
                        Toast.makeText(getApplicationContext(), "24 TV şu anda bakımda. Bir süre sonra tekar deneyiniz. Bakım Kodu: Frequency:1", Toast.LENGTH_LONG).show();

                    }
                } else {
                    mPb_loading.setVisibility(View.GONE);
                    mRl_errorScreen.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<FrequencyModel> call, Throwable t) {
                t.printStackTrace();
                mPb_loading.setVisibility(View.GONE);
                mRl_errorScreen.setVisibility(View.VISIBLE);
            }
        });
    }


    public void goBack(View view) {
        finish();
    }

    public void tryAgain(View view) {
        getAbout();
    }
}
