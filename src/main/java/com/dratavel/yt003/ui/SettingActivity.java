/*
 * Settings screen: it shows the app version name, closes on back, and opens the language screen or
 * the agreement or privacy page through H5Activity by passing an index.
 */
package com.dratavel.yt003.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.AppUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.dratavel.yt003.databinding.ActivitySettingBinding;

public class SettingActivity extends AppCompatActivity {

    private static final String TAG = "SettingActivity";

    private ActivitySettingBinding binding;

    /**
     * Starts the screen with a plain intent carrying no extras, from whatever Context the caller
     * passes.
     */
    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ImmersionBar.with(this).transparentBar().init();
        // The version name is read from the installed package each time the screen is created.
        binding.tvAppVersion.setText(AppUtils.getAppVersionName());
        binding.ivBack.setOnClickListener(view -> {
            finish();
        });
        binding.rlServiceLanguage.setOnClickListener(v -> {
            LanguageActivity.actionStart(this);
        });
        // 0: 服务协议, 1: 隐私政策
        binding.rlServiceAgreement.setOnClickListener(v -> {
            H5Activity.actionStart(this, 0);
        });
        binding.rlPrivacyPolicy.setOnClickListener(v -> {
            H5Activity.actionStart(this, 1);
        });
    }

}
