/*
 * Supplies the two pages of a ViewPager2 hosted by an activity. Position 0 builds the photo
 * collections page and position 1 builds the video collections page.
 */
package com.dratavel.yt003.ui.rvadapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dratavel.yt003.ui.PhotoCollectionsFrag;
import com.dratavel.yt003.ui.VideoCollectionsFrag;

public class CollectionsFragVpAdapter extends FragmentStateAdapter {

    public CollectionsFragVpAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    /**
     * A new page each time, as the state adapter needs for a page it has removed or restored.
     */
    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment;
        switch (position) {
            case 0: {
                fragment = PhotoCollectionsFrag.newInstance();
                break;
            }
            case 1: {
                fragment = VideoCollectionsFrag.newInstance();
                break;
            }
            default:
                // Only positions 0 and 1 are ever requested, because getItemCount reports 2. Any
                // other position throws.
                throw new IllegalStateException("Unexpected value: " + position);
        }
        return fragment;
    }

    @Override
    public int getItemCount() {
        // Must match the cases in createFragment. Raising this without adding a case makes the
        // extra page throw.
        return 2;
    }
}
