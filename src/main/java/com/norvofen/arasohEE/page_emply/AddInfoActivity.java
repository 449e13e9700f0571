/*
 * Collects a member's extra profile details (birth date, lunar flag, gender, English name,
 * business email, employee number) and sends them to the server, and lets the member pick, crop
 * and upload a profile photo. onCreate fills the form from the member data stored in
 * SharedPrefData, and mOnClick routes each tap by view id. The photo path runs from a permission
 * check, through the gallery picker, to onActivityResult, and then to a multipart upload whose
 * returned URL is written back to SharedPrefData. The save path validates the form, Base64-encodes
 * the text fields and, when the server reports success, moves on to JoinCmpnyActivity and closes
 * this screen.
 */
package com.norvofen.arasohEE.page_emply;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.instagram.InsGallery;
import com.norvofen.arasohEE.BaseActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.gallery.GlideCacheEngine;
import com.norvofen.arasohEE.gallery.GlideEngine;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.MemberData;
import com.norvofen.arasohEE.model.ResultData;
import com.norvofen.arasohEE.model.ResultPhotoData;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.util.AppHelper;
import com.norvofen.arasohEE.util.Encoder;
import com.norvofen.arasohEE.util.Logs;
import com.norvofen.arasohEE.util.NetworkClient;
import com.norvofen.arasohEE.util.PermissonRequest;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on mProgress and mExitAble held by BaseActivity: the photo upload shows and dismisses
 * mProgress, and the back handling reads and sets mExitAble.
 */
public class AddInfoActivity extends BaseActivity {

    /**
     * Anonymous listeners and callbacks use this field as their Context, because inside them
     * `this` is the callback rather than the activity.
     */
    AddInfoActivity mActivity = this;
    private MemberData mMemberData;

    InputMethodManager mImm;
    PermissonRequest mPermissionRequest;

    private EditText mEditEnName, mEditBcEmail, mEditEmpNum;
    private ImageView mIvProfImg,
            mIvGenderMale, mIvGenderFemale, mIvLunar;
    private TextView mTvBirth;

    /**
     * 0 means male and 1 means female, as set by the gender rows in mOnClick; the value is sent to
     * the server unchanged.
     */
    private int mGender;
    /**
     * Toggled between 0 and 1 by the lunar row and sent with the saved info.
     */
    private int mLunar;
    /**
     * Supplies the date the picker opens on. It is not the chosen birth date, which lives only in
     * mTvBirth's text.
     */
    private Calendar currentDate;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addinfo);

        currentDate = Calendar.getInstance();
        // Moves the picker's starting date 24 years back. If today is 2024-05-10, the picker opens
        // on 2000-05-10.
        currentDate.add(Calendar.YEAR, -24);
        mMemberData = SharedPrefData.getMemberData();

        mImm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        Logs.Debug("Gender ===================> " + mMemberData.getGender());
        Logs.Debug("Birth ===================> " + mMemberData.getBirth());

        // Both start at 0 whatever the stored gender is. A member who never taps a gender row
        // therefore sends 0, and a member who never taps the lunar row sends 0.
        mGender = 0;
        mLunar = 0;

        // Edit text
        mEditEnName = findViewById(R.id.edit_enname);
        mEditBcEmail = findViewById(R.id.edit_bcemail);
        mEditEmpNum = findViewById(R.id.edit_empnum);

        // Image view
        mIvProfImg = findViewById(R.id.iv_profimg);
        mIvGenderMale = findViewById(R.id.iv_gender_male);
        mIvGenderFemale = findViewById(R.id.iv_gender_female);
        mIvLunar = findViewById(R.id.iv_lunar);

        // Text view
        mTvBirth = findViewById(R.id.tv_birth);

        TextView tv_name = findViewById(R.id.tv_name);
        TextView tv_email = findViewById(R.id.tv_email);

        tv_name.setText(mMemberData.getName());
        tv_email.setText(mMemberData.getEmail());

        // 기본 이미지가 아닐 때만 프로필 이미지 표시
        if (!mMemberData.getProfimg().contains("img_photo_default")) {
            Glide.with(mActivity)
                    .load(mMemberData.getProfimg())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(mIvProfImg);
        }

        // 저장값은 보여줌
        if (!mMemberData.getEnname().equals(""))
            mEditEnName.setText(mMemberData.getEnname());

        // Each stored value is copied only when it is non-empty. An empty value leaves the field
        // with its layout text or hint.
        if (!mMemberData.getBcemail().equals(""))
            mEditBcEmail.setText(mMemberData.getBcemail());

        if (!mMemberData.getEmpnum().equals(""))
            mEditEmpNum.setText(mMemberData.getEmpnum());

        Logs.Debug("ProfImg ============> " + mMemberData.getProfimg());
        

    }

    /**
     * Picks the action from the tapped view's id. Ids not listed here do nothing.
     */
    public void mOnClick(View v) {
        switch (v.getId()){
            case R.id.iv_profimg:
                onPhotoPermissionDialog();
                break;
            case R.id.tv_birth:
                showDatePickerDialog();
                break;

            // The two gender rows work as a pair: choosing one checks its image and unchecks the
            // other. Tapping a row also hides the keyboard and clears focus from the text fields.
            case R.id.ll_gender_male:
                clearEditFocus();
                mGender = 0;
                mIvGenderMale.setBackgroundResource(R.drawable.ee_checkbox);
                mIvGenderFemale.setBackgroundResource(R.drawable.icon_nonecheck);
                break;
            case R.id.ll_gender_female:
                clearEditFocus();
                mGender = 1;
                mIvGenderFemale.setBackgroundResource(R.drawable.ee_checkbox);
                mIvGenderMale.setBackgroundResource(R.drawable.icon_nonecheck);
                break;
            // Each tap flips the lunar flag and swaps the checkbox image to match, so two taps
            // return it to 0.
            case R.id.ll_lunar:
                if (mLunar == 0) {
                    mIvLunar.setImageResource(R.drawable.ee_checkbox);
                    mLunar = 1;
                }
                else{
                    mIvLunar.setImageResource(R.drawable.icon_nonecheck);
                    mLunar = 0;
                }

                break;
            // Birth date is required. The business email is optional, but when it is filled it
            // must pass AppHelper.isEmailPattern. Either failure shows a toast and returns before
            // anything is sent.
            case R.id.btn_addinfo:
                if(mTvBirth.getText().toString().equals("")){
                    Toast.makeText(mActivity, R.string.birth_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!mEditBcEmail.getText().toString().equals("")) {
                    if (!AppHelper.isEmailPattern(mEditBcEmail.getText().toString())) {
                        Toast.makeText(mActivity, R.string.login_input_email_error2, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                saveMbrAddInfo();
                break;
        }
    }

    private void showDatePickerDialog() {
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                        // DatePicker months count from 0, so 1 is added. Month and day are
                        // zero-padded to two digits, so year 1999, month 2 and day 5 become
                        // "1999-03-05".
                        String tmp_str_month = Integer.toString(month + 1);
                        String tmp_str_day  = Integer.toString(day);

                        if (month + 1 < 10) tmp_str_month = "0" + tmp_str_month;
                        if (day < 10)       tmp_str_day   = "0" + tmp_str_day;

                        mTvBirth.setText(year + "-" + tmp_str_month + "-" + tmp_str_day);
                        Logs.Debug(year + "년 " + tmp_str_month + "월 " + tmp_str_day + "일");
                    }
                },
                currentDate.get(Calendar.YEAR),
                currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DAY_OF_MONTH));

        // Date Picker 달력 안보이도록 설정
        datePickerDialog.getDatePicker().setCalendarViewShown(false);
        // Clears the window background so only the Holo dialog's own frame shows.
        datePickerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        // Sets today as the upper limit, so the picker cannot select a future birth date.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    private void clearEditFocus(){
        // Acts only when all three fields are bound. It hides the soft keyboard for each field's
        // window and then drops their focus.
        if(mEditEnName != null && mEditBcEmail != null && mEditEmpNum != null) {
            mImm.hideSoftInputFromWindow(mEditEnName.getWindowToken(), 0);
            mImm.hideSoftInputFromWindow(mEditBcEmail.getWindowToken(), 0);
            mImm.hideSoftInputFromWindow(mEditEmpNum.getWindowToken(), 0);

            mEditEnName.clearFocus();
            mEditBcEmail.clearFocus();
            mEditEmpNum.clearFocus();
        }
    }

    //=====================================================

    // 갤러리 열기
    private void onUploadProf(){
        // Opens the gallery with request code ACT_PROFILE_IMG. The chosen media come back through
        // onActivityResult.
        InsGallery.openGalleryImage(mActivity,
                GlideEngine.createGlideEngine(),
                GlideCacheEngine.createCacheEngine(),
                null, ACT_PROFILE_IMG);
    }


    /**
     * The request code that onActivityResult compares against to tell the gallery result apart
     * from other results.
     */
    int ACT_PROFILE_IMG = 1;

    // 갤러리에 선택된 이미지 가져오기
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == ACT_PROFILE_IMG){
            // Reads the selected media from the returned Intent. Every item in the list is
            // previewed and uploaded in turn.
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);

            for (LocalMedia media : result) {
                Logs.Debug("압축여부:" + media.isCompressed());
                Logs.Debug("압축:" + media.getCompressPath());
                Logs.Debug("원본:" + media.getPath());
                Logs.Debug("크롭여부:" + media.isCut());
                Logs.Debug("크롭이미지:" + media.getCutPath());
                Logs.Debug("원본이미지여부:" + media.isOriginal());
                Logs.Debug("원래경로:" + media.getOriginalPath());
                Logs.Debug("Android Q 고유경로:" + media.getAndroidQToPath());
                Logs.Debug("크기: " + media.getSize());
                Logs.Debug("커버(썸네일)경로: " + media.getCoverPath());
                Logs.Debug("MimeType: " + media.getMimeType());

                // Shows the cropped file as a circle right away, before the upload finishes.
                Glide.with(mActivity)
                        .load(media.getCutPath())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(mIvProfImg);

                // Starts a separate upload for each selected item.
                uploadMbrPhoto(media);
            }
        }
    }

    // 서버에 업로드 하기
    private void uploadMbrPhoto(LocalMedia media){
        // The progress dialog is dismissed in both onResponse and onFailure, so any finished call
        // closes it.
        mProgress.show();
        // Prepare service and call object
        Interface.ModMbrService service = new NetworkClient<Interface.ModMbrService>().getJsonClient(Interface.ModMbrService.class, "https://arasoh.example/android/");

        // Uploads the cropped file at getCutPath rather than the original path.
        File outputFile = new File(media.getCutPath());
        RequestBody fileRequest = RequestBody.create(
                MediaType.parse("image/*"),
                outputFile
        );

        // Sends the image under the form field name "FILE", with the file's own name.
        MultipartBody.Part profilePart = MultipartBody.Part.createFormData(
                "FILE",
                outputFile.getName(),
                fileRequest
        );

        RequestBody membersid = RequestBody.create(
                MediaType.parse("MBRSID"),
                String.valueOf(SharedPrefData.getMemberData().getMbrsid()));

        // Sends the member id read fresh from SharedPrefData together with the photo part.
        Call<ResultPhotoData> call = service.uploadMbrPhoto(profilePart, membersid);

        call.enqueue(new Callback<ResultPhotoData>() {
            @Override
            public void onResponse(Call<ResultPhotoData> call, Response<ResultPhotoData> response) {
                ResultPhotoData resultImage = response.body();
                // Only a body with a non-null photo URL updates the stored profile image.
                // mMemberData in this activity keeps its old value.
                if (resultImage != null && resultImage.getPhotourl() != null) {
                    MemberData valMemberData = SharedPrefData.getMemberData();
                    valMemberData.setProfimg(resultImage.getPhotourl());
                    SharedPrefData.setMemberData(valMemberData);
                }
                mProgress.dismiss();
            }

            @Override
            public void onFailure(Call<ResultPhotoData> call, Throwable t) {
                mProgress.dismiss();
                t.printStackTrace();
                Toast.makeText(mActivity, "네트워크 서버에서 에러발생.", Toast.LENGTH_SHORT).show();
                Logs.Debug("파일업로드 실패");
            }
        });

    }


    /**
     * Shows an explanation dialog when permissions are missing; when nothing is missing it opens
     * the gallery straight away.
     */
    private void onPhotoPermissionDialog(){
        int permissionCheck = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA);
        int permissionCheck_read = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionCheck_write = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // On Android M or later, the dialog is needed when the camera is denied, or when both read
        // and write storage are denied. Below M the gallery opens directly.
        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && permissionCheck_read == PackageManager.PERMISSION_DENIED
                && permissionCheck_write == PackageManager.PERMISSION_DENIED) ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && permissionCheck == PackageManager.PERMISSION_DENIED) ){

            View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_permission, null);
            final LinearLayout ll_done = view.findViewById(R.id.ll_done);
            LinearLayout ll_permission_camera = view.findViewById(R.id.ll_permission_camera);


            ll_permission_camera.setVisibility(View.VISIBLE);

            final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
            // Touching outside does not close the dialog, so the user must press its done row.
            dialog.setCanceledOnTouchOutside(false);
            ll_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for the permissions and closes the explanation dialog. The gallery
                    // opens later from the permission callback.
                    getPhotoPermission();
                    dialog.dismiss();
                }
            });

            dialog.setView(view);
            dialog.show();
        }else{
            // 갤러리 열기
            onUploadProf();
        }
    }


    /**
     * Asks for storage read, storage write and camera together. The helper is kept in
     * mPermissionRequest so onRequestPermissionsResult can hand it the system's answer.
     */
    public void getPhotoPermission(){
        String[] permission_list = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };

        mPermissionRequest = new PermissonRequest(mActivity);
        mPermissionRequest.getPermission(permission_list, new PermissonRequest.Response() {
            @Override
            public void permissionResult(boolean isGranted) {
                // Besides isGranted, each of the three permissions is checked again, so the
                // gallery opens only when all three are granted.
                if (isGranted &&
                        ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    // Open gallery
                    onUploadProf();

                } else {
                    Toast.makeText(mActivity, mActivity.getString(R.string.cannot_get_auth), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        // The result is passed on to the helper built in getPhotoPermission, which reports back
        // through permissionResult. A screen made again while the system asked (e.g. rotated)
        // has no helper, so it asks again through getPhotoPermission.
        if (mPermissionRequest == null)
            getPhotoPermission();
        else
            mPermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }



    //=====================================================
    /**
     *  회원 정보 보완
     */
    private void saveMbrAddInfo(){
        // Prepare service and call object
        Interface.ModMbrService service = new NetworkClient<Interface.ModMbrService>().getJsonClient(Interface.ModMbrService.class, "https://arasoh.example/android/");
        // The birth text, for example "1999-03-05", is Base64-encoded before sending, the same as
        // the three text fields below.
        String birth = Encoder.base64Encode(mTvBirth.getText().toString());

        // Empty optional fields are still sent, as the Base64 form of an empty string. The member
        // id comes from the copy loaded in onCreate.
        Call<ResultData> call = service.setMbrAddInfo(mMemberData.getMbrsid(),
                birth,
                mLunar,
                mGender,
                Encoder.base64Encode(mEditEnName.getText().toString()),
                Encoder.base64Encode(mEditBcEmail.getText().toString()),
                Encoder.base64Encode(mEditEmpNum.getText().toString()));

        call.enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                ResultData resultData = response.body();
                // Only a body with result 1 counts as success. A null body or any other result
                // shows the failure toast and keeps the form open.
                if (resultData != null && resultData.getResult() == 1) {
                    Intent intent = new Intent(mActivity, JoinCmpnyActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(mActivity, mActivity.getString(R.string.changed_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    //==================================================================================================================================

    @Override
    public void onBackPressed() {
        // The first press shows a toast and opens a 2000 ms window. A second press inside that
        // window finishes the activity, and after it the window resets to false.
        if (!mExitAble) {
            Toast.makeText(this, getResources().getString(R.string.common_toast_exit), Toast.LENGTH_SHORT).show();
            mExitAble = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mExitAble = false;
                }
            }, 2000);
        }
        else {
            finish();
        }
    }
}
