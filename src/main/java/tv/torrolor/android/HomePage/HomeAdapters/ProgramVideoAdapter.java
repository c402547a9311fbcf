/*
 * Shows a list of program videos, one row per item, with the program name, a reformatted date and
 * a photo loaded through Glide. The adapter keeps the caller's list by reference, and updateData
 * refills that same list in place before a full refresh, so the caller and the adapter always see
 * the same data. Every row uses one layout whatever its view type. Each ViewHolder looks up its
 * three child views once, so binding only sets text and images.
 */
package tv.torrolor.android.HomePage.HomeAdapters;

import android.content.Context;
import android.util.Log;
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

import tv.torrolor.android.Models.HomeModel;
import tv.torrolor.android.R;

public class ProgramVideoAdapter extends RecyclerView.Adapter{
    private ArrayList<HomeModel.ProgramVideo>arrayList;
    private View vRoot;
    private Context context;
    private LayoutInflater inflater;

    public ProgramVideoAdapter(ArrayList<HomeModel.ProgramVideo> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // vRoot only remembers the most recently inflated row; each holder keeps its own view.
        vRoot = inflater.inflate(R.layout.column_program_video, viewGroup, false);

        return new ViewHolder(vRoot);
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        return (arrayList == null ? 0 : arrayList.size());
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder never reads the type, so types 0 and 2 get the same layout.
        return (position%2) * 2;// even positions give 0, odd positions give 2
    }

    /**
     * update data in the adapter if anything updates or changes in your array list
     */
    public void updateData(ArrayList<HomeModel.ProgramVideo> arrayList) {
        // Clearing comes before copying, so the argument must not be this adapter's own list, or
        // it would be emptied before addAll reads it.
        this.arrayList.clear();
        this.arrayList.addAll(arrayList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final HomeModel.ProgramVideo item = arrayList.get(i);
        Log.d("TEST103-2", "PV");
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.tvName.setText(item.getProgram());
        // When the date text cannot be parsed, formatDate returns an empty string, so the date
        // view goes blank.
        holder.tvDate.setText(formatDate(item.getDate()));
        // A null photo skips loading and clears whatever the image view showed before.
        if (item.getPhoto() != null)
            Glide.with(viewHolder.itemView).load(item.getPhoto()).into(holder.img);
        else
            Glide.with(viewHolder.itemView).clear(holder.img);
    }

    /**
     * Caches the name, date and photo views once per row, so a rebind does no view lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvDate;
        ImageView img;
        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_allProgramsName);
            tvDate = itemView.findViewById(R.id.tv_allProgramsDate);
            img = itemView.findViewById(R.id.img_allProgramsPhoto);
        }
    }

    /**
     * Parses a yyyy-MM-dd'T'HH:mm:ss timestamp and rewrites it as a two-digit day, a short month
     * name in the default locale, a comma and the year. Trailing text after the seconds is ignored
     * by parse. Input that does not match the pattern is logged and yields an empty string.
     */
    private String formatDate(String dateBefore){
        String dateAfter="";
        try {
            SimpleDateFormat inputDateFormat  = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date inputDate  = inputDateFormat.parse(dateBefore);
            dateAfter  = new SimpleDateFormat("dd MMM, yyyy").format(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateAfter;
    }

}
