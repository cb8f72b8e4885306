/*
 * Shows one of two bundled HTML documents from the app's assets in a WebView, chosen by the int
 * extra set through actionStart. Index 0 loads the service agreement and its title; any other
 * value loads the privacy policy. A missing extra defaults to 0.
 */
package com.dratavel.yt003.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.dratavel.yt003.R;
import com.dratavel.yt003.databinding.ActivityH5Binding;

public class H5Activity extends AppCompatActivity {
    private static final String TAG = "H5Activity";
    private static final String KEY_INDEX = "KEY_INDEX";
    private static final String BASE_URL = "file:///android_asset/";

    private ActivityH5Binding binding;

    /**
     * actionStart
     *
     * @param context 上下文
     * @param index 服务协议（ 0 ） or 隐私协议（其余非零数值）
     */
    public static void actionStart(Context context, int index) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra(KEY_INDEX, index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityH5Binding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // 沉浸式状态栏
        ImmersionBar.with(this)
                .transparentBar()
                .init();

        // 上一界面意图
        int index = getIntent().getIntExtra(KEY_INDEX, 0);

        // 配置 Web View
        String serviceUrl = BASE_URL + getString(R.string.service_agreement_name);
        // Each URL is BASE_URL followed by a file name taken from string resources, so a
        // translated resource can point to a different asset file.
        String policyUrl = BASE_URL + getString(R.string.privacy_policy_name);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        binding.webview.setWebViewClient(new WebViewClient());
        binding.webview.loadUrl(index == 0 ? serviceUrl : policyUrl);

        // 标题
        binding.tvTitle.setText(getString(index == 0 ? R.string.service_agreement : R.string.privacy_policy));

        // 返回
        binding.ivBack.setOnClickListener(v -> finish());
    }
}
