/*
 * Shows videos in a grid grouped under full-width date labels, with a check mode for multi-select.
 * Each wrapper holds an Item that is either a LABEL carrying a timestamp or a VIDEO carrying a uri
 * and a duration; the delegate picks the layout from that type. Each video cell shows a
 * first-frame thumbnail and a formatted duration. In check mode, a tap toggles selection, keeps
 * selectedList in step, and reports the selection and video total. Otherwise, a tap opens
 * VideoPlaybackActivity over the uris of all videos, starting at the tapped one.
 */
package com.dratavel.yt003.ui.rvadapter;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseDelegateMultiAdapter;
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.oushangfeng.pinnedsectionitemdecoration.utils.FullSpanUtil;
import com.dratavel.yt003.ListItemWrapper;
import com.dratavel.yt003.R;
import com.dratavel.yt003.ui.VideoPlaybackActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;

public class VideoRvAdapter extends BaseDelegateMultiAdapter<ListItemWrapper<VideoRvAdapter.Item>, BaseViewHolder> {
    private static final String TAG = "VideoRvAdapter";
    /**
     * Receives the selection and the number of video rows, labels excluded, after each toggle and
     * after selectAll. It may be null.
     */
    private Function2<List<ListItemWrapper<Item>>, Integer, Unit> itemSelectListener;

    /**
     * Shares the wrapper objects in getData, kept in selection order. checkModeChange and
     * selectAll clear it.
     */
    private List<ListItemWrapper<Item>> selectedList;

    public VideoRvAdapter() {
        super();
        selectedList = new ArrayList<>();
        setMultiTypeDelegate(new BaseMultiTypeDelegate<ListItemWrapper<Item>>() {
            @Override
            public int getItemType(@NotNull List<? extends ListItemWrapper<Item>> data, int position) {
                // Every non-LABEL row uses the video layout. The type ids are the enum ordinals,
                // LABEL 0 and VIDEO 1.
                return (data.get(position).t.type == Item.ItemType.LABEL) ? Item.ItemType.LABEL.ordinal() : Item.ItemType.VIDEO.ordinal();
            }
        });
        getMultiTypeDelegate()
                .addItemType(Item.ItemType.LABEL.ordinal(), R.layout.item_rv_label)
                .addItemType(Item.ItemType.VIDEO.ordinal(), R.layout.item_rv_video);
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Date labels span the full width of the grid
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, Item.ItemType.LABEL.ordinal());
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Applies the full span to each label row as it is attached, alongside the
        // RecyclerView-level call above.
        FullSpanUtil.onViewAttachedToWindow(holder, this, Item.ItemType.LABEL.ordinal());
    }

    @Override
    protected void convert(BaseViewHolder helper, ListItemWrapper<Item> item) {
        // ItemType holds only LABEL and VIDEO, so one of the two helpers binds each row.
        switch (item.t.type) {
            case LABEL: {
                convertLabel(helper, item);
                break;
            }
            case VIDEO: {
                convertVideo(helper, item);
                break;
            }
        }
    }

    private void convertLabel(BaseViewHolder helper, ListItemWrapper<Item> item) {
        // ts is read as epoch milliseconds in the default zone, shown without zero-padding, for
        // example Y-3-5.
        DateTime date = new DateTime(item.t.ts);
        TextView tvDate = helper.findView(R.id.tv_date);
        tvDate.setText(date.getYear() + "-" + date.getMonthOfYear() + "-" + date.getDayOfMonth());
    }

    private void convertVideo(BaseViewHolder helper, ListItemWrapper<Item> item) {
        ImageView ivPhoto = helper.findView(R.id.iv_item_rv_photo);


        // frame(0) asks Glide's video decoder for the frame at time 0, so the thumbnail is the
        // first frame. It is fitted into an 80 dp box and cached on disk after transformation.
        Glide.with(getContext())
                .applyDefaultRequestOptions(RequestOptions.centerInsideTransform()
                        .frame(0)
                        .placeholder(R.mipmap.ic_photo_placeholder)
                        .override(SizeUtils.dp2px(80))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                )
                .load(item.t.uri)
                .into(ivPhoto);
        // Replaced on every bind, so the lambda always acts on the item currently in this holder.
        ivPhoto.setOnClickListener(v -> {
            // Resolved when the click happens, since the row's position can change after binding.
            int itemPosition = getItemPosition(item);
            if (item.isCheckMode) {
                item.isSelected = !item.isSelected;
                if (item.isSelected) {
                    selectedList.add(item);
                } else {
                    selectedList.remove(item);
                }
                // Rebinding redraws the check icon from the flag that was just toggled.
                notifyItemChanged(itemPosition);

                if (itemSelectListener != null) {
                    itemSelectListener.invoke(selectedList, getAllVideos().size());
                }
            } else {
                Uri uri = item.t.uri;
                // The uri list holds videos only, so a label before the tapped row does not shift
                // the start index.
                int index = getAllVideos().indexOf(uri);
                VideoPlaybackActivity.actionStart(getContext(), getAllVideos(), index);
            }
        });


        ImageView ivCheck = helper.findView(R.id.iv_item_rv_check1);
        if (item.isCheckMode) {
            ivCheck.setVisibility(View.VISIBLE);
        } else {
            ivCheck.setVisibility(View.GONE);
        }
        if (item.isSelected) {
            ivCheck.setImageResource(R.mipmap.ic_item_checked);
        } else {
            ivCheck.setImageResource(R.mipmap.ic_item_unchecked);
        }


        TextView tvDuration = helper.findView(R.id.tv_duration);
        // Duration is expected in milliseconds, matching formatDuration.
        tvDuration.setText(formatDuration(item.t.duration));
    }


    /**
     * Built fresh from getData on each call, in display order, leaving out labels.
     */
    private List<Uri> getAllVideos() {
        List<Uri> list = new ArrayList<>();
        List<ListItemWrapper<Item>> data = getData();
        for (ListItemWrapper<Item> item : data) {
            if (item.t.type == Item.ItemType.VIDEO)
                list.add(item.t.uri);
        }
        Log.d(TAG, "getAllVideos: " + list.size());

        return list;
    }

    /**
     * Applies the mode to every row, including labels, and clears every selection without calling
     * the listener.
     */
    public void checkModeChange(boolean checkMode) {
        selectedList.clear();
        List<ListItemWrapper<Item>> data = getData();
        for (ListItemWrapper<Item> item : data) {
            item.isCheckMode = checkMode;
            item.isSelected = false;
            int position = getItemPosition(item);
            notifyItemChanged(position);
        }
    }

    /**
     * Label rows are skipped. After the loop, selectedList holds every video when isSelected is
     * true and is empty when it is false. With 4 videos, the listener gets 4 or 0 of 4.
     */
    public void selectAll(boolean isSelected) {
        selectedList.clear();
        List<ListItemWrapper<Item>> data = getData();
        for (ListItemWrapper<Item> item : data) {
            if (item.t.type == Item.ItemType.LABEL)
                continue;
            item.isSelected = isSelected;
            int itemPosition = getItemPosition(item);
            if (isSelected) {
                selectedList.add(item);
            }
            notifyItemChanged(itemPosition);
        }

        if (itemSelectListener != null) {
            itemSelectListener.invoke(selectedList, getAllVideos().size());
        }
    }

    // Formats milliseconds as h:mm:ss, mm:ss or m:ss
    private static String formatDuration(long duration) {
        // Worked through for 3,725,000 ms: 3725 s gives sec 5, min 2 and hour 1, printed
        // "01:02:05". For 125,000 ms, under ten minutes, the result is "2:05". For 754,000 ms, it
        // is "12:34".
        long sec = (duration / 1000) % 60L;
        long min = ((duration / 1000) / 60) % 60L;
        long hour = ((duration / 1000) / 60) / 60;
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, min, sec);
        } else {
            // Whole minutes under 10 drop the leading zero on the minutes.
            if ((duration / 1000 / 60) < 10) {
                return String.format("%d:%02d", min, sec);
            } else {
                return String.format("%02d:%02d", min, sec);
            }
        }
    }

    public void setOnSelectChangeListener(Function2<List<ListItemWrapper<Item>>, Integer, Unit> listener) {
        itemSelectListener = listener;
    }

    /**
     * Returns the field itself, which keeps changing as the user toggles rows.
     */
    public List<ListItemWrapper<Item>> getSelectedList() {
        return selectedList;
    }


    /**
     * Looks only among selected wrappers, so it returns null for an unselected video or an empty
     * selection.
     */
    public ListItemWrapper<Item> findByUri(Uri uri) {
        for (ListItemWrapper<Item> item : selectedList) {
            if (item.t.uri.equals(uri)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Data for one row: labels use ts, and video rows use uri and duration.
     */
    public static class Item {
        public ItemType type;
        public long ts;
        public Uri uri;
        /**
         * Playback length in milliseconds, as formatDuration expects.
         */
        public long duration;

        public enum ItemType {
            LABEL,
            VIDEO
        }

        @NonNull
        @Override
        public String toString() {
            return "Item{" +
                    "type=" + type +
                    ", ts=" + ts +
                    ", uri=" + uri +
                    ", duration=" + duration +
                    '}';
        }

        /**
         * Compares all four fields and needs the exact same class. Objects.equals lets two items
         * with null uris compare equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Item item = (Item) o;
            return ts == item.ts &&
                    duration == item.duration &&
                    type == item.type &&
                    Objects.equals(uri, item.uri);
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, ts, uri, duration);
        }
    }
}
