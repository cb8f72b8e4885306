/*
 * Full-screen view of one photo. newInstance stores the URI in the argument bundle, and
 * onViewCreated makes the system bars transparent, reads the URI back and hands it to the photo
 * view.
 */
package com.dratavel.yt003.ui;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.dratavel.yt003.databinding.FragPhotoBinding;

public class PhotoFrag extends Fragment {

    private static final String TAG = "PhotoFrag";
    private static final String KEY_URI = "KEY_URI";

    private FragPhotoBinding binding;

    public static PhotoFrag newInstance(Uri uri) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_URI, uri);
        PhotoFrag fragment = new PhotoFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragPhotoBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImmersionBar.with(this).transparentBar().init();
        // The arguments are set only by newInstance, so a PhotoFrag built any other way has no URI
        // to read here.
        Uri uri = getArguments().getParcelable(KEY_URI);
        Log.d(TAG, "onCreate: uri from intent: " + uri);
        binding.photoView.setImageURI(uri);
    }
}
