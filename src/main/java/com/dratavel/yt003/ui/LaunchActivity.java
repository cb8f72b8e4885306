/*
 * Inflates the launch layout through view binding and applies a transparent immersive status bar.
 * The activity keeps no state of its own and starts nothing else, and onDestroy only defers to the
 * superclass.
 */
package com.dratavel.yt003.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.dratavel.yt003.databinding.ActivityLaunchBinding;

public class LaunchActivity extends AppCompatActivity {
    private static final String TAG = "LaunchActivity";
    private ActivityLaunchBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLaunchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // 沉浸式状态栏
        ImmersionBar.with(this)
                .transparentBar()
                .init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
