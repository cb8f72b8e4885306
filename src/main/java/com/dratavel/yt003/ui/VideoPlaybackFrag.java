/*
 * Plays one video Uri in a Jzvd player page. The Uri comes from the fragment arguments that
 * newInstance sets. onViewCreated resolves the Uri to a file path through MediaStore for the
 * player, hides the fullscreen button, centers the poster, and has Glide load the video's first
 * frame into the poster. onStop releases every Jzvd player, so playback stops when the page is no
 * longer visible.
 */
package com.dratavel.yt003.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.dratavel.yt003.R;
import com.dratavel.yt003.databinding.FragVideoPlaybackBinding;

public class VideoPlaybackFrag extends Fragment {

    private static final String KEY_URI = "KEY_URI";
    private static final String TAG = "VideoPlaybackFrag";


    public static VideoPlaybackFrag newInstance(Uri uri) {
        Bundle args = new Bundle();
        // Keeping the Uri in arguments lets it survive when the pager's state adapter recreates
        // the fragment.
        args.putParcelable(KEY_URI, uri);

        VideoPlaybackFrag fragment = new VideoPlaybackFrag();
        fragment.setArguments(args);
        return fragment;
    }

    private FragVideoPlaybackBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragVideoPlaybackBinding.inflate(inflater, container, false);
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

        // Each page sets black system bars when its view is created.
        ImmersionBar.with(this)
                .barColor(R.color.black)
                .init();

        // parse uri
        final Uri uri = getArguments().getParcelable(KEY_URI);

        // The player is given the file path from the DATA column, not the Uri; when the lookup
        // fails it is given null.
        binding.videoView.setUp(getPathFromUri(requireContext(), uri), "");

        // available media interface
        binding.videoView.setMediaInterface(JZMediaSystem.class);

        // 用 Visibility.GONE 去除全屏按钮
        binding.videoView.fullscreenButton.setVisibility(View.GONE);
        // Wrap-content size, centering and adjusted bounds let the poster keep the video's aspect
        // ratio in the middle of the player rather than stretching to fill it.
        RelativeLayout.LayoutParams ivp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ivp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        binding.videoView.posterImageView.setLayoutParams(ivp);
        binding.videoView.posterImageView.setAdjustViewBounds(true);

        // frame(0) asks Glide for the frame at time zero, and fitCenter scales it to fit inside
        // the view without cropping.
        RequestOptions posterOptions = new RequestOptions().frame(0).fitCenter();
        Glide.with(this)
                .setDefaultRequestOptions(posterOptions)
                .load(uri)
                .into(binding.videoView.posterImageView);
    }

    @Override
    public void onStop() {
        super.onStop();

        // This is a static call, so it stops every Jzvd player, not only this page's player.
        Jzvd.releaseAllVideos();
    }

    /**
     * Reads the DATA column of the first row for the Uri. Returns null when the cursor is null or
     * empty or the query throws, and closes any cursor it opened.
     */
    public String getPathFromUri(Context ctx, Uri uri) {
        String path = null;
        Cursor c = null;
        try {
            String[] proj = {MediaStore.Video.Media.DATA};
            c = ctx.getContentResolver().query(uri, proj, null, null, null);
            if (c != null && c.moveToFirst()) {
                path = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            }
        } catch (Exception ignored) {
            // query failures fall through and return whatever path was read
        } finally {
            if (c != null)
                c.close();
        }
        return path;
    }
}
