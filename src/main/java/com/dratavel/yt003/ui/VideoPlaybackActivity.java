/*
 * Full-screen pager that plays a list of video Uris, one VideoPlaybackFrag page for each.
 * actionStart packs the Uris and a starting index into the Intent, and onCreate reads them back,
 * builds the pager adapter and opens it at that index without animation. A position label such as
 * 3/7 is set at start and updated on every page change.
 */
package com.dratavel.yt003.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.gyf.immersionbar.ImmersionBar;
import com.dratavel.yt003.databinding.ActivityVideoPlaybackBinding;

import java.util.ArrayList;
import java.util.List;

public class VideoPlaybackActivity extends AppCompatActivity {

    private static final String KEY_URIS = "KEY_URIS";
    private static final String KEY_INDEX = "KEY_INDEX";
    private static final String TAG = "VideoPlaybackActivity";

    /**
     * Copies datas into an ArrayList, the type the Parcelable list extra takes. index is
     * zero-based; the label shows index + 1.
     */
    public static void actionStart(Context context, List<Uri> datas, int index) {
        Intent intent = new Intent(context, VideoPlaybackActivity.class);
        intent.putParcelableArrayListExtra(KEY_URIS, new ArrayList<>(datas));
        intent.putExtra(KEY_INDEX, index);
        context.startActivity(intent);
    }

    private ActivityVideoPlaybackBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityVideoPlaybackBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // 沉浸式状态栏与 底部虚拟键盘区域
        ImmersionBar.with(this)
                .transparentBar()
                .init();

        // 接收参数
        final List<Uri> uris = getIntent().getParcelableArrayListExtra(KEY_URIS);
        // Defaults to -1 when the extra is missing, in which case the label reads 0/n.
        final int index = getIntent().getIntExtra(KEY_INDEX, -1);
        Log.d(TAG, "onCreate: uris from intent: " + uris.size() + " index: " + index);

        binding.ivBack.setOnClickListener(v -> {
            finish();
        });

        // adapter
        VpAdapter vpAdapter = new VpAdapter(this, uris);
        binding.vp.setAdapter(vpAdapter);
        // Passing false skips the scroll animation, so the pager opens straight on the chosen
        // video.
        binding.vp.setCurrentItem(index, false);
        binding.vp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // uris is the final local from onCreate, so the total stays the size of the list
                // passed in.
                positionUIChange(position, uris.size());
            }
        });

        // 初始化
        positionUIChange(index, uris.size());
    }

    private void positionUIChange(int index, int size) {
        // Addition runs before string concatenation, left to right, so index 2 of 7 shows 3/7, not
        // 21/7.
        binding.tvPosition.setText(index + 1 + "/" + size);
    }

    /**
     * One page per Uri, so the item count always equals the Uri count. createFragment makes a new
     * page each time, as the state adapter needs.
     */
    private static class VpAdapter extends FragmentStateAdapter {

        List<Uri> uris;

        public VpAdapter(@NonNull FragmentActivity fragmentActivity, @NonNull List<Uri> uris) {
            super(fragmentActivity);
            this.uris = uris;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Each page gets only its own Uri, through the fragment arguments.
            return VideoPlaybackFrag.newInstance(this.uris.get(position));
        }

        @Override
        public int getItemCount() {
            return this.uris.size();
        }
    }
}
