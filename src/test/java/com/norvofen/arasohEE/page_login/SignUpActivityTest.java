/*
 * Tests sign-in through the four providers on the login chooser. answer stands in for the provider
 * screen by feeding a result back to the chooser for the intent its button started, then drains
 * the main looper so the chooser handles it. An unknown account moves on to the platform sign-up
 * screen, which register completes with a phone number before returning to the chooser. A company
 * member lands on MainActivity and a new member on SelectActivity. Success is checked by the
 * stored logintype and loginid, failure by the toast left on the chooser.
 */
package com.norvofen.arasohEE.page_login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.norvofen.arasohEE.AppTestBase;
import com.norvofen.arasohEE.MainActivity;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.StartActivity;
import com.norvofen.arasohEE.model.Interface;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.page_emply.SelectActivity;
import com.norvofen.arasohEE.util.Encoder;
import com.norvofen.arasohEE.util.NetworkClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** J7-J10: sign in with Google, Kakao, Naver and Apple from the login chooser. */
public class SignUpActivityTest extends AppTestBase {

    /** A fresh install: the start screen hands on to the login chooser. */
    private static SignUpActivity chooser() {
        open(StartActivity.class);
        return follow(SignUpActivity.class);
    }

    /** The provider's screen answers the request the chooser made. */
    private static void answer(SignUpActivity chooser, int button, int resultCode, Intent result) {
        click(chooser, button);
        // The result is matched to the most recently started intent, the provider screen the
        // button just opened; RESULT_CANCELED with a null intent stands for a user who backed out.
        shadowOf(chooser).receiveResult(nextStarted(), resultCode, result);
        // Idling the main looper runs the chooser's result handling before the caller checks
        // toasts or started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent account(String id, String email, String name) {
        // Kakao, Naver and Apple results carry these three extras in these tests; Google uses its
        // own account object.
        return new Intent().putExtra("id", id).putExtra("email", email).putExtra("name", name);
    }

    /** A new member: the platform sign-up screen shows the provider's account; it is completed with a phone number. */
    private static void register(SignUpActivity chooser, String email, String name) {
        Intent started = nextStarted();
        // The account is unknown to the backend, so the chooser must start the platform sign-up
        // screen rather than a landing screen.
        assertEquals(SignupRegPlatformActivity.class.getName(), started.getComponent().getClassName());
        SignupRegPlatformActivity reg = open(SignupRegPlatformActivity.class, started);
        assertEquals(email, text(reg, R.id.tv_email));
        assertEquals(name, text(reg, R.id.edit_name));
        // E-mail and name come prefilled from the provider, so only the phone is typed; this
        // number is later checked on the stored member.
        type(reg, R.id.edit_phonenum, "01098765432");
        click(reg, R.id.btn_signup);
        waitFor(reg::isFinishing);
        // The chooser answers the sign-up screen's result by starting the landing screen that
        // landing() then reads.
        returnResult(chooser, started, reg);
    }

    private static String landing() {
        // Each call consumes one started activity.
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void googleSignInRegistersNewMember() throws Exception {
        SignUpActivity chooser = chooser();
        // The token's middle part holds sub, email and name as URL-safe base64 with no padding or
        // line breaks; the account JSON below has no name, so the name expected on the sign-up
        // screen comes from this payload.
        String payload = Base64.encodeToString("{\"sub\":\"g-1\",\"email\":\"lee@gmail.com\",\"name\":\"이구글\"}".getBytes("UTF-8"),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        // The account is built from a JSON description holding the id, the token, the e-mail and
        // an empty scope list.
        GoogleSignInAccount google = GoogleSignInAccount.zaa(new JSONObject().put("id", "g-1")
                .put("tokenId", "eyJhbGciOiJSUzI1NiJ9." + payload + ".c2ln").put("email", "lee@gmail.com")
                .put("expirationTime", "4102444800").put("obfuscatedIdentifier", "g-1")
                .put("grantedScopes", new JSONArray()).toString());
        answer(chooser, R.id.btn_login_google, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", google));

        register(chooser, "lee@gmail.com", "이구글");
        assertEquals(SelectActivity.class.getName(), landing());
        assertEquals("01098765432", backend.memberByEmail("lee@gmail.com").get("phonenum").getAsString());
        // In these tests logintype 2 goes with Google, 3 with Kakao and 5 with Apple.
        assertEquals(2, SharedPrefData.getInt("logintype"));
        assertEquals("lee@gmail.com", SharedPrefData.getString("loginid"));
    }

    @Test
    public void kakaoSignInOfCompanyMemberLandsOnMain() throws Exception {
        // The member is registered first with Kakao id 4242, so the later sign-in with that id
        // finds an existing member and skips sign-up.
        int mbrsid = new NetworkClient<>().getJsonClient(Interface.RegMbrService.class, SERVER)
                .regMbr4kakao(0, Encoder.base64Encode("park@kakao.com"), Encoder.base64Encode("4242"),
                        Encoder.base64Encode(Encoder.urlEncode("박카카오")), Encoder.base64Encode("01011112222"), "", "35", "1.0.0")
                .execute().body().getResult();
        joinCompany(mbrsid);

        answer(chooser(), R.id.btn_login_kakao, Activity.RESULT_OK, account("4242", "park@kakao.com", "박카카오"));
        // A member already in a company lands on MainActivity without passing through the sign-up
        // screen.
        assertEquals(MainActivity.class.getName(), landing());
        assertEquals(3, SharedPrefData.getInt("logintype"));
        // For Kakao and Apple the stored loginid is the provider's account id, while the Google
        // test stores the e-mail.
        assertEquals("4242", SharedPrefData.getString("loginid"));
    }

    @Test
    public void naverSignInRegistersNewMemberWhoIsLoggedInAtNextStart() {
        SignUpActivity chooser = chooser();
        answer(chooser, R.id.btn_login_naver, Activity.RESULT_OK, account("nv-77", "choi@naver.com", "최네이버"));

        register(chooser, "choi@naver.com", "최네이버");
        assertEquals(SelectActivity.class.getName(), landing());
        // Starting again goes to SelectActivity without the chooser, so the Naver login and member
        // data were persisted.
        open(StartActivity.class);
        assertEquals(SelectActivity.class.getName(), landing());
        assertEquals("최네이버", SharedPrefData.getMemberData().getName());
    }

    @Test
    public void appleSignInRegistersNewMember() {
        SignUpActivity chooser = chooser();
        answer(chooser, R.id.btn_login_apple, Activity.RESULT_OK, account("apple-9", "jung@icloud.com", "정애플"));

        register(chooser, "jung@icloud.com", "정애플");
        assertEquals(SelectActivity.class.getName(), landing());
        assertEquals(5, SharedPrefData.getInt("logintype"));
        assertEquals("apple-9", SharedPrefData.getString("loginid"));
    }

    @Test
    public void failedSignInsStayOnTheChooser() {
        SignUpActivity chooser = chooser();
        // Each cancelled provider leaves its own toast, checked at once because the looper was
        // idled.
        answer(chooser, R.id.btn_login_google, Activity.RESULT_CANCELED, null);
        assertEquals("Failed connecting to Google sign in.", lastToast());
        answer(chooser, R.id.btn_login_kakao, Activity.RESULT_CANCELED, null);
        assertEquals("카카오 로그인에 실패했습니다.", lastToast());
        answer(chooser, R.id.btn_login_naver, Activity.RESULT_CANCELED, null);
        assertEquals("errorCode:user_cancel, errorDesc:The login was cancelled.", lastToast());
        // A Naver result with an unusable token gets past the provider step but fails afterwards,
        // so its toast is waited for.
        answer(chooser, R.id.btn_login_naver, Activity.RESULT_OK, new Intent().putExtra("token", "forged"));
        waitFor(() -> "네이버 로그인에 실패했습니다.".equals(lastToast()));
        answer(chooser, R.id.btn_login_apple, Activity.RESULT_CANCELED, null);
        assertEquals("애플로그인 진행 중 취소 처리하셨습니다.", lastToast());
        // With the Kakao member check failing, even a valid Kakao account only yields the
        // connection-failed toast.
        backend.setFailing("check_mbr4kakao.jsp");
        answer(chooser, R.id.btn_login_kakao, Activity.RESULT_OK, account("4242", "park@kakao.com", "박카카오"));
        awaitToast(chooser.getString(R.string.common_server_connection_failed));
        // None of these failures started an activity, so the chooser stays in front.
        assertEquals(null, shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
