/*
 * Stand-in for firebase-auth (com.google.firebase.auth), which the registry does not serve.
 * FirebaseAuth: the sign-in state of the app. No FirebaseApp or server is needed.
 * - signInWithCredential(Google credential): completes at once; the user's uid, e-mail and
 *   name come from the id token (a JWT: its payload's "sub", "email", "name"; a token that is
 *   no JWT becomes the uid, and also the e-mail when it holds an '@').
 * - startActivityForSignInWithProvider(activity, provider): starts the provider's screen for
 *   a result (action ACTION_SIGN_IN_WITH_PROVIDER, extra "providerId", request code
 *   RC_SIGN_IN_WITH_PROVIDER) from a headless fragment of that activity, so the result comes
 *   back here and not to the activity's onActivityResult. A RESULT_OK carrying the extras "id"
 *   (and "email", "name") completes the task with that account; anything else fails it.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FirebaseAuth {

    public static final String ACTION_SIGN_IN_WITH_PROVIDER = "com.google.firebase.auth.SIGN_IN_WITH_PROVIDER";
    public static final int RC_SIGN_IN_WITH_PROVIDER = 0x4641;

    private static final String FRAGMENT_TAG = "com.google.firebase.auth.ProviderSignIn";
    private static FirebaseAuth sInstance;

    private final List<AuthStateListener> mListeners = new ArrayList<>();
    private FirebaseUser mCurrentUser;
    private TaskCompletionSource<AuthResult> mPending;
    private String mPendingProviderId;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth firebaseAuth);
    }

    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseAuth();
        }
        return sInstance;
    }

    public FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        mListeners.add(listener);
        listener.onAuthStateChanged(this);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        mListeners.remove(listener);
    }

    public void signOut() {
        setCurrentUser(null);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String token = credential == null ? null
                : !TextUtils.isEmpty(credential.getIdToken()) ? credential.getIdToken() : credential.getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return Tasks.forException(new Exception("The credential carries no token."));
        }
        String uid = token;
        String email = token.contains("@") ? token : null;
        String name = null;
        String[] parts = token.split("\\.");
        if (parts.length == 3) {
            try {
                JSONObject payload = new JSONObject(new String(
                        Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), "UTF-8"));
                uid = payload.optString("sub", uid);
                email = payload.has("email") ? payload.optString("email") : null;
                name = payload.has("name") ? payload.optString("name") : null;
            } catch (Exception e) {
                // not a JWT: the token itself stays the uid
            }
        }
        FirebaseUser user = new FirebaseUser(uid, email, name);
        setCurrentUser(user);
        return Tasks.forResult(new AuthResult(user, new AdditionalUserInfo(null)));
    }

    /** The provider sign-in still waiting for its screen's answer, or null. */
    public Task<AuthResult> getPendingAuthResult() {
        return mPending == null ? null : mPending.getTask();
    }

    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        mPending = source;
        mPendingProviderId = provider.getProviderId();

        Intent intent = new Intent(ACTION_SIGN_IN_WITH_PROVIDER);
        intent.putExtra("providerId", provider.getProviderId());
        intent.putStringArrayListExtra("scopes", new ArrayList<>(provider.getScopes()));
        Bundle parameters = new Bundle();
        for (Map.Entry<String, String> entry : provider.getCustomParameters().entrySet()) {
            parameters.putString(entry.getKey(), entry.getValue());
        }
        intent.putExtra("customParameters", parameters);
        try {
            FragmentManager fm = activity.getFragmentManager();
            ResultFragment fragment = new ResultFragment();
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
            fragment.startActivityForResult(intent, RC_SIGN_IN_WITH_PROVIDER);
        } catch (ActivityNotFoundException e) {
            onProviderResult(Activity.RESULT_CANCELED, null);
        }
        return source.getTask();
    }

    void onProviderResult(int resultCode, Intent data) {
        TaskCompletionSource<AuthResult> source = mPending;
        String providerId = mPendingProviderId;
        mPending = null;
        mPendingProviderId = null;
        if (source == null) {
            return;
        }
        String id = extra(data, "id");
        if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(id)) {
            FirebaseUser user = new FirebaseUser(id, extra(data, "email"), extra(data, "name"));
            setCurrentUser(user);
            source.setResult(new AuthResult(user, new AdditionalUserInfo(null)));
        } else {
            source.setException(new Exception("The sign-in with " + providerId + " was cancelled."));
        }
    }

    private void setCurrentUser(FirebaseUser user) {
        mCurrentUser = user;
        for (AuthStateListener listener : new ArrayList<>(mListeners)) {
            listener.onAuthStateChanged(this);
        }
    }

    private static String extra(Intent data, String key) {
        if (data == null || data.getExtras() == null || data.getExtras().get(key) == null) {
            return null;
        }
        return String.valueOf(data.getExtras().get(key));
    }

    /** Receives the provider screen's answer for startActivityForSignInWithProvider. */
    public static class ResultFragment extends Fragment {

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == RC_SIGN_IN_WITH_PROVIDER) {
                if (getFragmentManager() != null) {
                    getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                }
                getInstance().onProviderResult(resultCode, data);
            }
        }
    }
}
