package com.dratavel.yt003.ui.rvadapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dratavel.yt003.ui.PhotoCollectionsFrag;
import com.dratavel.yt003.ui.VideoCollectionsFrag;

/**
 * Pager with two fixed pages: photo collections at position 0, video collections at position 1.
 */
public class CollectionsFragVpAdapter extends FragmentStateAdapter {

    private PhotoCollectionsFrag photoCollectionsFrag;
    private VideoCollectionsFrag videoCollectionsFrag;

    public CollectionsFragVpAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        // Both pages are built once here, and createFragment hands back these same instances
        // rather than new ones.
        photoCollectionsFrag = PhotoCollectionsFrag.newInstance();
        videoCollectionsFrag = VideoCollectionsFrag.newInstance();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment;
        switch (position) {
            case 0: {
                fragment = photoCollectionsFrag;
                break;
            }
            case 1: {
                fragment = videoCollectionsFrag;
                break;
            }
            default:
                // Only positions 0 and 1 exist, matching getItemCount.
                throw new IllegalStateException("Unexpected value: " + position);
        }
        return fragment;
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
