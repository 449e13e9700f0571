/*
 * Keeps one shared Google sign-in setup in static fields: sign-in options that request an ID
 * token, email and profile; a GoogleApiClient auto-managed by the given activity; and a
 * FirebaseAuth instance with a listener that logs sign-in state changes. createInstance is the
 * entry point. The constructor stores the activity, opens the "SaveState" preferences and calls
 * getAuth, which rebuilds all three static fields. Because the getters return static values, every
 * instance sees whatever the most recent getAuth built.
 */
package com.norvofen.arasohEE.authprovider;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.norvofen.arasohEE.R;
import com.norvofen.arasohEE.util.Logs;

public class GoogleSignIn extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Static and replaced on every getAuth call, so all callers share the latest instance's
     * values.
     */
    public static FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;

    public static GoogleSignIn mGoogleSignIn;
    public static GoogleSignInOptions mGoogleSignInOption;

    public static GoogleApiClient mGoogleApiClient;

    /**
     * Owns the auto-managed client. createInstance checks whether it is destroyed to decide when
     * to rebuild.
     */
    FragmentActivity activity;

    SharedPreferences mPref;
    SharedPreferences.Editor mEdit;  //데이터를 에디트

    // 클라이언트는 만든 화면이 관리하므로, 그 화면이 없어졌으면 부른 화면의 것으로 새로 만든다
    public static void createInstance(FragmentActivity activity) {
        if (mGoogleSignIn == null || mGoogleSignIn.activity.isDestroyed()) {
            // The old listener is removed before rebuilding so the stale instance stops logging.
            // mAuth is non-null here because the earlier instance's getAuth set it.
            if (mGoogleSignIn != null) mAuth.removeAuthStateListener(mGoogleSignIn.mAuthListener);
            mGoogleSignIn = new GoogleSignIn(activity);
        }
    }

    public GoogleSignIn(FragmentActivity activity){
        this.activity = activity;

        //SharedPreferences 초기화
        mPref = activity.getSharedPreferences("SaveState", Context.MODE_PRIVATE);
        mEdit = mPref.edit();
        mEdit.commit();
        getAuth();  //인증
    }

    /**
     *  Google 인증 들어가기 - 로그인, 로그아웃하기전
     */
    public void getAuth(){
        //Google 로그인 부분
        mGoogleSignInOption = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.default_web_client_id))
                .requestEmail()
                .requestProfile()
                .build();


        // enableAutoManage ties the client's connect and disconnect to the activity's lifecycle
        // and reports connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, mGoogleSignInOption)
                .build();

        mAuth = FirebaseAuth.getInstance();
        // The listener only logs the current user's details or the signed-out state. It changes no
        // state.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    Logs.Debug("onAuthStateChanged:signed_in_Uid:" + user.getUid());
                    Logs.Debug("onAuthStateChanged:signed_in_UEmail:" + user.getEmail());
                    Logs.Debug("onAuthStateChanged:signed_in_DisplayName:" + user.getDisplayName());
                    Logs.Debug("onAuthStateChanged:signed_in_PhotoUrl:" + user.getPhotoUrl());
                } else {
                    //로그아웃 한 상태
                    Logs.Debug("onAuthStateChanged:signed_out");
                }
            }
        };
        mAuth.addAuthStateListener(mAuthListener);
    }

    public GoogleApiClient getGoogleApiClient() {
        // Returns the static field as it is, so the result is null until getAuth has run.
        if (mGoogleApiClient != null) {
            return mGoogleApiClient;
        }
        return null;
    }

    public GoogleSignInOptions getGoogleSignInOption() {
        if (mGoogleSignInOption != null) {
            return mGoogleSignInOption;
        }
        return null;
    }

    public FirebaseAuth getFirebaseAuth() {
        if (mAuth != null) {
            return mAuth;
        }
        return null;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logs.Log("Google_onConnectionFailed");
    }
}
