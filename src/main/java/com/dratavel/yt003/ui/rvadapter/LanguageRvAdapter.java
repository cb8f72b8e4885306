/*
 * Binds each language entry to a row that shows its name and a check mark, and turns a tap on the
 * row into a switch of the app's language. The check mark follows the wrapper's selected flag,
 * which this adapter reads but never changes. A tap compares the entry's locale with the one
 * LanguageUtils reports as applied. Only when they differ does it set the app-wide switching flag
 * and then apply the new locale.
 */
package com.dratavel.yt003.ui.rvadapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LanguageUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dratavel.yt003.App;
import com.dratavel.yt003.Language;
import com.dratavel.yt003.ListItemWrapper;
import com.dratavel.yt003.R;

import java.util.Locale;

public class LanguageRvAdapter extends BaseQuickAdapter<ListItemWrapper<Language>, BaseViewHolder> {
    private static final String TAG = "LanguageRvAdapter";


    /**
     * The no-argument form always uses the language row layout.
     */
    public LanguageRvAdapter() {
        this(R.layout.item_language);
    }

    public LanguageRvAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, ListItemWrapper<Language> item) {
        TextView tvName = holder.findView(R.id.tv_language);
        tvName.setText(item.t.getName());

        ImageView ivChecked = holder.findView(R.id.iv_checked);
        if (item.isSelected) {
            ivChecked.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space reserved, so rows are laid out
            // alike whether checked or not.
            ivChecked.setVisibility(View.INVISIBLE);
        }

        RelativeLayout rlItemContainer = holder.findView(R.id.rl_container);
        // Rows are recycled, so each bind replaces the listener. A tap therefore acts on the
        // language currently bound to this row.
        rlItemContainer.setOnClickListener(v -> {
            Locale appliedLanguage = LanguageUtils.getAppliedLanguage();
            Locale selectedLocale = item.t.getLocale();
            Log.d(TAG, "convert: selected: " + selectedLocale + " applied: " + appliedLanguage);
            // Nothing to do if the chosen language is already active
            if (selectedLocale.equals(appliedLanguage)) {
                return;
            }
            // Set before applyLanguage, so the flag is already true when the locale change takes
            // effect.
            App.setLanguageSwitching(true);
            LanguageUtils.applyLanguage(item.t.getLocale());
        });
    }

}
