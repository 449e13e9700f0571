/*
 * Lets the signed-in member edit their profile details and photo. onCreate fills the views from
 * the member record in SharedPrefData and keeps the lunar and gender choices in fields; mOnClick
 * then routes each tap to a toggle, the birth date picker, the photo flow or save. Save checks the
 * inputs in a fixed order, and modMbrInfo sends the encoded fields to the server; on result 1 it
 * writes them back to the stored record and finishes with RESULT_OK. Tapping the photo checks
 * permissions and opens the gallery. onActivityResult shows the cropped image and uploadMbrPhoto
 * uploads it, saving the returned photo URL in the stored record, from which modMbrInfo later
 * copies it.
 */
package com.norvofen.arasohEE.page_more;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

public class ModMbrInfoActivity extends BaseActivity {

    /**
     * Keeps a reference to this screen so the anonymous callbacks below can use it as a Context,
     * since `this` inside them is the callback object.
     */
    ModMbrInfoActivity mActivity = this;

    private ImageView mIvLunar, mIvMale, mIvFemale, mIvProfImg;
    private EditText mEditName, mEditEnName;
    private EditText mEditBcEmail, mEditEmpNum, mEditPhoneNum;
    private TextView mTvAuthor, mTvEmail, mTvBirth, mTvJoin;
    /**
     * mLunar is 1 when the lunar box is checked and 0 otherwise; mGender is 0 for male and 1 for
     * female. Both hold unsaved edits until modMbrInfo sends them.
     */
    private int mLunar, mGender;

    /**
     * Loaded once in onCreate. It is changed and written back to SharedPrefData only after a
     * successful save, so until then it still holds the stored values.
     */
    private MemberData mMemberData;
    private InputMethodManager mImm;

    /**
     * Captured when the screen is created and used as the picker's starting date when no usable
     * stored birth exists.
     */
    private Calendar currentDate = Calendar.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modmyinfo);

        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Must be read before the lunar and gender fields below are seeded from it.
        mMemberData = SharedPrefData.getMemberData();

        mLunar = mMemberData.getLunar();
        mGender = mMemberData.getGender();

        mIvProfImg = findViewById(R.id.iv_profimg);
        mIvLunar = findViewById(R.id.iv_lunar);
        mIvMale = findViewById(R.id.iv_gender_male);
        mIvFemale = findViewById(R.id.iv_gender_female);
        mTvAuthor = findViewById(R.id.tv_author);
        mTvEmail = findViewById(R.id.tv_email);
        mTvBirth = findViewById(R.id.tv_birth);
        mTvJoin = findViewById(R.id.tv_join);
        mEditName = findViewById(R.id.edit_name);
        mEditEnName = findViewById(R.id.edit_enname);
        mEditBcEmail = findViewById(R.id.edit_bcemail);
        mEditEmpNum = findViewById(R.id.edit_empnum);
        mEditPhoneNum = findViewById(R.id.edit_phonenum);

        // The member's author and notrc values and the stored logintype are used directly as
        // indexes into these resource arrays, so they must lie within each array's bounds.
        String[] arrAuthor = getResources().getStringArray(R.array.author);
        String[] arrNotrc = getResources().getStringArray(R.array.notrc);
        String[] arrLoginType = getResources().getStringArray(R.array.login_type);

        // A profile image path containing the default placeholder name is not loaded, so the
        // layout's own image stays in place.
        if(!mMemberData.getProfimg().contains("img_photo_default")) {
            Glide.with(mActivity).load(mMemberData.getProfimg())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mIvProfImg);
        }
        // Fills the two slots of the format string with the labels picked from the author and
        // notrc arrays.
        mTvAuthor.setText(String.format(getString(R.string.more_name_enname),
                arrAuthor[mMemberData.getAuthor()], arrNotrc[mMemberData.getNotrc()]));
        mTvEmail.setText(mMemberData.getEmail());
        mEditName.setText(mMemberData.getName());
        mEditEnName.setText(mMemberData.getEnname());
        mEditBcEmail.setText(mMemberData.getBcemail());
        mEditEmpNum.setText(mMemberData.getEmpnum());
        mEditPhoneNum.setText(mMemberData.getPhonenum());
        // Stored birth uses "-" separators and is shown with "." separators, e.g. "yyyy-05-03"
        // becomes "yyyy.05.03". Saving sends and stores it with "-" again.
        mTvBirth.setText(mMemberData.getBirth().replaceAll("-", "."));

        // 양력 음력 체크
        if (mLunar == 1)
            mIvLunar.setImageResource(R.drawable.ee_checkbox);
        else
            mIvLunar.setImageResource(R.drawable.icon_nonecheck);

        // 남녀 체크
        if (mGender == 0) {
            // A gender of 0 checks male; any other value checks female.
            mIvMale.setImageResource(R.drawable.ee_checkbox);
            mIvFemale.setImageResource(R.drawable.icon_nonecheck);
        } else {
            mIvMale.setImageResource(R.drawable.icon_nonecheck);
            mIvFemale.setImageResource(R.drawable.ee_checkbox);
        }

        Logs.Debug("LoginType =========> " + SharedPrefData.getInt("logintype"));
        // 회원가입 타입
        mTvJoin.setText(arrLoginType[SharedPrefData.getInt("logintype")]);
    }

    /**
     * Dispatches by the clicked view's id; ids not listed here do nothing.
     */
    public void mOnClick(View v) {

        switch (v.getId()) {

            case R.id.btn_save:
                // The checks run in order and the first failure shows its toast and stops the
                // save. For example, a one-letter name passes the empty check but fails the length
                // check. A blank phone number fails before the pattern check is reached.
                if(mEditName.getText().length() == 0) {
                    Toast.makeText(mActivity, R.string.user_name_hint, Toast.LENGTH_SHORT).show();
                }else if(mEditName.getText().length() < 2) {
                    Toast.makeText(mActivity, R.string.nickname_mustbe_morethat2, Toast.LENGTH_SHORT).show();
                }else if(!AppHelper.isNamePattern(mEditName.getText().toString())) {
                    Toast.makeText(mActivity, R.string.nickname_input_error, Toast.LENGTH_SHORT).show();
                }else if(mTvBirth.getText().length() == 0) {
                    Toast.makeText(mActivity, R.string.birth_hint, Toast.LENGTH_SHORT).show();
                }else if(mEditPhoneNum.getText().toString().equals("")) {
                    Toast.makeText(mActivity, R.string.login_input_phone_error1, Toast.LENGTH_SHORT).show();
                }else if(!AppHelper.isPhoneNum(mEditPhoneNum.getText().toString())) {
                    Toast.makeText(mActivity, R.string.login_input_phone_error2, Toast.LENGTH_SHORT).show();
                }else {
                    // The backup email is optional: an empty field skips the pattern check and
                    // saves directly, and only a non-empty value must match the email pattern.
                    if(mEditBcEmail.getText().length() > 0) {
                        if(!AppHelper.isEmailPattern(mEditBcEmail.getText().toString())) {
                            Toast.makeText(mActivity, R.string.login_input_email_error2, Toast.LENGTH_SHORT).show();
                        }else {
                            modMbrInfo();
                        }
                    }else {
                        modMbrInfo();
                    }
                }
                break;

            case R.id.ll_gender_male: // 남성
                // Hides the keyboard and clears focus from the text editors so the gender choice
                // isn't hidden behind the keyboard.
                clearEditFocus();
                mGender = 0;
                mIvMale.setImageResource(R.drawable.ee_checkbox);
                mIvFemale.setImageResource(R.drawable.icon_nonecheck);
                break;

            case R.id.ll_gender_female: // 여성
                clearEditFocus();
                mGender = 1;
                mIvMale.setImageResource(R.drawable.icon_nonecheck);
                mIvFemale.setImageResource(R.drawable.ee_checkbox);
                break;

            case R.id.ll_lunar: // 양력음력
                // Flips between 0 and 1; any stored value other than 0 is treated as checked and
                // flips to 0.
                if(mLunar == 0) {
                    mIvLunar.setImageResource(R.drawable.ee_checkbox);
                    mLunar = 1;
                }else {
                    mIvLunar.setImageResource(R.drawable.icon_nonecheck);
                    mLunar = 0;
                }
                break;

            case R.id.tv_birth: // 생년월일
                // A null birth, or one shorter than 10 characters, opens the picker at the
                // screen's creation date. The picker always starts from the stored birth, not from
                // a date picked earlier on this screen but not yet saved.
                if (mMemberData.getBirth() != null) {
                    if (mMemberData.getBirth().length() >= 10) {
                        // Birth is read by fixed positions (year 0-4, month 5-7, day 8-10) of the
                        // stored "-" form.
                        // Month is made 0-based for DatePicker, so "yyyy-05-03" opens at month
                        // index 4, day 3.
                        int year = Integer.parseInt(mMemberData.getBirth().substring(0, 4));
                        // Subtracting 1 turns the stored 1-based month into the 0-based month that
                        // showDatePickerDialog passes to DatePickerDialog.
                        int month = Integer.parseInt(mMemberData.getBirth().substring(5, 7)) - 1;
                        int day = Integer.parseInt(mMemberData.getBirth().substring(8, 10));
                        showDatePickerDialog(year, month, day);
                    } else {
                        showDatePickerDialog(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DATE));
                    }
                } else {
                    showDatePickerDialog(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DATE));
                }
                break;

            case R.id.rl_back: // go back
                // Leaves without saving; field edits, lunar and gender changes are discarded,
                // while a photo already uploaded stays in the stored record.
                finish();
                break;

            case R.id.iv_profimg: // select Photo
                onPhotoPermissionDialog();
                break;
        }
    }

    /**
     * 회원정보 수정
     */
    private void modMbrInfo() {

        // A new JSON client for the member service is built for each call, using a fixed base URL.
        Interface.ModMbrService service = new NetworkClient<Interface.ModMbrService>().getJsonClient(Interface.ModMbrService.class,
                "https://app.example/android/");

        // The argument order must match the service method. The name is URL-encoded and then
        // Base64-encoded. The English name, backup email and employee number are only URL-encoded.
        // Birth is turned back into the "-" form and Base64-encoded, and the phone number is
        // Base64-encoded. Lunar and gender go as plain ints.
        service.modMbrInfo(mMemberData.getMbrsid(), Encoder.base64Encode(Encoder.urlEncode(mEditName.getText().toString())),
                Encoder.urlEncode(mEditEnName.getText().toString()), Encoder.urlEncode(mEditBcEmail.getText().toString()),
                Encoder.urlEncode(mEditEmpNum.getText().toString()),
                Encoder.base64Encode(mTvBirth.getText().toString().replace(".", "-")), mLunar, mGender,
                Encoder.base64Encode(mEditPhoneNum.getText().toString()))
                .enqueue(new Callback<ResultData>() {
                    @Override
                    public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                        // A null body is sent to onFailure, so the user sees the same
                        // network-failure toast as for a failed call.
                        if (response.body() == null) {
                            onFailure(call, new Throwable(response.toString()));
                            return;
                        }
                        // A result of 1 means the change was accepted. Any other value shows the
                        // changed-failed toast and keeps the screen open with the edits intact.
                        if(response.body().getResult() == 1) {
                            // Stores the same values that were sent, but unencoded, so the local
                            // record matches what the server accepted.
                            mMemberData.setName(mEditName.getText().toString());
                            mMemberData.setEnname(mEditEnName.getText().toString());
                            mMemberData.setBcemail(mEditBcEmail.getText().toString());
                            mMemberData.setEmpnum(mEditEmpNum.getText().toString());
                            mMemberData.setBirth(mTvBirth.getText().toString().replace(".", "-"));
                            mMemberData.setLunar(mLunar);
                            mMemberData.setGender(mGender);
                            // Takes the photo URL from the stored record, where uploadMbrPhoto
                            // writes it, rather than from mMemberData, which still holds the value
                            // read in onCreate.
                            mMemberData.setProfimg(SharedPrefData.getMemberData().getProfimg());
                            mMemberData.setPhonenum(mEditPhoneNum.getText().toString());

                            // Persisted before finishing, so the screen that receives RESULT_OK
                            // can read the new values from SharedPrefData.
                            SharedPrefData.setMemberData(mMemberData);

                            setResult(Activity.RESULT_OK);
                            finish();

                        }else {
                            Toast.makeText(mActivity, mActivity.getString(R.string.changed_failed), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultData> call, Throwable t) {
                        // Shown for transport errors and for null bodies forwarded from
                        // onResponse.
                        Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
                    }
                });

    }

    // 포커스 해제
    private void clearEditFocus() {
        // Hides the keyboard for, and clears focus from, the name, English name, backup email and
        // employee number editors, and only when all four views have been found.
        if(mEditName != null && mEditEnName != null && mEditBcEmail != null && mEditEmpNum != null) {
            mImm.hideSoftInputFromWindow(mEditName.getWindowToken(), 0);
            mImm.hideSoftInputFromWindow(mEditEnName.getWindowToken(), 0);
            mImm.hideSoftInputFromWindow(mEditBcEmail.getWindowToken(), 0);
            mImm.hideSoftInputFromWindow(mEditEmpNum.getWindowToken(), 0);

            mEditName.clearFocus();
            mEditEnName.clearFocus();
            mEditBcEmail.clearFocus();
            mEditEmpNum.clearFocus();
        }
    }

    // 생년월일
    private void showDatePickerDialog(int year, int month, int date) {
        // Expects a 0-based month, as DatePickerDialog does. The Holo spinner style and the
        // transparent window background set the picker's look.
        DatePickerDialog dialog = new DatePickerDialog(mActivity, android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year, int monthOfYear, int dayOfMonth) {
                        // The picker reports months 0-based, so 1 is added and month and day are
                        // padded to two digits. For example, monthOfYear 2 and day 7 become "03"
                        // and "07", giving "yyyy.03.07" in the "." display form that save converts
                        // back.
                        monthOfYear += 1;
                        String Month = Integer.toString(monthOfYear);
                        String Day = Integer.toString(dayOfMonth);
                        if (monthOfYear < 10) Month = "0" + Month;
                        if (dayOfMonth < 10) Day = "0" + Day;
                        mTvBirth.setText(year + "." + Month + "." + Day);
                        Logs.Debug(year + "년 " + Month + "월 " + Day + "일");
                    }
                }, year, month, date);

        // Hides the calendar view so only the spinner fields are shown.
        dialog.getDatePicker().setCalendarViewShown(false); // remove calendar
        // background color
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // can't select a future day
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        // show the dialog
        dialog.show();
    }


    /////////////////////////////////////////////////////////////////////////////////
    ////////////////////          프로필 수정 시작
    ////////////////////////////////////////////////////////////////////////////////
    int ACT_PROFILE_IMG  = 1;

    /**
     * Opens the gallery with request code ACT_PROFILE_IMG, which onActivityResult matches to
     * handle the chosen image.
     */
    private void onUploadProf() {

        InsGallery.openGalleryImage(mActivity,
                GlideEngine.createGlideEngine(),
                GlideCacheEngine.createCacheEngine(),
                null,
                ACT_PROFILE_IMG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only the gallery request is handled. Each selected item is shown and uploaded in turn;
        // with several items, each load targets the same view, so the last one loaded is what
        // stays visible.
        if (requestCode == ACT_PROFILE_IMG) {

            List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
            for (LocalMedia media : images) {
                // Debug logging of the selection's compression, crop, original and cover paths,
                // plus its size and MIME type.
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
                //////////////////////////////////////////////////////////////////////////////////////
                // 프로필 이미지 표시
                Glide.with(mActivity).load(media.getCutPath())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mIvProfImg);
                //////////////////////////////////////////////////////////////////////////////////////
                // 이미지 업로딩
                uploadMbrPhoto(media);
            }
        }
    }

    /**
     * 사용자가 선택한 프로필 이미지 업로딩
     */
    private void uploadMbrPhoto(LocalMedia media) {

        // mProgress is shown before the request, and each callback below dismisses it.
        mProgress.show();

        Interface.ModMbrService service = new NetworkClient<Interface.ModMbrService>().getJsonClient(Interface.ModMbrService.class,
                "https://app.example/android/");

        // The upload uses the cropped file, the same path that was just shown in the profile view.
        File file = new File(media.getCutPath());
        RequestBody photo = RequestBody.create(MediaType.parse("image/*"), file);
        // The image is sent as a multipart part named "FILE" under the file's own name, and the
        // member id from the stored record goes as a second part.
        MultipartBody.Part photoPart = MultipartBody.Part.createFormData("FILE", file.getName(), photo);
        RequestBody mbrsid = RequestBody.create(MediaType.parse("MBRSID"), String.valueOf(SharedPrefData.getMemberData().getMbrsid()));

        service.uploadMbrPhoto(photoPart, mbrsid).enqueue(new Callback<ResultPhotoData>() {
            @Override
            public void onResponse(Call<ResultPhotoData> call, Response<ResultPhotoData> response) { // 사용자 포토사진 업로드 성공
                // A null body goes to onFailure, which dismisses the progress and shows the error
                // toast.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                ResultPhotoData photoData = response.body();
                // Only a non-null photo URL is written to the stored record, not to mMemberData.
                // Either way, the locally cropped image stays in the view.
                if (photoData.getPhotourl() != null) {
                    MemberData memberData = SharedPrefData.getMemberData();
                    memberData.setProfimg(photoData.getPhotourl());
                    SharedPrefData.setMemberData(memberData);
                }

                // Dismissed on every non-null response, whether or not a photo URL came back.
                mProgress.dismiss();
            }

            @Override
            public void onFailure(Call<ResultPhotoData> call, Throwable t) {
                // Dismisses the progress first so the screen isn't left blocked, then shows the
                // error toast and logs the failure.
                mProgress.dismiss();
                t.printStackTrace();
                Toast.makeText(mActivity, "네트워크 서버에서 에러발생.", Toast.LENGTH_SHORT).show();
                Logs.Debug("파일업로드 실패");
            }
        });
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////   안드로이드 갤러리, 카메라 권한요청 ////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    PermissonRequest mPermissionRequest;

    /**
     * 카메라, 저장소 권한이 없으면 권한 안내창을 호출한다.
     */
    private void onPhotoPermissionDialog() {
        // Reads the current grant state of camera, read-storage and write-storage.
        int cameraCheck = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA);
        int readExternalStorageCheck = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeExternalStorageCheck = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // On API 23 and above, the explanation dialog appears when both storage permissions are
        // denied or the camera is denied; if only one storage permission is denied, the gallery
        // opens directly. Below API 23 the gallery always opens directly.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && readExternalStorageCheck == PackageManager.PERMISSION_DENIED && writeExternalStorageCheck == PackageManager.PERMISSION_DENIED)
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && cameraCheck == PackageManager.PERMISSION_DENIED)) {
            // The explanation dialog makes the camera entry visible, and touches outside the
            // dialog don't dismiss it.
            View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_permission, null);
            LinearLayout mLlClose = view.findViewById(R.id.ll_done);
            // 목록 표시
            LinearLayout mLlCamera = view.findViewById(R.id.ll_permission_camera);
            mLlCamera.setVisibility(View.VISIBLE);

            final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
            dialog.setCanceledOnTouchOutside(false);
            // The done button starts the permission request before dismissing the dialog, so its
            // result arrives after the dialog is gone.
            mLlClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 권한 요청
                    getPhotoPermission();
                    dialog.dismiss();
                }
            });

            dialog.setView(view);
            dialog.show();

        } else {
            onUploadProf();
        }
    }

    /**
     * 안드로이드 API 권한요청 관련 - 사진촬영, 갤러리 접근시 필요
     */
    public void getPhotoPermission() {
        // All three permissions are requested together through PermissonRequest, which reports one
        // combined result to the callback.
        String permissions[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // Kept in a field so onRequestPermissionsResult can forward the system's answer to this
        // same instance.
        mPermissionRequest = new PermissonRequest(mActivity);
        mPermissionRequest.getPermission(permissions, new PermissonRequest.Response() {
            @Override
            public void permissionResult(boolean result) {
                // Besides the combined result, each of the three permissions is checked again. The
                // gallery opens only when all are granted; otherwise the cannot-get-auth toast is
                // shown.
                if (result && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    onUploadProf();
                } else {
                    Toast.makeText(mActivity, mActivity.getString(R.string.cannot_get_auth), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // 권한설정 확인
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the system's permission answer to the PermissonRequest created in
        // getPhotoPermission, which then calls its permissionResult callback.
        mPermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
