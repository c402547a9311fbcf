/*
 * Shows one row per programs section: a title and a nested horizontal RecyclerView of that
 * section's program videos. Binding a row sends a title click to headingListener.onHeadingClick. A
 * tap on a nested item, caught by HomePage.RecyclerTouchListener, goes to onVideoClick with the
 * video at the tapped position. The bind then gives the nested list a new layout manager and a new
 * ProgramVideoAdapter. setHeadingListener must be called before any click, because both callbacks
 * use that field without a null check.
 */
package tv.torrolor.android.HomePage.HomeAdapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import tv.torrolor.android.HomePage.HomePage;
import tv.torrolor.android.Models.HomeModel;
import tv.torrolor.android.R;

public class ProgramsContentAdapter extends RecyclerView.Adapter {
    private ArrayList<HomeModel.ProgramsContent> arrayList;
    private View vRoot;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Receives both heading and video clicks. It stays null until setHeadingListener is called.
     */
    private ClickListener headingListener;
    /**
     * Holds only the adapter made for the most recently bound row; each nested list keeps its own.
     */
    private ProgramVideoAdapter mProgramVideoAdapter;

    public void setHeadingListener(ClickListener headingListener) {
        this.headingListener = headingListener;
    }

    private RecyclerView mRec_programContents;
    public interface ClickListener {
        void onHeadingClick(HomeModel.ProgramsContent item);
        void onVideoClick(HomeModel.ProgramVideo item);
    }

    public ProgramsContentAdapter(ArrayList<HomeModel.ProgramsContent> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // initRecyclerView reads vRoot's context, which is set here before any row can be bound.
        vRoot = inflater.inflate(R.layout.list_program_video, viewGroup, false);

        return new ProgramsContentAdapter.ViewHolder(vRoot);
    }
    @Override
    public int getItemCount() {
        return (arrayList == null ? 0 : arrayList.size());
    }

    @Override
    public int getItemViewType(int position) {
        // The type is never read in onCreateViewHolder, so every row uses the same layout.
        return (position%2) * 2;// even positions give 0, odd positions give 2
    }

    /**
     * update data in the adapter if anything updates or changes in your array list
     */
    public void updateData(ArrayList<HomeModel.ProgramsContent> arrayList) {
        // The argument must not be this adapter's own list, since clear runs before addAll copies
        // it.
        this.arrayList.clear();
        this.arrayList.addAll(arrayList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final HomeModel.ProgramsContent item = arrayList.get(i);
        Log.d("TEST103-1", "PC");
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.tvHeading.setText(item.getTitle());
        // setOnClickListener replaces the previous bind's listener, so the title only ever reports
        // this row's current item.
        holder.tvHeading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                headingListener.onHeadingClick(item);
            }
        });
        // The position comes from the nested list, which is bound to item.getProgramVideos(). That
        // is why it indexes that same list. A row bound again drops its previous item's listener.
        if (holder.touchListener != null) {
            holder.rv.removeOnItemTouchListener(holder.touchListener);
        }
        // Keeping the listener in the holder lets the next bind remove it. Without that, touches
        // on a reused row would fire one stacked listener per past bind.
        holder.touchListener = new HomePage.RecyclerTouchListener(context, holder.rv, new HomePage.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                headingListener.onVideoClick(item.getProgramVideos().get(position));
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        });
        holder.rv.addOnItemTouchListener(holder.touchListener);
        // The nested list is re-wired on every bind, so a recycled row shows only the current
        // item's videos.
        initRecyclerView(holder.rv, item.getProgramVideos());
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RecyclerView rv;
        TextView tvHeading;
        /**
         * Null until this holder is bound for the first time.
         */
        HomePage.RecyclerTouchListener touchListener;
        public ViewHolder(View itemView) {
            super(itemView);
            rv = itemView.findViewById(R.id.rec_program_videos);
            tvHeading = itemView.findViewById(R.id.tv_heading);
        }
    }

    private void initRecyclerView(RecyclerView rv, ArrayList<HomeModel.ProgramVideo> arrayList){
        // Horizontal and not reversed, so the videos run sideways in list order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(vRoot.getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        // The item's own video list is passed by reference. That way the nested rows and the click
        // handler's get(position) index the same data.
        mProgramVideoAdapter = new ProgramVideoAdapter(arrayList, vRoot.getContext());
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(mProgramVideoAdapter);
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
