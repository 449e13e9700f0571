/*
 * Tests the contact screen reached from the more tab through settings. Without any handler for the
 * KakaoTalk channel link, the contact button offers a mail chooser whose subject carries the
 * member's name and mbrsid. The test then registers a KakaoTalk activity with a filter for https
 * links on pf.kakao.com in the shadow package manager, and the same button opens a view intent on
 * that host instead.
 */
package com.norvofen.arasohEE.page_more;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.norvofen.arasohEE.AppTestBase;
import com.norvofen.arasohEE.MainActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.model.SharedPrefData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J39: contact us. */
public class ContactUsActivityTest extends AppTestBase {

    @Test
    public void withoutKakaoTalkAMailIsOfferedThenTheChannelChatOpens() throws Exception {
        MainActivity main = openMoreTab("ask@example.com", "pass1234", "김사원");
        main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView()
                .findViewById(R.id.ll_more_setting).performClick();
        click(follow(SettingActivity.class), R.id.rl_contactus);
        ContactUsActivity screen = follow(ContactUsActivity.class);

        click(screen, R.id.btn_contactus);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent is wrapped inside the chooser as EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject takes the member name and mbrsid from the stored member data.
        assertEquals("[아라소EE]문의하기 / 김사원(" + SharedPrefData.getMemberData().getMbrsid() + ")",
                mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // With KakaoTalk installed, the channel's 1:1 chat opens instead.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName talk = new ComponentName("com.kakao.talk", "com.kakao.talk.Chat");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        filter.addDataAuthority("pf.kakao.com", null);
        // The activity must exist before a filter is attached to it, and the filter's action,
        // category, scheme and host must all match the view intent for it to resolve.
        shadowOf(pm).addActivityIfNotPresent(talk);
        shadowOf(pm).addIntentFilterForActivity(talk, filter);
        // The same button, now with a handler that resolves, starts the view intent directly.
        click(screen, R.id.btn_contactus);
        Intent chat = nextStarted();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("pf.kakao.com", chat.getData().getHost());
    }
}
