/*
 * Hosts an invisible fragment that lets a caller open a system page and receive its result through
 * a listener. registerActivityResult reuses the fragment found by tag or creates one, and sets the
 * listener on it. If the fragment is already attached, it calls onRequest at once; otherwise it
 * adds the fragment, and onCreate makes the request. When a result arrives, the listener gets it
 * and the fragment removes itself, so each registration serves one request.
 */
package com.dratavel.yt003.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * 一个用于触发跳转系统页面并会返回结果的 Fragment
 */
public class ActivityResultFragment extends Fragment {
    private static final String TAG = "ActivityResultFragment";
    private ActivityResultListener activityResultListener = null;

    public interface ActivityResultListener {
        void onRequest(ActivityResultFragment fragment);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface ResultCallback {
        void onResult(boolean isSuccess);
    }

    /**
     * 将 Fragment 附加到 Activity
     * 请谨慎调整，一般来说 本 Fragment 是一次性的
     */
    public static void registerActivityResult(FragmentActivity activity, ActivityResultListener activityResultListener) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Lookup by TAG keeps at most one such fragment attached; registering again while one is
        // pending replaces its listener.
        ActivityResultFragment activityResultFragment = (ActivityResultFragment) fragmentManager.findFragmentByTag(TAG);
        if (null == activityResultFragment) {
            activityResultFragment = new ActivityResultFragment();
        }

        activityResultFragment.activityResultListener = activityResultListener;
        // An attached fragment will not run onCreate again, so the request has to be started here
        // instead.
        if (activityResultFragment.isAdded()) {
            activityResultListener.onRequest(activityResultFragment);
        } else {
            fragmentTransaction.add(activityResultFragment, TAG);
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new fragment starts its request here once the transaction attaches it. The listener
        // must therefore be set before commit. One that the system rebuilt after a recreation has
        // no listener, and makes no request.
        if (activityResultListener != null) activityResultListener.onRequest(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultListener != null) activityResultListener.onActivityResult(requestCode, resultCode, data);

        if (requireActivity() != null) {
            FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Removing the fragment after delivery means the next registration creates a fresh
            // one, whose onCreate starts the new request.
            fragmentTransaction.remove(this);
            fragmentTransaction.commit();
        }
    }
}
