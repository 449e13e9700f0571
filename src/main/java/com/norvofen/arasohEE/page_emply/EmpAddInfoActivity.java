/*
 * Collects a worker's extra details (a position text, a join date and optionally a new profile
 * photo) and saves them to the server. Picking a date sets mJoinDt and mStdMin together. The
 * register button refuses to send until mJoinDt is non-empty; then setEmpAddInfo posts the data,
 * copies the position and mStdMin into SharedPrefData and finishes with RESULT_OK. Tapping the
 * photo first checks camera and storage permissions, asking through PermissonRequest when needed,
 * then opens the gallery. onActivityResult shows each picked cropped image, uploads it at once and
 * stores the returned URL in the cached member data.
 */
package com.norvofen.arasohEE.page_emply;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.norvofen.arasohEE.model.MainData;
import com.norvofen.arasohEE.model.MemberData;
import com.norvofen.arasohEE.model.ResultData;
import com.norvofen.arasohEE.model.ResultPhotoData;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.util.CalcAnual;
import com.norvofen.arasohEE.util.Encoder;
import com.norvofen.arasohEE.util.Logs;
import com.norvofen.arasohEE.util.NetworkClient;
import com.norvofen.arasohEE.util.PermissonRequest;

import java.io.File;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//근로자 추가 정보
public class EmpAddInfoActivity extends BaseActivity {

    /**
     * Refers to this activity so anonymous listeners and callbacks can use it as Context.
     */
    EmpAddInfoActivity mActivity = this;

    /**
     * Stays null until getPhotoPermission runs; onRequestPermissionsResult checks that null to
     * decide whether to forward the result or ask again.
     */
    PermissonRequest mPermissionRequest;
    private MemberData mMemberData;
    private ImageView mIvProfImg;
    private TextView mTvName, mTvJoinDt, mTvInputJoinDt, mTvCalcAnual, mTvSpot;
    /**
     * Join date in year-MM-dd form, empty until a date is picked; that empty string is what blocks
     * registration in mOnClick.
     */
    private String mJoinDt;

    /**
     * Request code passed to the gallery and matched again in onActivityResult.
     */
    int ACT_PROFILE_IMG = 1;   //프로필사진 업로드

    private EditText mEditSpot;
    /**
     * Set only in onDateSet, as the day count from CalcAnual times 8 hours times 60 minutes; a
     * count of 15 gives 15 * 8 * 60 = 7200.
     */
    private int mStdMin; //연차 생성을 위한 계산 근무시간.

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empaddinfo);

        // Read once here for the photo, name and empsid; the save and upload callbacks reread
        // SharedPrefData instead of reusing this copy.
        mMemberData = SharedPrefData.getMemberData();
        mJoinDt = "";

        mIvProfImg = findViewById(R.id.iv_profimg);
        mTvName = findViewById(R.id.tv_name);
        mTvJoinDt = findViewById(R.id.tv_joindt);
        mTvInputJoinDt = findViewById(R.id.tv_input_joindt);
        mTvCalcAnual = findViewById(R.id.tv_calc_anual);
        mTvSpot = findViewById(R.id.tv_spot);
        mEditSpot = findViewById(R.id.edit_spot);

        // A URL containing img_photo_default means there is no custom photo, so the layout's
        // default image stays; any other value is loaded circle-cropped.
        if (!mMemberData.getProfimg().contains("img_photo_default")) {
            //프로필 사진이 있을 경우
            Glide.with(mActivity).load(mMemberData.getProfimg()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mIvProfImg);
        }
        mTvName.setText(String.format(getString(R.string.addinfo_name), mMemberData.getName()));
        // Plain text with keyboard suggestions turned off for the position field.
        mEditSpot.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        mEditSpot.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Reveals the label on first focus; nothing hides it again when focus leaves.
                if (hasFocus) {
                    mTvSpot.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //뒤로가기 처리
    @Override
    public void onBackPressed() {
        // Double-press exit: the first press shows a toast and sets mExitAble for 2000 ms. A
        // second press inside that window finishes both staticMainActivity and this screen, and a
        // press after the reset counts as a first press again.
        if (!mExitAble) {
            //한번 누른경우 토스트 메세지 출력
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
            staticMainActivity.finish();
            finish();
        }
    }


    /**
     * Click handler for the photo, join-date label and register button; other ids fall through and
     * do nothing.
     */
    public void mOnClick(View v){
        switch (v.getId()) {
            case R.id.iv_profimg:
                onPhotoPermissionDialog();
                break;
            case R.id.tv_input_joindt: //입사일 입력
                // The date label is shown before the picker opens, so it stays visible even if the
                // picker is cancelled.
                mTvJoinDt.setVisibility(View.VISIBLE);
                showDatePickerDialog();
                break;
            case R.id.btn_emp_addinfo:  //등록하기
                Logs.Debug("mJoinDt : " + mJoinDt);
                // mJoinDt is filled only in onDateSet, which sets mStdMin in the same step, so
                // passing this check also means mStdMin has been computed.
                if (mJoinDt.equals("")) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.joindt_hint), Toast.LENGTH_SHORT).show();
                } else {
                    setEmpAddInfo();
                }
                break;
        }
    }

    //근로자 추가정보 저장
    private void setEmpAddInfo() {
        // A new JSON client is built for every save.
        Interface.MainService mainService = new NetworkClient<Interface.MainService>().getJsonClient(Interface.MainService.class, "https://api.example/android/");
        // Sends the empsid, the URL-encoded position text and the URL-encoded join date, with two
        // literal zeros as the last arguments.
        Call<ResultData> callResponse = mainService.setEmpAddInfo(mMemberData.getEmpsid(), Encoder.urlEncode(mEditSpot.getText().toString()), Encoder.urlEncode(mJoinDt), 0, 0);

        callResponse.enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                Logs.Debug("set_emp_addinfo.jsp ==> " + response.toString());

                // A missing body, as Retrofit gives for a non-2xx response, is routed to onFailure
                // so the user sees the same network toast either way.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                ResultData resultData = response.body();
                Logs.Debug("resultData ==> " + resultData.getResult());

                //서버 저장 성공
                if (resultData.getResult() == 1) {
                    //저장된 데이터 업데이트
                    MemberData memberData = SharedPrefData.getMemberData();
                    // The position is read from the field again at response time, so the cache
                    // gets whatever the field holds when the server answers.
                    memberData.setSpot(mEditSpot.getText().toString());
                    SharedPrefData.setMemberData(memberData);

                    // mStdMin is stored as the anual value of the cached main data.
                    MainData mainData = SharedPrefData.getMainData();
                    mainData.setAnual(mStdMin);
                    SharedPrefData.setMainData(mainData);

                    //결과값 전달하면서 종료
                    setResult(RESULT_OK);
                    // Only a result of exactly 1 closes the screen with RESULT_OK; any other value
                    // keeps it open and shows a toast.
                    finish();
                }
                //저장 실패
                else {
                    Toast.makeText(mActivity, mActivity.getString(R.string.changed_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    //프로필 사진 선택
    private void onUploadProf() {
        // Opens the gallery with Glide-based image and cache engines; the pick comes back through
        // onActivityResult under ACT_PROFILE_IMG.
        InsGallery.openGalleryImage(mActivity, GlideEngine.createGlideEngine(), GlideCacheEngine.createCacheEngine(), null, ACT_PROFILE_IMG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code is checked. Each selected item is shown and then uploaded in turn,
        // so several picks start several uploads and the last one loaded stays in the view.
        if(requestCode == ACT_PROFILE_IMG){
            for (LocalMedia media : PictureSelector.obtainMultipleResult(data)) {
                Logs.Debug("압축여부:" + media.isCompressed());
                Logs.Debug("압축:" + media.getCompressPath());
                Logs.Debug("원본:" + media.getPath());
                Logs.Debug("크롭여부:" + media.isCut());
                Logs.Debug("크롭이미지:" + media.getCutPath());
                Logs.Debug("원본이미지여부:" + media.isOriginal());
                Logs.Debug("원래경로:" + media.getOriginalPath());
                Logs.Debug("Android Q 고유경로:" + media.getAndroidQToPath());
                Logs.Debug("크기: " + media.getSize());
                // 커버(썸네일)경로
                Logs.Debug("커버(썸네일)경로: " + media.getCoverPath());
                // MimeType
                Logs.Debug("MimeType: " + media.getMimeType());

                // The cropped file is shown before the upload result is known, so the view can
                // differ from the stored profile if the upload fails.
                Glide.with(mActivity).load(media.getCutPath()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mIvProfImg);
                uploadMbrPhoto(media);
            }
        }
    }

    //프로필 사진 업로드
    private void uploadMbrPhoto(LocalMedia media) {

        // The progress dialog is dismissed in both callbacks, and the null-body path also reaches
        // it through onFailure.
        mProgress.show();
        Interface.ModMbrService modMbrService = new NetworkClient<Interface.ModMbrService>().getJsonClient(Interface.ModMbrService.class, "https://api.example/android/");

        // The cropped file is uploaded, not the original path.
        File file = new File(media.getCutPath());
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        // The multipart part is named FILE and carries the file under its own file name.
        MultipartBody.Part fileUpload = MultipartBody.Part.createFormData("FILE", file.getName(), requestFile);
        // The member id goes as a separate text part, read fresh from SharedPrefData.
        RequestBody membersid = RequestBody.create(MediaType.parse("MBRSID"), String.valueOf(SharedPrefData.getMemberData().getMbrsid()));

        Call<ResultPhotoData> callResponse = modMbrService.uploadMbrPhoto(fileUpload, membersid);

        callResponse.enqueue(new Callback<ResultPhotoData>() {
            @Override
            public void onResponse(Call<ResultPhotoData> call, Response<ResultPhotoData> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                ResultPhotoData photoData = response.body();

                // The cached profile URL changes only when the server returns a photo URL;
                // otherwise the stored value stays as it was while the new image remains on
                // screen.
                if(photoData.getPhotourl() != null){
                    //저장된 데이터 업데이트
                    MemberData data = SharedPrefData.getMemberData();
                    data.setProfimg(photoData.getPhotourl());
                    SharedPrefData.setMemberData(data);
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

    //프로필 사진추가할 때 권한 체크
    private void onPhotoPermissionDialog() {
        // 카메라 권한 체크
        int cameraPermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA);
        int readExternalStoragePermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeExternalStoragePermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // From API 23 on, the explainer dialog appears when the camera is denied or when both
        // storage permissions are denied. If only one storage permission is denied and the camera
        // is granted, the gallery opens directly. Below API 23 the gallery always opens.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && readExternalStoragePermission == PackageManager.PERMISSION_DENIED && writeExternalStoragePermission == PackageManager.PERMISSION_DENIED) ||
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && cameraPermission == PackageManager.PERMISSION_DENIED)) { //권한이 없는 경우

            // Inflates the permission explainer and makes its camera row visible.
            View dialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_permission, null);

            LinearLayout llOk = dialogView.findViewById(R.id.ll_done);

            LinearLayout llCamera = dialogView.findViewById(R.id.ll_permission_camera);
            llCamera.setVisibility(View.VISIBLE);

            final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
            // Touches outside the dialog are ignored, so the user continues through the done row,
            // which starts the request and closes the dialog.
            dialog.setCanceledOnTouchOutside(false);

            llOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPhotoPermission();
                    dialog.dismiss();
                }
            });

            dialog.setView(dialogView);
            dialog.show();

        } else {
            onUploadProf();
        }
    }

    //카메라, 저장소 권한요청
    public void getPhotoPermission() {
        // Storage read, storage write and camera are requested together in one call.
        String[] permission = new String[] {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };

        // Created here; onRequestPermissionsResult calls this method when it has not run on this screen.
        mPermissionRequest = new PermissonRequest(mActivity);
        mPermissionRequest.getPermission(permission, new PermissonRequest.Response() {
            // The gallery opens only when the helper reports success and a recheck finds all three
            // permissions granted; any single denial shows the no-permission toast.
            @Override
            public void permissionResult(boolean result) {

                // 권한 요청을 했으며 카메라, 사진 접근권한이 허용된 경우
                if (result && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    onUploadProf();

                } else {
                    Toast.makeText(mActivity, mActivity.getString(R.string.cannot_get_auth), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //권한요청 결과 전달
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system result so the PermissonRequest callback above can fire. A screen
        // made again while the system asked (e.g. rotated) has no helper, so it asks again.
        if (mPermissionRequest == null)
            getPhotoPermission();
        else
            mPermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Opens a spinner-style date dialog that starts at today and is capped at the current time, so
     * no future join date can be picked.
     */
    private void showDatePickerDialog() {
        Calendar calendar = Calendar.getInstance();

        DatePickerDialog datePicker = new DatePickerDialog(mActivity, android.R.style.Theme_Holo_Light_Dialog_MinWidth,  new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are zero-based, so index 2 becomes 3 and is padded to 03, and
                // day 5 is padded to 05, giving a string of the form year-03-05.
                month += 1;

                String mm = Integer.toString(month);
                if (month < 10) mm = "0" + mm;

                String dd = Integer.toString(day);
                if (day < 10) dd = "0" + dd;

                // mJoinDt is the value sent to the server; the Korean-formatted text below is only
                // for display.
                mJoinDt = year + "-" + mm + "-" + dd;
                mTvInputJoinDt.setText(year + "년 " + mm + "월 " + dd + "일");
                mTvInputJoinDt.setTextColor(getResources().getColor(R.color.black));

                //연차 생성을 위한 계산 근무시간.
                mStdMin = CalcAnual.getAnualDay(mJoinDt) * 8 * 60;
                // CalcAnual.getAnualDay is called a second time with the same string to get the
                // displayed count.
                mTvCalcAnual.setText(String.valueOf(CalcAnual.getAnualDay(mJoinDt)));
                mTvCalcAnual.setTextColor(getResources().getColor(R.color.black));

                Logs.Debug(year + "년 " + mm + "월 " + dd + "일");

            }}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // Hides the calendar view so only the spinners show.
        datePicker.getDatePicker().setCalendarViewShown(false);
        datePicker.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePicker.show();

    }


}
