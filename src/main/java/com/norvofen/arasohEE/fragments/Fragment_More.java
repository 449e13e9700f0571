/*
 * Shows a screen with the stored member's profile (photo, name, position, team), a set of rows
 * that each open another activity, and a banner pager filled by a network request. onCreateView
 * binds the views, fills the profile from SharedPrefData, and either hides the banner area or
 * starts the banner fetch plus a background timer. Every six seconds the timer posts to a
 * main-thread Handler, which advances the pager. The fetch callback, AdAdapter and Handler all
 * share the list mBannerSet. onDestroyView interrupts the timer, and returning from the
 * profile-edit activity re-reads the member data and redraws the profile.
 */
package com.norvofen.arasohEE.fragments;

import static android.content.ContentValues.TAG;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.kakao.plusfriend.PlusFriendService;
import com.kakao.util.exception.KakaoException;
import com.norvofen.arasohEE.MainActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.customwidget.ViewPagerCustom;
import com.norvofen.arasohEE.model.Banner;
import com.norvofen.arasohEE.model.BannerData;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.MemberData;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.page_more.AnualDdctnActivity;
import com.norvofen.arasohEE.page_more.CmpHolidayListActivity;
import com.norvofen.arasohEE.page_more.HomeCmtAreaActivity;
import com.norvofen.arasohEE.page_more.ModMbrInfoActivity;
import com.norvofen.arasohEE.page_more.SettingActivity;
import com.norvofen.arasohEE.page_more.WorkHistoryActivity;
import com.norvofen.arasohEE.util.AppHelper;
import com.norvofen.arasohEE.util.Logs;
import com.norvofen.arasohEE.util.NetworkClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_More extends BaseFragment {
    /**
     * Set in onCreate by casting the host activity, so hosting this fragment in any other activity
     * type throws ClassCastException there.
     */
    MainActivity mActivity;
    private View mView;
    private MemberData mMemberData;
    private ImageView mIvProfImg;
    private TextView mTvName;
    private TextView mTvSpot;
    private TextView mTvTemName;
    private LinearLayout mLlProfImg;
    private LinearLayout mLlWork;
    private LinearLayout mLlHoliDay;
    private LinearLayout mLlAnual;
    private LinearLayout mLlSetting;
    private LinearLayout mLlHomeCmt;

    /**
     * Request code passed to startActivityForResult for the profile-edit screen; onActivityResult
     * matches it to know it must reload the profile.
     */
    final int ACT_MODMYINFO_RESUTL = 1;

    /**
     * Inflated once per view in onCreateView and reused by every noDialog call, so its title and
     * message texts are set only once.
     */
    View dialogView;
    Button mBtnDone;
    TextView mTvTitle, mTvMsg;


    //광고
    private ViewPagerCustom mAdViewPager;
    private AdAdapter mAdAdapter;
    private LinearLayout mLlBanner;
    /**
     * Page the pager is on; both user swipes (onPageSelected) and the auto-scroll Handler write
     * it, so the timer continues from wherever the user left off.
     */
    private int mAdViewPagerIndex = 0;
    /**
     * Shared source for AdAdapter.getCount, the banner click links and the auto-scroll
     * wrap-around; only getBannerData fills it.
     */
    private ArrayList<Banner> mBannerSet = new ArrayList<>();


    private LinearLayout mLlNoBanner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored before onCreateView runs, which uses it for inflaters, the adapter and every
        // Intent.
        mActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_more, null);

        //홈화면 동료설정 알림메세지
        dialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_nothomecmt, null);
        mTvTitle = dialogView.findViewById(R.id.tv_title);
        mTvMsg = dialogView.findViewById(R.id.tv_msg);
        mBtnDone = dialogView.findViewById(R.id.btn_done);

        mTvTitle.setText(R.string.dialog_homecmtarea_title);
        mTvMsg.setText(R.string.dialog_homecmtarea_msg);

        //멤버정보
        mMemberData = SharedPrefData.getMemberData();

        mIvProfImg = mView.findViewById(R.id.iv_profimg);
        mTvName = mView.findViewById(R.id.tv_name);
        mTvSpot = mView.findViewById(R.id.tv_spot);
        mTvTemName = mView.findViewById(R.id.tv_temname);


        mLlProfImg = mView.findViewById(R.id.ll_profimg);
        mLlWork = mView.findViewById(R.id.ll_more_work);
        mLlHoliDay = mView.findViewById(R.id.ll_more_holiday);
        mLlAnual = mView.findViewById(R.id.ll_more_anual);
        mLlSetting = mView.findViewById(R.id.ll_more_setting);
        mLlHomeCmt = mView.findViewById(R.id.ll_more_homecmt);

        //광고
        mLlBanner = mView.findViewById(R.id.ll_banner);
        mLlNoBanner = mView.findViewById(R.id.ll_nobanner);

        mAdViewPager = mView.findViewById(R.id.ad_pager);
        // The adapter starts with an empty mBannerSet, so the pager has no pages until
        // getBannerData's callback fills the list.
        mAdAdapter = new AdAdapter(mActivity);
        mAdViewPager.setAdapter(mAdAdapter);
        mAdViewPager.setCurrentItem(mAdViewPagerIndex);
        mAdViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mAdViewPagerIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mLlProfImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result so onActivityResult can refresh the profile after edits are
                // made there.
                Intent intent = new Intent(mActivity, ModMbrInfoActivity.class);
                startActivityForResult(intent, ACT_MODMYINFO_RESUTL);
            }
        });

        mLlWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WorkHistoryActivity.class);
                startActivity(intent);
            }
        });

        mLlAnual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, AnualDdctnActivity.class);
                startActivity(intent);
            }
        });

        mLlHoliDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, CmpHolidayListActivity.class);
                startActivity(intent);
            }
        });

        mLlSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, SettingActivity.class);
                startActivity(intent);
            }
        });

        mLlHomeCmt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // HomeCmtAreaActivity opens only when AppHelper.dateNowCompare returns true for
                // the stored multicmtarea value; otherwise the notice dialog from noDialog is
                // shown instead.
                if (AppHelper.dateNowCompare(SharedPrefData.getMainData().getMulticmtarea())) {
                    Intent intent = new Intent(mActivity, HomeCmtAreaActivity.class);
                    startActivity(intent);
                } else {
                    noDialog();
                }

                Log.d(TAG, "유효 날짜 : " + SharedPrefData.getMainData().getMulticmtarea());
            }
        });

        // Runs on every new view, so the profile always reflects the member data read a few lines
        // above.
        setProfData();

        // When the stored hidebnm value passes AppHelper.dateNowCompare, the banner area is hidden.
        // In that case the banner fetch and the auto-scroll thread are never started.
        if (AppHelper.dateNowCompare(SharedPrefData.getMainData().getHidebnm())) {
            mLlBanner.setVisibility(View.GONE);
        } else {
            getBannerData();
            setBannerDataAuto();
        }

        return mView;
    }

    /**
     * Wraps the shared dialogView in a new AlertDialog; touches outside do not close it, so the
     * done button is the way to dismiss.
     */
    private void noDialog() {
        //알림 다이얼로그 띄우기
        AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
        alertDialog.setCanceledOnTouchOutside(false);

        // Reassigned on each call so the button dismisses the dialog created in this call, not an
        // earlier one.
        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // A View can have only one parent; after the first dialog it still sits in the old
        // dialog's layout, and setView would fail with IllegalStateException unless it is removed
        // first.
        if (dialogView.getParent() != null) {
            ((ViewGroup) (dialogView.getParent())).removeView(dialogView);
        }

        alertDialog.setView(dialogView);
        alertDialog.show();
    }

    /**
     * Fills the profile widgets from mMemberData, which must already be loaded; onCreateView and
     * onActivityResult both load it just before calling here.
     */
    private void setProfData() {
        // A profile image path containing img_photo_default gets the bundled no_picture drawable;
        // any other value is loaded by Glide as given. Both are cropped to a circle.
        if (mMemberData.getProfimg().contains("img_photo_default")) {
            Glide.with(mActivity)
                    .load(R.drawable.no_picture)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(mIvProfImg);
        } else {
            Glide.with(mActivity)
                    .load(mMemberData.getProfimg())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(mIvProfImg);
        }

        // The more_name_enname format string receives two arguments, the name then the English
        // name.
        mTvName.setText(String.format(getString(R.string.more_name_enname), mMemberData.getName(), mMemberData.getEnname()));
        mTvSpot.setText(mMemberData.getSpot());

        // Falls back in order: temname if non-empty, else ttmname if non-empty, else cmpname. For
        // example, temname "" and ttmname "Sales" show "Sales".
        if (mMemberData.getTemname().length() > 0) {
            mTvTemName.setText(mMemberData.getTemname());
        } else {
            if (mMemberData.getTtmname().length() > 0) {
                mTvTemName.setText(mMemberData.getTtmname());
            } else {
                mTvTemName.setText(mMemberData.getCmpname());
            }
        }

    }


    /**
     * Asynchronous; on Android, Retrofit runs these callbacks on the main thread, so they can
     * touch mBannerSet and the views without extra locking.
     */
    private void getBannerData() {
        NetworkClient<Interface.AdService> networkClient = new NetworkClient<>();
        networkClient.getJsonClient(Interface.AdService.class, "https://server.example/android/").getBannerList(0, 1).enqueue(new Callback<BannerData>() {
            @Override
            public void onResponse(Call<BannerData> call, Response<BannerData> response) {
                Logs.Debug("banner_list.jsp URL : " + response.toString());

                if (response.body() == null) {
                    // A response without a body is handled like a network failure, which shows the
                    // same long toast.
                    onFailure(call, new Throwable(response.toString()));
                    return;
                }
                BannerData bannerData = response.body();
                // An empty banner list swaps the banner area for the no-banner contact area
                // instead of leaving an empty pager.
                if (bannerData.getBanner().size() > 0) {
                    // The list that the adapter and the auto-scroll both read is replaced, since a
                    // new view fetches it again. notifyDataSetChanged makes the pager pick up the new getCount.
                    mBannerSet.clear();
                    mBannerSet.addAll(bannerData.getBanner());
                    mAdAdapter.notifyDataSetChanged();
                } else {
                    setNodataLayout();
                }
            }

            @Override
            public void onFailure(Call<BannerData> call, Throwable t) {
                Toast.makeText(mActivity, R.string.common_server_network_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Hides the pager area and turns the no-banner area into a contact button.
     */
    private void setNodataLayout() {
        mLlBanner.setVisibility(View.GONE);
        mLlNoBanner.setVisibility(View.VISIBLE);
        mLlNoBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries to open a chat through PlusFriendService first; only a KakaoException
                // leads to the email fallback.
                try {
                    //카카오톡 실행
                    PlusFriendService.getInstance().chat(mActivity, "PLUS_FRIEND_ID");
                } catch (KakaoException e) {
                    String AppName = getResources().getString(R.string.app_name);
                    String contact_us = getResources().getString(R.string.contact_us);

                    Intent i = new Intent(Intent.ACTION_SEND);
                    // The message/rfc822 type asks for apps that handle email, and createChooser
                    // lets the user pick one.
                    i.setType("message/rfc822");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                    // The subject is built from the app name, the contact label and the stored
                    // member's name and mbrsid. For example, "App", "Contact", "Kim", "42" give
                    // "[App]Contact / Kim(42)".
                    i.putExtra(Intent.EXTRA_SUBJECT, "[" + AppName + "]" + contact_us + " / " + SharedPrefData.getMemberData().getName() + "(" + SharedPrefData.getMemberData().getMbrsid() + ")");
                    startActivity(Intent.createChooser(i, contact_us));
                }
            }
        });
    }

    /**
     * Created only when banners are shown, so both stay null when hidebnm hides the banner area.
     */
    private Handler mHandler;
    private Thread mThread;

    private void setBannerDataAuto() {
        // Bound to the main looper so the pager, which may only be changed on the UI thread, is
        // moved from the messages the background thread sends.
        mHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                //터치 상태인지 여부에 따라 다른 처리를 함
                if (mAdViewPager.isTouched()) {
                    return;
                } else {
                    mAdViewPagerIndex++;
                    // Wraps past the last page back to the first. With 3 banners, index 2 becomes
                    // 3, which is greater than 2, so it resets to 0. With an empty list the limit
                    // is -1, so the index always returns to 0.
                    if (mAdViewPagerIndex > mBannerSet.size() - 1) {
                        mAdViewPagerIndex = 0;
                    }
                    mAdViewPager.setCurrentItem(mAdViewPagerIndex);
                }
            }
        };

        mThread = new Thread() {
            public void run() {
                super.run();

                // Loops until interrupted. An interrupt that arrives while sending sets the
                // thread's interrupt flag, so the next sleep throws at once and the run ends.
                while (true) {
                    try {
                        Thread.sleep(6000);    //6초에 한번씩 뷰페이저 이동함
                        mHandler.sendEmptyMessage(0);
                    } catch (InterruptedException e) {
                        return;     // 뷰가 없어지면 멈춤
                    }
                }
            }
        };
        mThread.start();
    }

    @Override
    public void onDestroyView() {
        // The timer belongs to this view; onCreateView starts a new one with the next view.
        if (mThread != null) mThread.interrupt();
        super.onDestroyView();
    }

    /**
     * Inner class, so it reads the fragment's mBannerSet, mActivity and startActivity directly
     * instead of holding its own copy of the data.
     */
    class AdAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater inflater;

        public AdAdapter(Context context) {
            mContext = context;
            inflater = mActivity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            // Follows the shared list, so a new count takes effect only after notifyDataSetChanged
            // in getBannerData.
            return mBannerSet.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are the inflated LinearLayouts themselves, so the key returned by
            // instantiateItem is matched by identity.
            return view == (LinearLayout) object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // A fresh layout is inflated for every page the pager asks for; destroyItem removes it
            // again when the page scrolls out of range.
            final LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.viewpager_banner, null);
            LinearLayout layoutBanner = itemView.findViewById(R.id.ll_banner);
            ImageView ivImg = itemView.findViewById(R.id.iv_img);

            layoutBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // position is read from mBannerSet at click time, not when the page is
                    // created, so the link comes from whatever the list holds then.
                    intent.setData(Uri.parse(mBannerSet.get(position).getLink()));
                    startActivity(intent);
                }
            });

            // Image paths containing img_ad_default show the bundled ad_more drawable; any other
            // path is loaded from the given value.
            if (mBannerSet.get(position).getImg().contains("img_ad_default")) {
                Glide.with(mActivity).load(R.drawable.ad_more).fitCenter().into(ivImg);
            } else {
                Glide.with(mActivity).load(mBannerSet.get(position).getImg()).fitCenter().into(ivImg);
            }

            // The pager expects instantiateItem to add the view to the container itself and return
            // the key later passed to isViewFromObject.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            ((ViewPager) container).removeView((LinearLayout) object);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code is checked, so the profile is re-read and redrawn for any result
        // code, including a cancelled edit.
        if (requestCode == ACT_MODMYINFO_RESUTL) {
            //멤버정보
            mMemberData = SharedPrefData.getMemberData();
            setProfData();
        }
    }


}
