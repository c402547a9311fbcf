/*
 * Binds schedule entries to RecyclerView rows that show programmer, title, start time and a photo
 * loaded with Glide. Rows alternate between two layouts by position, through getItemViewType and
 * onCreateViewHolder. updateData replaces the contents of the list given to the constructor in
 * place, rather than swapping in a new list reference.
 */
package tv.torrolor.android.LeftMenu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import tv.torrolor.android.Models.ProgramListModel;
import tv.torrolor.android.R;

public class ProgramListAdapter extends RecyclerView.Adapter {

    /**
     * The same list object the caller passed in; updateData mutates it, so the caller's list
     * changes too.
     */
    private ArrayList<ProgramListModel.Datum> arrayList;
    private Context context;
    private LayoutInflater inflater;
    private View vRoot;

    public ProgramListAdapter(ArrayList<ProgramListModel.Datum> arrayList, Activity context) {
        this.arrayList = arrayList;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // This layout stays for view type 2; view type 0 replaces it below and ends with
        // programlist_item2, because the last inflate wins.
        vRoot = inflater.inflate(R.layout.programlist_item, viewGroup, false);
        switch (viewType) {
            case 0:
                vRoot = inflater.inflate(R.layout.programlist_item, viewGroup, false);
                vRoot = inflater.inflate(R.layout.programlist_item2, viewGroup, false);

                break;
            case 1:
                vRoot = inflater.inflate(R.layout.programlist_item2, viewGroup, false);
                break;
            default:
                break;
        }
        return new ViewHolder(vRoot);
    }

    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Yields 0 for even positions and 2 for odd ones: position 4 gives 0 (programlist_item2),
        // and position 3 gives 1*2=2 (programlist_item).
        return position % 2 * 2;
    }

    /**
     * newDataList must be a different object from the held list, because the held list is cleared
     * before the copy.
     */
    public void updateData(ArrayList<ProgramListModel.Datum> newDataList) {
        arrayList.clear();
        arrayList.addAll(newDataList);
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ProgramListModel.Datum model = arrayList.get(position);
        ((ViewHolder) viewHolder).mTv_programer.setText(model.getProgrammer());
        ((ViewHolder) viewHolder).mTv_program.setText(model.getTitle());
        ((ViewHolder) viewHolder).mTv_date.setText(model.getStartTime());
        // Glide ties the load to the row's view, so the image request follows that view's
        // lifecycle.
        Glide.with(viewHolder.itemView).load(model.getPhoto()).into(((ViewHolder) viewHolder).mImg_photo);
    }

    /**
     * Both item layouts must contain these ids; a missing one gives null here, and binding would
     * then throw.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mRl_steamingRoot;
        ImageView mImg_photo;
        TextView mTv_date, mTv_program, mTv_programer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTv_program = itemView.findViewById(R.id.tv_streamingProgram);
            mTv_programer = itemView.findViewById(R.id.tv_streamingProgramer);
            mImg_photo = itemView.findViewById(R.id.img_streamingImage);
            mTv_date = itemView.findViewById(R.id.tv_streamingDate);
            mRl_steamingRoot = itemView.findViewById(R.id.rl_steamingRoot);
        }
    }

}
