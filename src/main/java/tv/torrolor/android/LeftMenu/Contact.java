/*
 * Follows the same flow as the about screen, but for contact details. An asynchronous Retrofit
 * request fetches the about data, and the first datum's contact HTML is shown in a WebView inside
 * a dark page with white text. onCreate wires up the views and the API proxy before the first
 * request. goBack closes the activity and tryAgain repeats the request.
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
import tv.torrolor.android.Models.AboutRoot;
import tv.torrolor.android.R;
import tv.torrolor.android.REST.APIClient;
import tv.torrolor.android.REST.Constant;
import tv.torrolor.android.util.Utility;

public class Contact extends Activity {
    private ProgressBar mPb_loading;
    private RelativeLayout mRl_errorScreen;
    private APIInterface mApiInterface;
    private WebView mWv_aboutDetails;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the about layout; the title set below is the only visible difference.
        setContentView(R.layout.about);
        TextView mTv_title = findViewById(R.id.tv_aboutTitle);
        mTv_title.setText("İLETİŞİM");
        mWv_aboutDetails = findViewById(R.id.wv_aboutDetails);
        mApiInterface = APIClient.getClient(Constant.BASE_URL).create(APIInterface.class);
        mPb_loading = findViewById(R.id.pb_aboutLoading);
        mRl_errorScreen = findViewById(R.id.rl_aboutError);
        // Called after all lookups, since the request code uses the spinner, error screen and
        // proxy at once.
        getAbout();
        Utility.INSTANCE.analyticsOnViewLog(this,"İletişim");
    }

    /**
     * Shows the spinner, hides the error screen and enqueues a fresh request, so each tryAgain
     * starts over.
     */
    private void getAbout() {
        mPb_loading.setVisibility(View.VISIBLE);
        mRl_errorScreen.setVisibility(View.GONE);
        mApiInterface.getAboutList().enqueue(new Callback<AboutRoot>() {
            @Override
            public void onResponse(Call<AboutRoot> call, Response<AboutRoot> response) {
                // A null body (an error status) hides the spinner and shows the error screen, as a
                // failure does.
                if (response.body() != null) {
                    mPb_loading.setVisibility(View.GONE);
                    // Scripts are enabled before the HTML loads so that any in the contact content
                    // can run.
                    mWv_aboutDetails.getSettings().setJavaScriptEnabled(true);
                    if (response.body().getData().size() > 0) {
                        // Example: a contact value of <p>Tel</p> gives <html><head><style
                        // ...></style></head><body><p>Tel</p></body></html>, inserted without
                        // escaping.
                        String htmlText = "<html><head>"
                                + "<style type=\"text/css\">body{color: #fff; background-color: #1f2021;}"
                                + "</style></head>"
                                + "<body>"
                                + response.body().getData().get(0).getContact()
                                + "</body></html>";
                        mWv_aboutDetails.loadDataWithBaseURL("", htmlText, "text/html", "UTF-8", "");
                    } else {
                        // An empty data list hides the spinner but shows only a toast; the error
                        // screen stays hidden and the WebView is left unchanged.
                        Toast.makeText(getApplicationContext(), "24 TV şu anda bakımda. Bir süre sonra tekar deneyiniz. Bakım Kodu: Contact:1", Toast.LENGTH_LONG).show();

                    }
                } else {
                    mPb_loading.setVisibility(View.GONE);
                    mRl_errorScreen.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<AboutRoot> call, Throwable t) {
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
