/*
 * Lists every Language value in a vertical RecyclerView and marks the one whose locale equals the
 * app's applied language. onCreate wires the adapter and then calls init. init wraps each value in
 * a ListItemWrapper with a selected flag and replaces the adapter's data with the list. If no
 * applied language is reported, simplified Chinese counts as current.
 */
package com.dratavel.yt003.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LanguageUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.dratavel.yt003.Language;
import com.dratavel.yt003.ListItemWrapper;
import com.dratavel.yt003.databinding.ActivityLanguageBinding;
import com.dratavel.yt003.ui.rvadapter.LanguageRvAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageActivity extends AppCompatActivity {
    private static final String TAG = "LanguageActivity";
    private ActivityLanguageBinding binding;
    private LanguageRvAdapter adapter;

    /**
     * actionStart
     *
     * @param context 上下文
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, LanguageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLanguageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // 沉浸式状态栏
        ImmersionBar.with(this)
                .transparentBar()
                .init();

        // 功能逻辑
        LinearLayoutManager lm = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        adapter = new LanguageRvAdapter();
        binding.rv.setLayoutManager(lm);
        binding.rv.setAdapter(adapter);

        // 返回
        binding.ivBack.setOnClickListener(v -> finish());

        // 初始显示
        Log.d(TAG, "onCreate: ");
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent: ");
    }

    /**
     * 初始显示，包含当前选择的语言
     */
    private void init() {
        Locale locale = LanguageUtils.getAppliedLanguage();
        Log.d(TAG, "init: " + locale);
        // A null result falls back to simplified Chinese, so that entry is marked by default.
        if (null == locale) {
            locale = Locale.SIMPLIFIED_CHINESE;
        }

        // 初始数据
        List<ListItemWrapper<Language>> list = new ArrayList<>();
        for (Language language : Language.values()) {
            ListItemWrapper<Language> it = new ListItemWrapper<>();
            // Locale.equals compares language, country and variant, so new Locale("zh", "CN")
            // matches SIMPLIFIED_CHINESE, but a bare "zh" locale marks no entry.
            it.isSelected = (language.getLocale().equals(locale));
            it.t = language;
            list.add(it);
        }
        // setNewInstance replaces the adapter's list with this one, in the enum's declaration
        // order.
        adapter.setNewInstance(list);
    }
}
