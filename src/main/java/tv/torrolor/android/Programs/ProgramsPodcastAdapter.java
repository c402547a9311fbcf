/*
 * Binds video items into rows of main_video_page_item, showing the title, date and a photo loaded
 * with Glide. It keeps the list it is given rather than a copy, and updateData refills that same
 * list in place and redraws every row.
 */
package tv.torrolor.android.Programs;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import tv.torrolor.android.Models.PodcastVideoModel;
import tv.torrolor.android.R;

public class ProgramsPodcastAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<PodcastVideoModel.Datum> arrayList;
    /**
     * Holds the most recently inflated row; each holder keeps its own view.
     */
    private View vRoot;

    public ProgramsPodcastAdapter(ArrayList<PodcastVideoModel.Datum> videoData, Activity activity) {
        this.arrayList = videoData;
        this.context = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        vRoot = inflater.inflate(R.layout.main_video_page_item, viewGroup, false);
        return new ViewHolder(vRoot);
    }


    /**
     * Clears the held list, then adds all given items. If the argument were the held list itself,
     * clearing it first would leave the adapter empty.
     */
    public void updateData(ArrayList<PodcastVideoModel.Datum> viewModels) {
        arrayList.clear();
        arrayList.addAll(viewModels);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        PodcastVideoModel.Datum data = arrayList.get(i);
        ViewHolder holder = (ViewHolder) viewHolder;
        View view = holder.itemView;

        // Null fields are skipped, so the view keeps whatever text or image it already had.
        if (data.getTitle() != null) {
            holder.mTv_program.setText(data.getTitle());
        }
        if (data.getPhoto() != null) {
            Glide.with(view).load(data.getPhoto()).into(holder.mImg_photo);
        }
        if (data.getDate() != null) {
            holder.mTv_date.setText(data.getDate());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a recycled row is reused only at the position
        // it was made for.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTv_program, mTv_date;
        ImageView mImg_photo;

        public ViewHolder(View vRow) {
            super(vRow);

            mTv_date = vRow.findViewById(R.id.tv_videoProgramDate);
            mTv_program = vRow.findViewById(R.id.tv_videoProgram);
            mImg_photo = vRow.findViewById(R.id.img_videoImage);
        }

    }

}
