/*
 * Shows program tags as rows of titles and colours the selected row orange and every other row
 * grey. The constructor may first reorder the list it is given, and the adapter keeps that same
 * list. The selection lives in row_index and is shared by all rows. A tap on a row updates it and
 * rebinds every row, so only one row is ever orange.
 */
package tv.torrolor.android.Programs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import tv.torrolor.android.Models.ProgramsModelRoot;
import tv.torrolor.android.R;

public class ProgramsTagsAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    private View vRoot;
    private ArrayList<ProgramsModelRoot.ProgramsModel> arrayList;

    /**
     * Position of the highlighted tag. It starts at 0, so the first row is orange before any tap.
     */
    private int row_index = 0;

    public ProgramsTagsAdapter(ArrayList<ProgramsModelRoot.ProgramsModel> arrayList, Activity context) {
        // The swap changes the caller's own list, because no copy is made. The list needs more
        // than SWAP_TAG_INDEX entries, or Collections.swap throws IndexOutOfBoundsException.
        if (ProgramsMain.isNeedSwapData) {
            Collections.swap(arrayList, 0, ProgramsMain.SWAP_TAG_INDEX);
        }
        this.arrayList = arrayList;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // vRoot is overwritten on each inflation, so it only ever refers to the most recently
        // created row.
        vRoot = inflater.inflate(R.layout.programs_tag_item, parent, false);
        ProgramsTagsAdapter.ViewHolder vh = new ProgramsTagsAdapter.ViewHolder(vRoot);
        return vh;
    }

    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions give 0 and odd ones give 2; for example, position 3 gives 3 % 2 = 1, then
        // 1 * 2 = 2. Both types inflate the same layout.
        return position % 2 * 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ProgramsModelRoot.ProgramsModel mModel = arrayList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.mTv_title.setText(mModel.getTitle());

        // Selecting a tag highlights it and redraws the others in the default colour
        viewHolder.mRl_programsTagRoot.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was last bound. That is still
                // correct, because notifyDataSetChanged rebinds every row and refreshes each
                // listener.
                row_index = position;
                notifyDataSetChanged();
            }
        });

        // Both branches set a colour because a recycled row still carries the colour from its
        // previous position.
        if (row_index == position) {
            viewHolder.mTv_title.setTextColor(context.getResources().getColor(R.color.primaryOrange));

        } else {
            viewHolder.mTv_title.setTextColor(Color.parseColor("#737e83"));
        }

    }


    /**
     * Looks up the title and its clickable container once for each inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTv_title;
        RelativeLayout mRl_programsTagRoot;

        public ViewHolder(View itemView) {
            super(itemView);
            mTv_title = itemView.findViewById(R.id.tv_programsTagTitle);
            mRl_programsTagRoot = itemView.findViewById(R.id.rl_programsTagRoot);
        }
    }

}
