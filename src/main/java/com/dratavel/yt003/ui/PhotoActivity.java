/*
 * A full-screen pager shows a list of image URIs, opens at a given index and displays an "n/total"
 * counter. actionStart copies the list into an ArrayList extra together with the start position;
 * onCreate reads both back, builds one PhotoFrag page per URI and updates the counter whenever a
 * page is selected.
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
import com.dratavel.yt003.databinding.ActivityPhotoBinding;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends AppCompatActivity {

    private static final String TAG = "PhotoActivity";
    private static final String KEY_URI = "KEY_URI";
    private static final String KEY_POS = "KEY_POS";

    private ActivityPhotoBinding binding;

    public static void actionStart(Context context, List<Uri> uris, int pos) {
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putParcelableArrayListExtra(KEY_URI, new ArrayList<>(uris));
        intent.putExtra(KEY_POS, pos);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPhotoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ImmersionBar.with(this)
                .transparentBar()
                .init();

        Intent intent = getIntent();
        List<Uri> uris = intent.getParcelableArrayListExtra(KEY_URI);
        // If no position extra was sent, pos is -1, and the counter below would read "0/n".
        int pos = intent.getIntExtra(KEY_POS, -1);
        Log.d(TAG, "onCreate: uris: " + uris.size() + " pos: " + pos);
        binding.ivBack.setOnClickListener(v -> finish());
        binding.vp.setAdapter(new VpAdapter(this, uris));
        // With false, the pager jumps straight to the page instead of scrolling through the pages
        // before it.
        binding.vp.setCurrentItem(pos, false);
        binding.vp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Pages are zero-based and the counter is one-based: position 2 of 5 pages shows
                // "3/5".
                positionUIChange(position, uris.size());
            }
        });

        // Sets the counter for the starting page directly, without waiting for a page-selected
        // callback.
        positionUIChange(pos, uris.size());
    }

    private void positionUIChange(int position, int size) {
        // The text is built by concatenation, so it is not localised and always takes the form
        // "index/size".
        binding.tvPosition.setText((position + 1) + "/" + size);
    }

    /**
     * One page per URI, in list order. createFragment makes a new fragment for the index each
     * time, as the state adapter needs for a page it has removed or restored.
     */
    private static class VpAdapter extends FragmentStateAdapter {

        /**
         * Holds the same list the activity read from the intent, so the page count and the counter
         * use the same size.
         */
        List<Uri> uris;

        public VpAdapter(@NonNull FragmentActivity fragmentActivity, List<Uri> uris) {
            super(fragmentActivity);
            this.uris = uris;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Each call builds a new fragment for that URI; the adapter does not keep the
            // fragment.
            return PhotoFrag.newInstance(uris.get(position));
        }

        @Override
        public int getItemCount() {
            return uris.size();
        }
    }


}
