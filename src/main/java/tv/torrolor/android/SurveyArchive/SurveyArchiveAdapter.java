/*
 * Builds one row for each SurveyModel in the list the activity fills. A finished survey shows its
 * question and its date. The date is turned from "dd.MM.yyyy HH:mm:ss" into "dd MMM, yyyy",
 * dropping the time. Text that cannot be parsed leaves the date blank.
 */
package tv.torrolor.android.SurveyArchive;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import tv.torrolor.android.R;

/**
 * Binds archived survey titles and formatted dates. Active surveys are left blank.
 */
public class SurveyArchiveAdapter extends RecyclerView.Adapter {


    private LayoutInflater inflater;
    private Context context;
    /**
     * The same list instance the activity adds to; the adapter keeps no copy.
     */
    private ArrayList<SurveyModel> arrayList;

    public SurveyArchiveAdapter(ArrayList<SurveyModel> arrayList, Activity context) {

        this.arrayList = arrayList;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against parent for layout parameters but not attached, since RecyclerView
        // attaches rows itself.
        View vRoot = inflater.inflate(R.layout.survey_archive_item, parent, false);
        SurveyArchiveAdapter.ViewHolder vh = new SurveyArchiveAdapter.ViewHolder(vRoot);
        return vh;
    }

    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Gives 0 for even positions and 2 for odd ones, yet both types inflate the same layout.
        return position % 2 * 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SurveyModel mModel = arrayList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // A recycled row is cleared first, so it keeps nothing of the survey it showed before.
        viewHolder.mTv_title.setText("");
        viewHolder.mTv_date.setText("");

        // Only finished surveys are filled in
        if (mModel.isActive()) {
            // Returning here leaves an active survey's row blank.
            return;

        } else {

            // Empty or null questions and dates leave their field blank.
            if (mModel.getQuestion() != null && !TextUtils.isEmpty(mModel.getQuestion())) {

                viewHolder.mTv_title.setText(mModel.getQuestion());
            }

            if (mModel.getDate() != null && !TextUtils.isEmpty(mModel.getDate())) {
                viewHolder.mTv_date.setText(formatDate(mModel.getDate()));

            }
        }
    }


    /**
     * Parses with one pattern, then switches the same formatter to the output pattern with
     * applyPattern. The month comes out as a short name in the default locale.
     */
    private String formatDate(String dateString) {


        String val = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

            Date d = sdf.parse(dateString);
            sdf.applyPattern("dd MMM, yyyy");
            val = sdf.format(d);

        } catch (ParseException e) {
            // On a parse failure, val stays empty, so the date field remains blank.
            e.printStackTrace();
        }
        return val;
    }


    /**
     * Looks up the title and date views once for each inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTv_title, mTv_date;

        public ViewHolder(View itemView) {
            super(itemView);
            mTv_title = itemView.findViewById(R.id.tv_surveyArchiveTitle);
            mTv_date = itemView.findViewById(R.id.tv_surveyArchiveDate);
        }
    }


}
