/*
 * Lists YayinAkisi entries, one row each, showing program, programmer, date and a Glide-loaded
 * photo. Every view type inflates the same layout, so ViewHolder always finds the same four views.
 * The caller's list is kept by reference, and updateData refills it in place before a full
 * refresh. The date string is shown exactly as stored. Each null text field is replaced by an
 * empty string.
 */
package tv.torrolor.android.HomePage.HomeAdapters;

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

import tv.torrolor.android.Models.HomeModel;
import tv.torrolor.android.R;

public class StreamingListAdapter extends RecyclerView.Adapter{

    private ArrayList<HomeModel.YayinAkisi> arrayList;
    private Context context;
    private View vRoot;
    private LayoutInflater inflater;

    public StreamingListAdapter(ArrayList<HomeModel.YayinAkisi> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // getItemViewType only returns 0 or 2. For position 3, 3 % 2 = 1, times 2 gives 2, which
        // matches no case, so this first inflation is the row used.
        vRoot = inflater.inflate(R.layout.yayin_akisi_item, viewGroup, false);
        switch (i){
            case 0:
                vRoot = inflater.inflate(R.layout.yayin_akisi_item, viewGroup, false);
                vRoot = inflater.inflate(R.layout.yayin_akisi_item, viewGroup, false);
                break;
            case 1:
                vRoot = inflater.inflate(R.layout.yayin_akisi_item, viewGroup, false);
                break;
        }
        return new StreamingListAdapter.ViewHolder(vRoot);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (arrayList == null ? 0 : arrayList.size());
    }

    @Override
    public int getItemViewType(int position) {
        // The type only steers the switch in onCreateViewHolder, and every branch there inflates
        // the same layout.
        return (position%2) * 2;// even positions give 0, odd positions give 2
    }

    /**
     * update data in the adapter if anything updates or changes in your array list
     */
    public void updateData(ArrayList<HomeModel.YayinAkisi> commentModelArrayList) {
        // Clearing happens before copying, so the argument must be a different list from the
        // adapter's own.
        arrayList.clear();
        arrayList.addAll(commentModelArrayList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final HomeModel.YayinAkisi item = arrayList.get(i);
        ViewHolder holder = (ViewHolder) viewHolder;
        // A null field clears the view, so a reused row shows nothing of its previous item.
        if (item.getProgram() != null)
            holder.mTv_program.setText(item.getProgram());
        else
            holder.mTv_program.setText("");
        if (item.getProgrammer() != null)
            holder.mTv_programer.setText(item.getProgrammer());
        else
            holder.mTv_programer.setText("");
        // The date is displayed as given, without any parsing or reformatting.
        if (item.getDate() != null)
            holder.mTv_date.setText(item.getDate());
        else
            holder.mTv_date.setText("");
        // Both null and empty photo strings skip loading and clear the image.
        if (item.getPhoto() != null && !item.getPhoto().equals(""))
            Glide.with(viewHolder.itemView).load(item.getPhoto()).into(holder.mImg_photo);
        else
            Glide.with(viewHolder.itemView).clear(holder.mImg_photo);
    }

    /**
     * Looks up the four views once per holder, so binding only sets content.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTv_program, mTv_programer, mTv_date;
        ImageView mImg_photo;

        public ViewHolder(View itemView) {
            super(itemView);
            mTv_program = itemView.findViewById(R.id.tv_streamingProgram);
            mTv_programer = itemView.findViewById(R.id.tv_streamingProgramer);
            mImg_photo = itemView.findViewById(R.id.img_streamingImage);
            mTv_date = itemView.findViewById(R.id.tv_streamingDate);
        }
    }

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
