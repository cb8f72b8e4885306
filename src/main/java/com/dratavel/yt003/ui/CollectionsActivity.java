/*
 * Shows photos and videos as two ViewPager2 pages tabbed by a TabLayout, opening on the page that
 * matches the last capture action passed to actionStart. A header button toggles select mode: it
 * flips flagSelectMode, swaps the icon and title, posts a SelectModeEvent to the pages, and
 * animates the tab bar's height to zero or back. The activity listens on EventBus from onCreate to
 * onDestroy. A SelectEndEvent closes select mode by replaying the button click, and an
 * EmptyDataSetEvent hides or shows that button.
 */
package com.dratavel.yt003.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.gyf.immersionbar.ImmersionBar;
import com.dratavel.yt003.PreviewLastAction;
import com.dratavel.yt003.R;
import com.dratavel.yt003.databinding.ActivityCollectionsBinding;
import com.dratavel.yt003.event.EmptyDataSetEvent;
import com.dratavel.yt003.event.SelectEndEvent;
import com.dratavel.yt003.event.SelectModeEvent;
import com.dratavel.yt003.ui.rvadapter.CollectionsFragVpAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CollectionsActivity extends AppCompatActivity {
    private static final String TAG = "CollectionsActivity";
    private ActivityCollectionsBinding binding;
    private CollectionsFragVpAdapter fragAdapter;

    // 标记是否处于选择模式
    private boolean flagSelectMode = false;
    /**
     * Intent extra key under which actionStart stores the serializable PreviewLastAction that
     * onCreate reads back.
     */
    private static final String KEY_LAST_ACTION = "KEY_LAST_ACTION";

    /**
     * actionStart 统一打开本容器界面
     *
     * @param context 上下文
     */
    public static void actionStart(Context context, PreviewLastAction lastAction) {
        Intent intent = new Intent(context, CollectionsActivity.class);
        intent.putExtra(KEY_LAST_ACTION, lastAction);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCollectionsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // 沉浸式状态栏
        ImmersionBar.with(this)
                .transparentBar()
                .init();

        // 上一 Action
        PreviewLastAction lastAction = (PreviewLastAction) getIntent().getSerializableExtra(KEY_LAST_ACTION);

        // 注册 Event bus
        EventBus.getDefault().register(this);

        // 布局参数设置
        binding.tabLayout.post(() -> tabOriginHeight = binding.tabLayout.getHeight());

        // 控件逻辑
        // 返回键
        binding.ivBack.setOnClickListener(v -> finish());
        // 多选及取消
        binding.ivSelectMode.setOnClickListener(v -> {
            @DrawableRes int resId;
            // The flag is flipped first, so the icon, title, posted event and tab animation all
            // reflect the new state.
            flagSelectMode = !flagSelectMode;

            // 逻辑及动画
            if (flagSelectMode) {
                resId = R.mipmap.ic_select;
                binding.tvTitle.setText(
                        getString(R.string.collections_act_title_selected));
            } else {
                resId = R.mipmap.ic_unselect;
                binding.tvTitle.setText(
                        getString(R.string.collections_act_title_unselected));
            }

            Glide.with(this)
                    .load(resId)
                    .into(binding.ivSelectMode);

            // 通知页面
            EventBus.getDefault().post(new SelectModeEvent(flagSelectMode));

            // 切换 tabLayout 的显示
            toggleTabLayoutAnim(flagSelectMode);
        });

        // tabLayout
        binding.tabLayout.setTabTextColors(
                ContextCompat.getColor(this, R.color.tab_unselected),
                ContextCompat.getColor(this, R.color.tab_selected));
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.d(TAG, "onTabSelected: " + tab.getText());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.d(TAG, "onTabUnselected: " + tab.getText());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // vp2
        fragAdapter = new CollectionsFragVpAdapter(this);
        binding.vp.setAdapter(fragAdapter);
        // Swiping is disabled, so pages change only through the tabs or setCurrentItem.
        binding.vp.setUserInputEnabled(false);
        // Labels assume page 0 holds photos and page 1 holds videos; any other position gets no
        // text.
        new TabLayoutMediator(binding.tabLayout, binding.vp, (tab, position) -> {
            switch (position) {
                case 0:
                    tab.setText(getString(R.string.photo));
                    break;
                case 1:
                    tab.setText(getString(R.string.video));
                    break;
            }
        }).attach();

        // 如果是上一次拍照就显示照片，否则就显示视频
        switch (lastAction) {
            // Any action other than these two leaves the pager on its default first page.
            case TAKE_PHOTO: {
                binding.vp.setCurrentItem(0);
                break;
            }
            case RECORD_VIDEO: {
                binding.vp.setCurrentItem(1);
                break;
            }
        }
    }

    /**
     * Set by the post in onCreate after the first layout pass and 0 until then, so a toggle before
     * layout animates from 0 to 0.
     */
    private int tabOriginHeight;

    /**
     * 选择模式时 tabLayout 需要取消显示
     */
    private void toggleTabLayoutAnim(boolean toHide) {
        // With tabOriginHeight 120, hiding animates 120 to 0 and showing animates 0 to 120, each
        // over 200 ms.
        int startHeight = toHide ? tabOriginHeight : 0;
        int endHeight = toHide ? 0 : tabOriginHeight;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startHeight, endHeight);
        valueAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            // The cast requires the tab layout's parent to be a RelativeLayout; each frame writes
            // the animated value as its height.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.tabLayout.getLayoutParams();
            params.height = value;
            binding.tabLayout.setLayoutParams(params);
        });
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    /**
     * Unregistering pairs with the register call in onCreate, so a destroyed activity gets no
     * further events.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 解绑 Event bus
        EventBus.getDefault().unregister(this);
    }

    // region Event bus

    /**
     * 视被图点击关闭，那么关闭选择模式
     *
     * @param event SelectEndEvent
     */
    @Subscribe
    public void onEventSelectEnd(SelectEndEvent event) {
        // 逻辑同用户点击一致
        Log.d(TAG, "onEventSelectEnd: 收到选择取消事件");
        // Replaying the click keeps the icon, title, event and tab bar in step; since this toggles
        // rather than sets, it assumes select mode is on.
        binding.ivSelectMode.performClick();
    }

    /**
     * 当收到空数据事件时，隐藏/显示多选按钮
     *
     * @param event EmptyDataSetEvent
     */
    @Subscribe
    public void onEventEmptyDataSet(EmptyDataSetEvent event) {
        // GONE also frees the button's space in the header, unlike INVISIBLE.
        int visibility = event.empty ? View.GONE : View.VISIBLE;
        binding.ivSelectMode.setVisibility(visibility);
    }

    // endregion
}
