/*
 * Binds a list of news items to a RecyclerView, each row showing text, a date and a remote image
 * loaded with Glide. The adapter keeps the list it was given, and updateData refills that same
 * list before redrawing every row. Even and odd positions get different view types, and
 * onCreateViewHolder picks a row layout from the type.
 */
package tv.torrolor.android.NewsPage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import tv.torrolor.android.Models.News;
import tv.torrolor.android.R;

public class NewsAdapter extends RecyclerView.Adapter {

    private View vRoot;
    private Context context;
    private ArrayList<News.Datum> arrayList;
    private LayoutInflater inflater;

    /**
     * The list is kept by reference, so updateData later clears and refills the caller's list as
     * well.
     */
    public NewsAdapter(ArrayList<News.Datum> arrayList, Context context) {

        this.arrayList = arrayList;
        this.context = context;

        /**
         * For row inflate through xml
         */
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 2, which odd positions get, matches no case below and keeps this layout.
        vRoot = inflater.inflate(R.layout.news_page_item2, parent, false);

        switch (viewType) {
            case 0:
                vRoot = inflater.inflate(R.layout.news_page_item2, parent, false);
            case 1:
                vRoot = inflater.inflate(R.layout.news_page_item, parent, false);
        }

        return new ViewHolder(vRoot);
    }

    @Override
    public int getItemCount() {

        // A null list shows zero rows.
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public int getItemViewType(int i) {
        // Even positions give type 0 and odd ones give 2; e.g. position 3 gives (3 % 2) * 2 = 2.
        return (i % 2) * 2;
    }

    public void updateData(ArrayList<News.Datum> arrayList){
        // The argument must be a different list from the held one: with the same list, clear
        // empties it before addAll copies, leaving zero rows.
        this.arrayList.clear();
        this.arrayList.addAll(arrayList);
        notifyDataSetChanged();
    }

    /**
     * Caches the three views of a row; a layout lacking one of these ids leaves that field null.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTv_content, mTv_date;
        ImageView mImg_photo;

        public ViewHolder(View itemView) {

            super(itemView);
            mTv_content         =   itemView.findViewById(R.id.tv_newsContent);
            mTv_date            =   itemView.findViewById(R.id.tv_newsDate);
            mImg_photo          =   itemView.findViewById(R.id.img_newsLeft);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        News.Datum datum = arrayList.get(position);

        ViewHolder vh = (ViewHolder) viewHolder;

        // A null field is shown empty, so a recycled row keeps nothing of the item it showed before.
        if (datum.getContent() != null)
            vh.mTv_content.setText(datum.getContent());
        else
            vh.mTv_content.setText("");

        if (datum.getDatetime() != null)
            vh.mTv_date.setText(datum.getDatetime());
        else
            vh.mTv_date.setText("");

        // A failed load shows feed_error_photo; with no image URL, clear cancels any pending load
        // and empties the view so a recycled row shows no earlier picture.
        if (datum.getWebImage() != null)
            Glide.with(viewHolder.itemView)
                    .load(datum.getWebImage())
                    .error(R.drawable.feed_error_photo)
                    .into(vh.mImg_photo);
        else
            Glide.with(viewHolder.itemView).clear(vh.mImg_photo);


    }

    /**
     * Parses the leading yyyy-MM-dd'T'HH:mm:ss part of the text, ignoring anything after it such
     * as fractional seconds, and rewrites it as "dd MMM, yyyy" with month names in the default
     * locale. Text that does not match gives an empty string.
     */
    private String formatDate(String date) {

        String formattedDate = "";
        SimpleDateFormat simpleDateFormat;
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        try {
            Date tempDate = simpleDateFormat.parse(date);
            simpleDateFormat = new SimpleDateFormat("dd MMM, yyyy");
            formattedDate = simpleDateFormat.format(tempDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedDate;
    }

}
