/*
 * Reads every child of the "Anketler" node once from Firebase Realtime Database into mSurveyList,
 * and lists the surveys through SurveyArchiveAdapter. A tap on a row opens CustomDialogClass with
 * that survey's question and its first four choices. Taps and long presses are detected by
 * RecyclerTouchListener. It feeds touch events to a GestureDetector and reports the adapter
 * position of the row under the finger to a ClickListener. Because the read happens once, later
 * database changes do not appear until the activity is created again.
 */
package tv.torrolor.android.SurveyArchive;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import tv.torrolor.android.App;
import tv.torrolor.android.R;

public class SurveyArchiveActivity extends Activity {

    private RecyclerView mRec_surveyList;
    /**
     * Only grows. The adapter holds this same instance, and the tap handler indexes it by row
     * position.
     */
    private ArrayList<SurveyModel> mSurveyList = new ArrayList<>();
    private DatabaseReference mDatabaseReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.survey_list);
        mRec_surveyList =findViewById(R.id.mRec_surveyList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(SurveyArchiveActivity.this);
        mRec_surveyList.setLayoutManager(mLayoutManager);
        mRec_surveyList.setHasFixedSize(true);

        // The list stays empty on screen until the database callback arrives.
        getArchiveList();
    }


   void getArchiveList(){

       // App.mFirebaseDatabase must already be set up before this activity is created.
       mDatabaseReference = App.mFirebaseDatabase.getReference().child("Anketler");

       // Fires one callback with the node's current data and then stops listening.
       mDatabaseReference.addListenerForSingleValueEvent(
               new ValueEventListener() {
                   @Override
                   public void onDataChange(DataSnapshot dataSnapshot) {

                       Log.e("Count ", "" + dataSnapshot.getChildrenCount());
                       for (DataSnapshot postSnapshotHeader : dataSnapshot.getChildren()) {
                           // A child that maps to null is skipped, so list indexes count only the
                           // surveys that mapped.
                           SurveyModel surveyList = postSnapshotHeader.getValue(SurveyModel.class);
                           if (surveyList != null) {
                               mSurveyList.add(surveyList);
                           }

                           // A new adapter is set for every child read, and the last one shows the
                           // whole list. With no children, no adapter is set.
                           mRec_surveyList.setAdapter(new SurveyArchiveAdapter(mSurveyList, SurveyArchiveActivity.this));

                       }


                       // Tapping a survey opens its results in a dialog
                       mRec_surveyList.addOnItemTouchListener(new SurveyArchiveActivity.RecyclerTouchListener(SurveyArchiveActivity.this, mRec_surveyList, new SurveyArchiveActivity.ClickListener() {
                           // position indexes mSurveyList directly. That works because active
                           // surveys still take a row, blank though it is, so rows and list
                           // entries stay aligned.
                           @Override
                           public void onClick(View v, int position) {
                               Log.e("", "");

                               // Reads choices 0 to 3; missing ones (fewer than four, or none)
                               // show as blank options with no votes.
                               ArrayList<Choise> choices = mSurveyList.get(position).getchoise() == null ? new ArrayList<>() : new ArrayList<>(mSurveyList.get(position).getchoise());
                               // choices is a copy, so padding never changes the survey's own
                               // list. For example, a survey with two choices gets two empty
                               // Choise objects, and options three and four show a null name at 0
                               // %. Choices beyond the fourth are ignored.
                               while (choices.size() < 4) {
                                   choices.add(new Choise());
                               }
                               CustomDialogClass cdd = new CustomDialogClass(
                                       SurveyArchiveActivity.this,
                                       mSurveyList.get(position).getQuestion(),
                                       choices.get(0).getChoiseName(),
                                       choices.get(1).getChoiseName(),
                                       choices.get(2).getChoiseName(),
                                       choices.get(3).getChoiseName(),
                                       choices.get(0).getChoiseCount(),
                                       choices.get(1).getChoiseCount(),
                                       choices.get(2).getChoiseCount(),
                                       choices.get(3).getChoiseCount());
                               // The transparent window background lets only the layout's own
                               // background show around the dialog.
                               if (cdd.getWindow() != null) {
                                   cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                               }
                               cdd.show();
                           }

                           // Long presses are reported but do nothing here.
                           @Override

                           public void onLongClick(View view,int position) {

                           }

                       }));





                   }

                   @Override
                   public void onCancelled(DatabaseError databaseError) {
                       // On a failed read, only a log entry is written, and the list stays empty.
                       Log.e("The read failed: ", databaseError.getMessage());
                   }
               }
       );
   }

    /**
     * Receives the row view and its adapter position for taps and long presses.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view,int position);
    }

    /**
     * Never takes over the touch stream. It only watches events as they pass through interception,
     * so scrolling and the rows' own handling keep working.
     */
    class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private SurveyArchiveActivity.ClickListener clicklistener;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final SurveyArchiveActivity.ClickListener clicklistener) {

            this.clicklistener = clicklistener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes the detector's onTouchEvent return true on the
                    // finger-up of a tap, which is what fires onClick in onInterceptTouchEvent.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses arrive through the detector's timer rather than through
                    // onInterceptTouchEvent, so the row under the press is looked up here.
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clicklistener != null) {
                        clicklistener.onLongClick(child, recycleView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override

        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Because of short-circuiting, the detector only sees events that land on a row while
            // a listener is set.
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)) {
                clicklistener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false keeps RecyclerView handling every event itself.
            return false;
        }

        /**
         * RecyclerView calls this only after interception returns true, which never happens here.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
}
