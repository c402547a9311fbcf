/*
 * Shows one survey question in a dialog. Each of its four options gets a progress bar and a text
 * that give its share of the combined count, as a percentage with one decimal. The constructor
 * only stores the values, and onCreate inflates the layout and computes the shares. The values
 * therefore cannot change once the dialog is built. Clicking any view this dialog listens to
 * closes it.
 */
package tv.torrolor.android.SurveyArchive;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import tv.torrolor.android.R;

public class CustomDialogClass extends Dialog implements
        View.OnClickListener {

    public Activity c;
    public Dialog d;
    /**
     * The close button; it gets this dialog as its click listener in onCreate.
     */
    public Button yes;

    private String mQuestion, mOptionA, mOptionB, mOptionC, mOptionD;
    /**
     * Counts are doubles, and each percentage is taken relative to the sum of all four.
     */
    private double mOptionACount, mOptionBCount, mOptionCCount, mOptionDCount;

    /**
     * Nothing is computed here; views only exist after onCreate runs when the dialog is shown.
     */
    public CustomDialogClass(Activity a, String question, String optionA, String optionB, String optionC, String optionD, double optionACount,
                             double optionBCount, double optionCCount, double optionDCount) {
        super(a);
        c = a;
        mQuestion = question;
        mOptionA = optionA;
        mOptionB = optionB;
        mOptionC = optionC;
        mOptionD = optionD;
        mOptionACount = optionACount;
        mOptionBCount = optionBCount;
        mOptionCCount = optionCCount;
        mOptionDCount = optionDCount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.survey_details_dialog);
        yes = findViewById(R.id.btn_surveyDialogClose);
        yes.setOnClickListener(this);


        TextView tv_mainAnketTitle = findViewById(R.id.tv_mainAnketTitle);

        TextView tv_mainOption1 = findViewById(R.id.tv_mainOption1);
        TextView tv_mainOption2 = findViewById(R.id.tv_mainOption2);
        TextView tv_mainOption3 = findViewById(R.id.tv_mainOption3);
        TextView tv_mainOption4 = findViewById(R.id.tv_mainOption4);

        TextView tv_mainOption1Count = findViewById(R.id.tv_mainOption1Count);
        TextView tv_mainOption2Count = findViewById(R.id.tv_mainOption2Count);
        TextView tv_mainOption3Count = findViewById(R.id.tv_mainOption3Count);
        TextView tv_mainOption4Count = findViewById(R.id.tv_mainOption4Count);

        // Each bar receives a whole-number percentage.
        ProgressBar pb_Option1 = findViewById(R.id.pb_mainOption1);

        ProgressBar pb_Option2 = findViewById(R.id.pb_mainOption2);

        ProgressBar pb_Option3 = findViewById(R.id.pb_mainOption3);

        ProgressBar pb_Option4 = findViewById(R.id.pb_mainOption4);


        tv_mainAnketTitle.setText(mQuestion);

        tv_mainOption1.setText(mOptionA);
        tv_mainOption2.setText(mOptionB);
        tv_mainOption3.setText(mOptionC);
        tv_mainOption4.setText(mOptionD);

        // With all four counts zero, total is taken as 1, so every ratio is 0 rather than NaN.
        double total = mOptionACount + mOptionBCount + mOptionCCount + mOptionDCount;
        if (total == 0) {
            total = 1;
        }

        // Share of each option in percent
        double ratioA = (mOptionACount * 100) / total;
        double ratioB = (mOptionBCount * 100) / total;
        double ratioC = (mOptionCCount * 100) / total;
        double ratioD = (mOptionDCount * 100) / total;

        // The int cast truncates. With counts 1, 1, 1, 0 the total is 3, each of the first three
        // ratios is 33.33, and each bar gets 33, so the bars sum to 99.
        pb_Option1.setProgress((int) (ratioA));
        pb_Option2.setProgress((int) (ratioB));
        pb_Option3.setProgress((int) (ratioC));
        pb_Option4.setProgress((int) (ratioD));

        // String.format uses the default locale, so the separator can be a comma, giving for
        // example "33,3 %" instead of "33.3 %".
        tv_mainOption1Count.setText(String.valueOf(String.format("%.1f", ratioA) + " " + "%"));
        tv_mainOption2Count.setText(String.valueOf(String.format("%.1f", ratioB) + " " + "%"));
        tv_mainOption3Count.setText(String.valueOf(String.format("%.1f", ratioC) + " " + "%"));
        tv_mainOption4Count.setText(String.valueOf(String.format("%.1f", ratioD) + " " + "%"));


    }

    @Override
    public void onClick(View v) {
        // Every branch and the call after the switch all dismiss, so any click closes the dialog.
        switch (v.getId()) {
            case R.id.btn_surveyDialogClose:
                dismiss();
                break;
            default:
                dismiss();

                break;
        }

        dismiss();


    }
}
