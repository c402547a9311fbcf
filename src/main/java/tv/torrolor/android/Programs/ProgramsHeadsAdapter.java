/*
 * Lists program heads with a title, the programmer field and a photo loaded by Glide, and
 * highlights one selected row. Tapping a row stores its position in row_index and redraws every
 * row, so only that row gets the selected background. The constructor may swap the first item with
 * the one at ProgramsMain.SWAP_HEAD_INDEX, driven by static state in ProgramsMain.
 */
package tv.torrolor.android.Programs;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;

import tv.torrolor.android.Models.ProgramsModelRoot;
import tv.torrolor.android.R;

public class ProgramsHeadsAdapter extends RecyclerView.Adapter {

    private View vRoot;
    private Context context;
    private ArrayList<ProgramsModelRoot.ProgramsModel.Datum> arrayList;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first row is highlighted before any tap.
     */
    private int row_index;

    public ProgramsHeadsAdapter(ArrayList<ProgramsModelRoot.ProgramsModel.Datum> arrayList, Activity context) {

        // Swaps in the caller's own list; the index must be in range or Collections.swap throws,
        // e.g. an index of 3 puts item 3 first and moves item 0 to position 3.
        if (ProgramsMain.isNeedSwapData)
            Collections.swap(arrayList, 0, ProgramsMain.SWAP_HEAD_INDEX);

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

        vRoot = inflater.inflate(R.layout.programs_heads_item, parent, false);

        return new ViewHolder(vRoot);
    }

    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }



    class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTv_title, mTv_programmer;
        ImageView mImg_programmerImage;
        RelativeLayout mRl_programsHeadRoot;

        public ViewHolder(View itemView) {
            super(itemView);

            mRl_programsHeadRoot    =   itemView.findViewById(R.id.rl_programsHeadRoot);
            mTv_title               =   itemView.findViewById(R.id.tv_programsHeadTitle);
            mTv_programmer          =   itemView.findViewById(R.id.tv_programsHeadProgrammer);
            mImg_programmerImage    =   itemView.findViewById(R.id.img_programsHead);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ProgramsModelRoot.ProgramsModel.Datum datum = arrayList.get(position);

        final ViewHolder vh = (ViewHolder) holder;

        vh.mTv_title.setText(datum.getTitle());

        vh.mTv_programmer.setText(datum.getProgrammer());

        Glide.with(holder.itemView)
                .load(datum.getPhoto())
                .into(vh.mImg_programmerImage);

        vh.mRl_programsHeadRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time stays current because notifyDataSetChanged
                // rebinds every row after each tap.
                row_index=position;
                notifyDataSetChanged();
            }
        });
        // Every bind sets one of the two backgrounds, so a recycled row never keeps an old
        // highlight.
        if(row_index==position){
            vh.mRl_programsHeadRoot.setBackground (context.getResources().getDrawable(R.drawable.programs_head_selected));
        }
        else{
            vh.mRl_programsHeadRoot.setBackground (context.getResources().getDrawable(R.drawable.programs_head_bg));
        }

    }

    @Override
    public int getItemViewType(int position) {

        // Each position is its own view type, so RecyclerView never reuses a holder from one
        // position at another.
        return position;
    }
}
