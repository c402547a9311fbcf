/*
 * Runs a side-menu screen that signs the user in with a phone number through Firebase SMS
 * verification, lets them choose a display name, and opens other screens. The start button checks
 * the number, joins it to the chosen country code and starts verification with the shared
 * mCallbacks. onCodeSent stores the verification id and resend token and switches the form to code
 * entry. Both automatic completion and the verify button end in logInWithPhoneAuthCredential,
 * which either asks for a name through editProfileDialog or refreshes the panel through
 * checkUserStatusAfterLogin, and that method also posts an "AuthChange" event. Views are bound in
 * onCreateView, handlers and mAuth in onActivityCreated, and onStart relies on both.
 */
package tv.torrolor.android.Auth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.amulyakhare.textdrawable.TextDrawable;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.vicmikhailau.maskededittext.MaskedEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import tv.torrolor.android.EventBus.GlobalEvents;
import tv.torrolor.android.LeftMenu.About;
import tv.torrolor.android.LeftMenu.Contact;
import tv.torrolor.android.LeftMenu.Frequency;
import tv.torrolor.android.LeftMenu.StreamingList;
import tv.torrolor.android.LiveStreamFullScreen;
import tv.torrolor.android.Programs.ProgramsMain;
import tv.torrolor.android.R;
import tv.torrolor.android.SurveyArchive.SurveyArchiveActivity;

/**
 * Fragment whose fields hold the view references, the Firebase session and the verification state
 * that the lambdas and callbacks registered in onActivityCreated share.
 */
public class AuthActivity extends Fragment {

        /**
         * Log tag used for the verification-failure and sign-in-failure warnings.
         */
        private static final String TAG = "PhoneAuthActivity";

        /**
         * Written only by onCodeSent and read by the verify button, so it stays null until a code
         * has been sent at least once.
         */
        private String mVerificationId;

        //DOĞRULAMA KODUNU TEKRARDAN YOLLAMAK İÇİN
        private PhoneAuthProvider.ForceResendingToken mResendToken;

        //FİREBASE YETKİ NESNESİ
        private FirebaseAuth mAuth;

        //BUTON UI ÖGELERİ
        private LinearLayout mLy_selectCountry;
        /**
         * These three buttons swap visibility: onCodeSent hides start and shows verify and resend,
         * and the signed-out branch of checkUserStatusAfterLogin restores start and hides the
         * other two.
         */
        private Button mBtn_startButton;
        private Button mBtn_resendButton;
        private Button mBtn_verifyButton;
        /**
         * Shown only while a Firebase user exists, toggled by checkUserStatus and
         * checkUserStatusAfterLogin.
         */
        private Button mBtn_leftSignOut;
        /**
         * Created once in onCreateView and reused by every editProfileDialog call, which sets its
         * message, title, view and positive button again before each show.
         */
        private AlertDialog.Builder alert;

        //ALAN EDİT TEXT'LERİ
        private MaskedEditText mEd_phoneNumberField;
        /**
         * Made visible by onCodeSent, and cleared and hidden again when the signed-out branch
         * runs.
         */
        private EditText mEd_verificationField;

        private TextView mTv_userDisplayName;

        /**
         * The two panels are always set as a pair, one VISIBLE and the other GONE, according to
         * whether a current user exists.
         */
        private RelativeLayout mRl_inUserPanel;
        private LinearLayout mLy_outUserPanel;
        /**
         * Despite the name, it is filled with the signed-in user's phone number.
         */
        private TextView mTv_fireBaseId;
        /**
         * Holds "+" followed by the chosen code once a country is picked, and its text is put in
         * front of the phone number when starting, resending and in the code-sent message.
         */
        private TextView mTv_selectedCountry;


        /**
         * Cached user, assigned by checkUserStatus, checkUserStatusAfterLogin and a successful
         * sign-in, then read by the name-change handler and editProfileDialog.
         */
        private FirebaseUser currentUser;

        private KProgressHUD mDialog;

        /**
         * One callbacks object is passed to both the start and the resend request, so both report
         * to the same handlers and update the same fields.
         */
        private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
        /**
         * The inflated root is kept so that later callbacks can look up views and get a Context
         * after onCreateView returns.
         */
        private View view;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                // attachToRoot is false because the Fragment framework attaches the returned view
                // to the container itself.
                view = inflater.inflate(R.layout.left_menu_main, container,false);

                alert = new AlertDialog.Builder(view.getContext());

                // The HUD cannot be cancelled by the user. Every path that shows it must also
                // dismiss it: onCodeSent, onVerificationFailed, onVerificationCompleted, the
                // failed sign-in branch, and checkUserStatusAfterLogin.
                mDialog = KProgressHUD.create(view.getContext())
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel("Lütfen Bekleyiniz")
                        .setDetailsLabel("Giriş yapılıyor...")
                        .setCancellable(false)
                        .setAnimationSpeed(1)
                        .setDimAmount(0.5f)
                ;

                //Elemanları "layout dosyasından" bizim nesnelere bağladık.
                mBtn_leftSignOut = view.findViewById(R.id.btn_leftSignOut);
                // Every handler set up later reads these fields, so they must be bound here before
                // onActivityCreated and onStart run.
                mEd_phoneNumberField = view.findViewById(R.id.ed_leftPhoneNumber);
                mEd_verificationField = view.findViewById(R.id.ed_leftVerifyCode);
                mLy_selectCountry = view.findViewById(R.id.ly_selectCountry);
                mTv_selectedCountry = view.findViewById(R.id.tv_selectedCountry);
                mRl_inUserPanel = view.findViewById(R.id.rl_loginUserOK);
                mLy_outUserPanel = view.findViewById(R.id.rl_loginUserNOT);
                mBtn_startButton = view.findViewById(R.id.btn_leftRegister);
                mBtn_verifyButton = view.findViewById(R.id.btn_leftVerifyPhone);
                mBtn_resendButton = view.findViewById(R.id.btn_leftResend);
                mTv_fireBaseId = view.findViewById(R.id.detail);
                mTv_userDisplayName = view.findViewById(R.id.tv_leftUserDisplayName);


            return view;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
                super.onActivityCreated(savedInstanceState);



            // Set here because onStart, which the lifecycle calls after onActivityCreated, uses
            // mAuth in checkUserStatus.
            mAuth = FirebaseAuth.getInstance();
            // For a user already signed in, this fills the phone number, name and avatar. Which
            // panel is visible is left to checkUserStatus when onStart runs.
            if (mAuth.getCurrentUser() != null) {

                    mTv_fireBaseId.setText(mAuth.getCurrentUser().getPhoneNumber());
                    mTv_userDisplayName.setText(mAuth.getCurrentUser().getDisplayName());

                    // A name that is null or empty falls back to "U". Otherwise substring(0, 1)
                    // below would have no character to take.
                    if (mAuth.getCurrentUser().getDisplayName() == null || TextUtils.isEmpty(mAuth.getCurrentUser().getDisplayName())) {
                            TextDrawable drawable2 = TextDrawable.builder()
                                    .buildRound("U", Color.parseColor("#e1881c"));
                            ImageView imageView2 = view.findViewById(R.id.imageView2);
                            imageView2.setImageDrawable(drawable2);

                    } else {
                            // The avatar is the first letter of the upper-cased name. For example,
                            // "mehmet" gives "MEHMET" and then "M". toUpperCase uses the default
                            // locale, so under a Turkish locale "ismail" gives "İ".
                            TextDrawable drawable2 = TextDrawable.builder()
                                    .buildRound(mAuth.getCurrentUser().getDisplayName().toUpperCase().substring(0, 1), Color.parseColor("#e1881c"));
                            ImageView imageView2 = view.findViewById(R.id.imageView2);
                            imageView2.setImageDrawable(drawable2);
                    }

                }

            // The selection handler looks up a code by the position of a name, so the two arrays
            // are used in parallel: entry i of getCode pairs with entry i of getCountry.
            ArrayList<String> countryCode = new ArrayList<>(Arrays.asList(CountryDetails.getCode()));
            ArrayList<String> countryName = new ArrayList<>(Arrays.asList(CountryDetails.getCountry()));

            // A new picker dialog and adapter are built on every tap, filled with the country
            // names.
            mLy_selectCountry.setOnClickListener(v -> {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(view.getContext());
                    builder2.setIcon(R.drawable.ic_phone_black_24dp); //This code sets your icon.
                    builder2.setTitle("Ülke Seçiniz. (Gerekli)");


                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_expandable_list_item_1);
                    arrayAdapter.addAll(countryName);

                    // Cancelling closes the picker and leaves the previous selection and its text
                    // unchanged.
                    builder2.setNegativeButton("İptal", (arg0, arg1) -> arg0.dismiss());

                    builder2.setAdapter(
                            arrayAdapter,
                            (arg0, arg1) -> {
                            // arg1 is the tapped row. getPosition returns the first position
                            // holding that name, which equals arg1 when the names are distinct.
                            // For example, tapping the third row gives index 2 and then
                            // countryCode.get(2).
                            int index = arrayAdapter.getPosition(arrayAdapter.getItem(arg1));

                            String whichCountry = countryCode.get(index);
                            // For a code of "90" the label becomes "+90", which the start and
                            // resend handlers then put in front of the number.
                            mTv_selectedCountry.setText("+"+whichCountry);
                            }
                    );
                    builder2.show();

            });

                // getInstance returns the default app's shared instance, so this assignment leaves
                // mAuth pointing at the same object.
                mAuth = FirebaseAuth.getInstance();

                // Initialize phone auth callbacks
                mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                        //Bu geri çağırmada, otomatik doğrulama veya sahte doğrulama durumunda otomatik olarak giriş yapacağız
                        // ve kodu kendiniz girmeniz gerekmez. Bu durumlarda onCodeSent ()
                        //Adlı geri aramayı tetiklenmez
                        @Override
                        public void onVerificationCompleted(PhoneAuthCredential credential) {
                                // Otomatik kimlik bilgileri üzerinde algılanma veya anlık doğrulama işlemi gerçekleşmişse bu mandalı çağır.
                                //Bu iki işlemdede sms'e gerek yok.
                                logInWithPhoneAuthCredential(credential);
                                // Sign-in is asynchronous, so this dismiss runs as soon as the
                                // request is made. Its result arrives later through the listener
                                // in logInWithPhoneAuthCredential.
                                if(mDialog.isShowing()){
                                        mDialog.dismiss();
                                }
                        }

                        @Override
                        public void onVerificationFailed(FirebaseException e) {
                                // gecersiz kredinciallar var diyelim ,
                                //ya da uygulama kotası aşıldı.
                                Log.w(TAG, "onVerificationFailed", e);

                                // Only these two exception types produce a visible message. Any
                                // other failure is only logged before the HUD closes.
                                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                                        mEd_phoneNumberField.setError("Hatalı telefon numarası.");
                                } else if (e instanceof FirebaseTooManyRequestsException) {
                                        // SMS kotası aşılmış
                                        Snackbar mSnackbar = Snackbar.make(view, "Kota Aşıldı.", Snackbar.LENGTH_SHORT);
                                        mSnackbar.show();
                                }


                                if(mDialog.isShowing()){
                                        mDialog.dismiss();
                                }
                        }

                        @Override
                        public void onCodeSent(String verificationId,
                                        PhoneAuthProvider.ForceResendingToken token) {
                                // Kod telefonumuza başarılı şekilde gönderilmiştir.
                                //Kodu girebilmek için bir ekran var bunu çağırıyoruz.

                                if (mDialog != null && mDialog.isShowing()) {
                                        mDialog.dismiss();
                                }



                                // Save verification ID and resending token so we can use them later
                                mVerificationId = verificationId;
                                // Each new code replaces the token, so resend always uses the one
                                // from the latest onCodeSent. Before the first code it is null.
                                mResendToken = token;
                                mEd_verificationField.setVisibility(View.VISIBLE);
                                // Locking the number keeps resend and verify tied to the number
                                // the code went to. Signing out unlocks it again.
                                mEd_phoneNumberField.setEnabled(false);
                                mBtn_startButton.setVisibility(View.GONE);
                                mBtn_verifyButton.setVisibility(View.VISIBLE);
                                mBtn_resendButton.setVisibility(View.VISIBLE);

                                // Only the positive button is handled here, and it just closes the
                                // notice.
                                DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                                dialog.dismiss();
                                        }
                                };

                                // The message shows the number as typed in the mask, for example
                                // "+90(532) 123 45 67", not the stripped form that was sent to
                                // Firebase.
                                new AlertDialog.Builder(view.getContext())
                                        .setMessage(mTv_selectedCountry.getText().toString()+mEd_phoneNumberField.getText().toString()+" numaralı telefona az önce bir Doğrulama Kodu yolladık, gelen kodu \"Doğrulama Kodu\" alanına yazınız. (Bazı cihazlar bu işlemi otomatik olarak yapar.) Kod size ulaşmadıysa bir dakika sonra yeni bir kod isteyebilirsiniz.")
                                        .setPositiveButton("Anladım.", dialogClickListener)
                                        .show();
                        }
                };
                // After signOut, checkUserStatusAfterLogin finds no user. It resets and unlocks
                // the form, closes the HUD and posts AuthChange.
                view.findViewById(R.id.btn_leftSignOut).setOnClickListener(v -> {
                        mAuth.signOut();
                        checkUserStatusAfterLogin();
                });

                view.findViewById(R.id.btn_leftRegister).setOnClickListener(v -> {
                        // validatePhoneNumber only rejects empty text, so a partly filled mask
                        // still goes on to the verification request.
                        if (!validatePhoneNumber()) {
                                return;
                        }

                        // The HUD is shown only if it is not already up, so repeated taps do not
                        // stack it.
                        if(mDialog != null && !mDialog.isShowing())
                        {
                                mDialog.show();
                        }

                        // Builds the E.164-style number that Firebase expects. The country text
                        // already carries the "+", and only the parentheses and spaces from the
                        // mask are removed. For example, "+90" and "(532) 123 45 67" give
                        // "+905321234567". The resend button below must build the number the
                        // same way.
                        startPhoneNumberVerification(mTv_selectedCountry.getText().toString() + mEd_phoneNumberField.getText().toString().replace(")", "").replace("(", "").replace(" ", ""));
                });


                mBtn_verifyButton.setOnClickListener(v -> {

                        String verificationSMSCode = mEd_verificationField.getText().toString();
                        // An empty code is rejected before any credential is built, and the error
                        // is shown on the code field.
                        if (TextUtils.isEmpty(verificationSMSCode)) {
                                mEd_verificationField.setError("Telefon numarası boş olamaz.");
                                return;
                        }
                        // Pairs the typed code with the id from the latest onCodeSent.
                        verifyPhoneNumberWithCode(mVerificationId, verificationSMSCode);
                });

                // Resend builds the number the same way as start and passes the stored token. It
                // does not show the HUD.
                view.findViewById(R.id.btn_leftResend).setOnClickListener(v ->
                        resendVerificationCode(mTv_selectedCountry.getText().toString() + mEd_phoneNumberField.getText().toString().replace(")", "").replace("(", "").replace(" ", ""), mResendToken));


                // The lambda parameter named view hides the field, so this.view is used to get the
                // Context for each Intent.
                view.findViewById(R.id.ll_goLiveFullMode_left).setOnClickListener(view -> startActivity(new Intent(this.view.getContext(), LiveStreamFullScreen.class)));

                view.findViewById(R.id.ll_goAbout_left).setOnClickListener(view -> {
                        Intent intent = new Intent(this.view.getContext(), About.class);
                        // Only About, Contact and Frequency receive a "CLASS" string extra. The
                        // other screens are started with no extras.
                        intent.putExtra("CLASS", "HAKKINDA");
                        startActivity(intent);
                });

                view.findViewById(R.id.ll_goContact_left).setOnClickListener(view -> {
                        Intent intent = new Intent(this.view.getContext(), Contact.class);
                        intent.putExtra("CLASS", "İLETİŞİM");
                        startActivity(intent);
                });

                view.findViewById(R.id.ll_goFrequency_left).setOnClickListener(view -> {
                        Intent intent = new Intent(this.view.getContext(), Frequency.class);
                        intent.putExtra("CLASS", "FREKANSLAR");
                        startActivity(intent);
                });

                view.findViewById(R.id.ll_goStreamList_left).setOnClickListener(view -> startActivity(new Intent(this.view.getContext(), StreamingList.class)));

                view.findViewById(R.id.ll_goPrograms_left).setOnClickListener(view -> startActivity(new Intent(this.view.getContext(), ProgramsMain.class)));

                view.findViewById(R.id.ll_goSurveyArchive_left).setOnClickListener(view -> startActivity(new Intent(this.view.getContext(), SurveyArchiveActivity.class)));

                // currentUser here is whatever was last cached. When it is null the dialog is
                // prefilled with "Misafir".
                view.findViewById(R.id.tv_changeDisplayName).setOnClickListener(view -> {
                        if(currentUser!=null){
                                editProfileDialog(currentUser.getDisplayName());
                        }else{
                                editProfileDialog("Misafir");
                        }
                });
        }



        /**
         * Passing the host activity to addOnCompleteListener scopes the listener to that
         * activity's lifecycle. The outcome then drives either the name prompt, the panel refresh,
         * or the error display.
         */
        private void logInWithPhoneAuthCredential(PhoneAuthCredential credential) {
                mAuth.signInWithCredential(credential)
                        .addOnCompleteListener(getActivity(), task -> {
                                if (task.isSuccessful()) {
                                        // currentUser is cached from the sign-in result before the
                                        // name check, because editProfileDialog updates that
                                        // object.
                                        currentUser = task.getResult().getUser();

                                        // A user without a display name is asked for one first.
                                        // The UI is refreshed once that profile update
                                        // completes.
                                        if (currentUser.getDisplayName() == null || currentUser.getDisplayName().equals("")) {
                                                //Kullanıcı profil tamamlanmadan çıkmış, misafir olarak kalmış.
                                                editProfileDialog("Misafir");
                                        } else {
                                                // Bu kullanıcının profili için sorun yok buraya gelmiş ve daha önce kullanıcı oluşturmuş demek oluyor.
                                                checkUserStatusAfterLogin();
                                        }



                                } else {
                                        // Doğrulama kodları yanlış girilmiştir.

                                        Log.w(TAG, "signInWithCredential:failure", task.getException());
                                        // Only an invalid-credential failure marks the code field.
                                        // Other failures are only logged, and in every failure
                                        // case the HUD is closed.
                                        if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                                mEd_verificationField.setError("Hatalı Kod.");
                                        }

                                        if (mDialog != null && mDialog.isShowing()) {
                                                mDialog.dismiss();
                                        }
                                }

                        });
        }

        /**
         * Starts a first verification for a full number such as "+905321234567", with a 60-second
         * timeout. The outcome arrives through mCallbacks.
         */
        private void startPhoneNumberVerification(String phoneNumber) {
                PhoneAuthOptions options =
                        PhoneAuthOptions.newBuilder()
                                .setActivity(getActivity())
                                .setPhoneNumber(phoneNumber)
                                .setTimeout(60L, TimeUnit.SECONDS)
                                .setCallbacks(mCallbacks)
                                .build();
                PhoneAuthProvider.verifyPhoneNumber(options);
        }

        private void verifyPhoneNumberWithCode(String verificationId, String code) {
                // Nothing is checked locally; the id and code are only paired here, and whether
                // they match is decided by the sign-in request.
                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);

                logInWithPhoneAuthCredential(credential);
                // The HUD is shown after the sign-in request is issued. It is closed by
                // checkUserStatusAfterLogin on success, or by the failed sign-in branch.
                if(!mDialog.isShowing()){
                  mDialog.show();
                }
        }
        /**
         * Same request as startPhoneNumberVerification plus the resend token that the latest
         * onCodeSent stored.
         */
        private void resendVerificationCode(String phoneNumber,
                PhoneAuthProvider.ForceResendingToken token) {
                PhoneAuthOptions options = PhoneAuthOptions.newBuilder()
                        .setActivity(getActivity())
                        .setPhoneNumber(phoneNumber)
                        .setTimeout(60L, TimeUnit.SECONDS)
                        .setCallbacks(mCallbacks)
                        .setForceResendingToken(token) /*KODU YİNELEMEYE YÖNELİK MANDALI*/
                        .build();
                PhoneAuthProvider.verifyPhoneNumber(options);
        }

        /**
         * Only emptiness is checked. On failure the error is shown on the phone field and false
         * stops the start handler.
         */
        private boolean validatePhoneNumber() {
                if (TextUtils.isEmpty(mEd_phoneNumberField.getText().toString())) {
                        mEd_phoneNumberField.setError("Hatalı telefon numarası.");
                        return false;
                }
                return true;
        }
        //BURDAN SONRAKİ KODLAR ARAYÜZ YÖNETİMİ VEYA OTOMATİK GİRİŞ KONTROLÜ GİBİ ALAKALI ŞEYLER İÇİN

        @Override
        public void onStart() {
                // Runs each time the fragment starts, so the panels reflect a sign-in or sign-out
                // that happened while it was stopped.
                super.onStart();
                checkUserStatus();
        }

        /**
         * Only caches currentUser and toggles the panels and sign-out button. Unlike
         * checkUserStatusAfterLogin, it leaves the form, avatar and HUD unchanged and posts no
         * event.
         */
        private void checkUserStatus(){
                if ((currentUser = mAuth.getCurrentUser())!=null) {
                        mRl_inUserPanel.setVisibility(View.VISIBLE);
                        mBtn_leftSignOut.setVisibility(View.VISIBLE);
                        mLy_outUserPanel.setVisibility(View.GONE);
                }else{
                        mRl_inUserPanel.setVisibility(View.GONE);
                        mBtn_leftSignOut.setVisibility(View.GONE);
                        mLy_outUserPanel.setVisibility(View.VISIBLE);
                }
        }

        /**
         * Called after sign-in, sign-out and a profile update. It refreshes the panels from mAuth,
         * closes the HUD and notifies subscribers.
         */
        private void checkUserStatusAfterLogin(){
                if ((currentUser = mAuth.getCurrentUser())!=null) {
                        mRl_inUserPanel.setVisibility(View.VISIBLE);
                        mBtn_leftSignOut.setVisibility(View.VISIBLE);
                        mLy_outUserPanel.setVisibility(View.GONE);

                        // Phone, name and avatar are filled the same way as in onActivityCreated,
                        // so a null or empty name falls back to "U".
                        mTv_fireBaseId.setText(mAuth.getCurrentUser().getPhoneNumber());
                        mTv_userDisplayName.setText(mAuth.getCurrentUser().getDisplayName());

                        if (mAuth.getCurrentUser().getDisplayName() == null || TextUtils.isEmpty(mAuth.getCurrentUser().getDisplayName())) {
                                TextDrawable drawable2 = TextDrawable.builder()
                                        .buildRound("U", Color.parseColor("#e1881c"));
                                ImageView imageView2 = view.findViewById(R.id.imageView2);
                                imageView2.setImageDrawable(drawable2);

                        } else {
                                TextDrawable drawable2 = TextDrawable.builder()
                                        .buildRound(mAuth.getCurrentUser().getDisplayName().toUpperCase().substring(0, 1), Color.parseColor("#e1881c"));
                                ImageView imageView2 = view.findViewById(R.id.imageView2);
                                imageView2.setImageDrawable(drawable2);
                        }
                }else{
                        // With no user, the form goes back to its first step: empty, enabled phone
                        // field, hidden code field, and only the start button showing.
                        mRl_inUserPanel.setVisibility(View.GONE);
                        mBtn_leftSignOut.setVisibility(View.GONE);
                        mLy_outUserPanel.setVisibility(View.VISIBLE);
                        mEd_phoneNumberField.setText("");
                        mEd_phoneNumberField.setEnabled(true);
                        mEd_verificationField.setText("");
                        mEd_verificationField.setVisibility(View.GONE);
                        mBtn_resendButton.setVisibility(View.GONE);
                        mBtn_verifyButton.setVisibility(View.GONE);
                        mBtn_startButton.setVisibility(View.VISIBLE);
                }

                // Runs in both branches, so any path that reaches this method closes the HUD.
                if(mDialog != null && mDialog.isShowing()){
                        mDialog.dismiss();
                }
                // Posted on every call, whether the user is signed in or out, to the default
                // EventBus.
                EventBus.getDefault().post(new GlobalEvents("AuthChange"));
        }

        //Görüntülenecek adı soran dialog; boş bırakılırsa eski ad kullanılır.
        private void editProfileDialog(String oldProfileName){
                // A new EditText is created on each call, and setView on the reused builder
                // replaces the one from the previous call.
                final EditText edittext = new EditText(view.getContext());
                alert.setMessage("Lütfen görüntülenecek Adınızı giriniz.");
                alert.setTitle("Ad - Soyad");

                alert.setView(edittext);
                // The dialog cannot be dismissed by back or an outside tap, so the user has to
                // press the confirm button.
                alert.setCancelable(false);

                edittext.setText(oldProfileName);
                alert.setPositiveButton("Onayla", (dialog, whichButton) -> {
                        String newProfileName = edittext.getText().toString();

                        // An empty field keeps the old name, so clearing "Misafir" still saves
                        // "Misafir". A field holding only spaces is not empty and is saved as it
                        // is.
                        if (TextUtils.isEmpty(newProfileName)) {
                                newProfileName = oldProfileName;
                        }

                        UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                                .setDisplayName(newProfileName)
                                .build();

                        // currentUser must be set when confirm is pressed. The panel is refreshed
                        // and the HUD closed whether or not the update succeeds; a failed one
                        // keeps the old name.
                        currentUser.updateProfile(profileUpdates)
                                .addOnCompleteListener(task -> {

                                        // The refresh runs when the task completes, whatever its
                                        // result, and reads the name back from mAuth's current
                                        // user.
                                        checkUserStatusAfterLogin();
                                });
                });
                // show builds and displays a new dialog from the builder's current settings each
                // time.
                alert.show();
        }

}
