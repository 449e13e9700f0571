/*
 * Serves as the settings hub: mOnClick routes each row tap to another screen, a confirmation
 * dialog or a local action. The change-password row is shown only for one login type read from
 * shared preferences. Logout and account withdrawal both ask for confirmation first, and
 * withdrawal logs out only when the server reports success. checkVersion compares the installed
 * version name with the version stored in member data, one dot-separated part at a time as
 * numbers, and shows either an update prompt or a plain version notice.
 */
package com.norvofen.arasohEE.page_more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norvofen.arasohEE.BaseActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.ResultData;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.util.AppHelper;
import com.norvofen.arasohEE.util.Logs;
import com.norvofen.arasohEE.util.NetworkClient;
import com.norvofen.arasohEE.util.SHA1Password;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingActivity extends BaseActivity {

    /**
     * Context for the dialogs and toasts created inside listener and callback objects.
     */
    SettingActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        mActivity = this;

        RelativeLayout mRlModPassword = findViewById(R.id.rl_modpassword);

        // 로그인 유형에 따라 비번 변경 가능 유무 적용
        if (SharedPrefData.getInt("logintype") == 1) {
            mRlModPassword.setVisibility(View.VISIBLE);
        } else {
            mRlModPassword.setVisibility(View.GONE);
        }

    }

    public void mOnClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_setpush:
                startActivity(new Intent(mActivity, SetPushActivity.class));
                break;
            case R.id.rl_modpassword:
                startActivity(new Intent(mActivity, ModPasswordActivity.class));
                break;
            case R.id.rl_version:
                checkVersion();
                break;
            case R.id.rl_contactus:
                startActivity(new Intent(mActivity, ContactUsActivity.class));
                break;
            case R.id.rl_logout:
                // The negative button has no listener, so cancel just closes the dialog and
                // nothing else happens.
                new AlertDialog.Builder(mActivity)
                        .setMessage(R.string.logout_message)
                        .setPositiveButton(R.string.common_dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppHelper.logOut(mActivity);
                            }
                        })
                        .setNegativeButton(R.string.common_dialog_cancel, null)
                        .show();
                break;
            case R.id.rl_secede:
                new AlertDialog.Builder(mActivity)
                        .setMessage(R.string.secede_message)
                        .setPositiveButton(R.string.secede, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                secedeMbr();
                            }
                        })
                        .setNegativeButton(R.string.common_dialog_cancel, null)
                        .show();
                break;
        }
    }


    private void secedeMbr() {
        NetworkClient<Interface.ModMbrService> client = new NetworkClient<>();
        Interface.ModMbrService service = client.getJsonClient(Interface.ModMbrService.class, "https://app-server.example/android/");
        // The second argument is the member id itself, turned into a string and passed through
        // SHA1PasswordEncoding.
        service.secedeMbr(
                SharedPrefData.getMemberData().getMbrsid(),
                SHA1Password.SHA1PasswordEncoding(String.valueOf(SharedPrefData.getMemberData().getMbrsid()))).enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                // A response without a body is handled as a network failure.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                ResultData data = response.body();
                // Only 1 counts as success and leads to logout. -2 and -3 have their own messages,
                // and every other code gets the generic failure message.
                switch (data.getResult()) {
                    case 1:
                        Toast.makeText(mActivity, getString(R.string.secede_success), Toast.LENGTH_SHORT).show();
                        AppHelper.logOut(mActivity);
                        break;
                    case -2:
                        Toast.makeText(mActivity, getString(R.string.secede_failure1), Toast.LENGTH_SHORT).show();
                        break;
                    case -3:
                        Toast.makeText(mActivity, getString(R.string.secede_failure2), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(mActivity, getString(R.string.secede_failure), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 버전 체크 후 최신 버전이면 버전 정보만 보여주고 업데이트가 필요하면 업데이트 안내를 띄움
     */
    private void checkVersion() {
        // When member data has no current-version value this is null, and the comparison is
        // skipped in favour of the up-to-date notice.
        String storeVer = SharedPrefData.getMemberData().getCurver();

        String deviceVer = "";
        // If the package lookup fails, deviceVer stays empty and only the stack trace is printed.
        try {
            deviceVer = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String noUpdateMessage = mActivity.getResources().getString(R.string.no_need_update);

        Logs.Debug("store_Version: " + storeVer);
        Logs.Debug("device_Version: " + deviceVer);

        if (storeVer == null) {
            //현재 최신 버전입니다.
            showVershonInfo("Ver. " + deviceVer + noUpdateMessage);
        } else {
            String needUpdateMessage = mActivity.getResources().getString(R.string.need_update);
            //최신 버전이 아니면 마켓 이동 여부를 묻는 대화상자를 띄움
            // 자리마다 숫자로 비교 (1.10 > 1.9.9)
            String[] device = deviceVer.split("\\."), store = storeVer.split("\\.");
            int cmp = 0;
            // The loop stops at the first unequal part. For "1.9.9" against "1.10", part 0
            // compares 1 with 1, then part 1 compares 9 with 10, so cmp turns negative. For "2.0"
            // against "2.0.1", the third part compares 0 with 1, which is also negative.
            for (int i = 0; cmp == 0 && i < Math.max(device.length, store.length); i++)
                cmp = Integer.compare(i < device.length ? Integer.parseInt(device[i]) : 0, i < store.length ? Integer.parseInt(store[i]) : 0);
            // Only a device version older than the stored one prompts an update; equal or newer
            // versions get the no-update notice.
            if (cmp < 0) {
                needUpdateDialog("Ver. " + deviceVer + needUpdateMessage);
            } else {
                //현재 최신 버전입니다.
                showVershonInfo("Ver. " + deviceVer + noUpdateMessage);
            }
        }
    }

    private void needUpdateDialog(String msg) {
        new AlertDialog.Builder(mActivity)
                .setMessage(msg)
                .setPositiveButton(R.string.common_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK hands off to AppHelper.goToMarket, and cancel only dismisses the
                        // dialog.
                        AppHelper.goToMarket(mActivity);
                    }
                })
                .setNegativeButton(R.string.common_dialog_cancel, null)
                .show();
    }

    /**
     * Has a single OK button with no listener, so the dialog simply closes.
     */
    private void showVershonInfo(String msg) {
        new AlertDialog.Builder(mActivity)
                .setMessage(msg)
                .setPositiveButton(R.string.common_dialog_ok, null)
                .show();
    }
}
