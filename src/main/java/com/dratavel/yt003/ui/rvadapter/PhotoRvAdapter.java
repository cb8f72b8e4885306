/*
 * Shows photos in a grid grouped under full-width date labels, with a check mode for multi-select.
 * Each data entry wraps an Item that is either a LABEL carrying a timestamp or a PHOTO carrying a
 * uri, and the multi-type delegate maps that type to a layout. In check mode, a tap toggles the
 * wrapper's selected flag, keeps selectedList in step, and reports the selection and photo total
 * to the listener. Outside check mode, a tap opens PhotoActivity over the uris of all photos.
 * checkModeChange and selectAll reset or fill the selection for all rows at once.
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
import com.dratavel.yt003.ui.PhotoActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;

public class PhotoRvAdapter extends BaseDelegateMultiAdapter<ListItemWrapper<PhotoRvAdapter.Item>, BaseViewHolder> {
    private static final String TAG = "PhotoRvAdapter";

    /**
     * Called with the current selection and the number of photo rows, labels excluded. It fires
     * after each toggle in check mode and after selectAll. When it is null, nothing is reported.
     */
    private Function2<List<ListItemWrapper<Item>>, Integer, Unit> itemSelectListener;
    /**
     * Holds the same wrapper objects found in getData, in the order they were selected.
     * checkModeChange and selectAll clear it.
     */
    private List<ListItemWrapper<Item>> selectedList;

    public PhotoRvAdapter() {
        super();
        selectedList = new ArrayList<>();
        setMultiTypeDelegate(new BaseMultiTypeDelegate<ListItemWrapper<Item>>() {
            @Override
            public int getItemType(@NotNull List<? extends ListItemWrapper<Item>> data, int position) {
                // Anything that is not a LABEL gets the photo layout. View types are the enum
                // ordinals, so LABEL is 0 and PHOTO is 1.
                return (data.get(position).t.type == Item.ItemType.LABEL) ? Item.ItemType.LABEL.ordinal() : Item.ItemType.PHOTO.ordinal();
            }
        });
        getMultiTypeDelegate()
                .addItemType(Item.ItemType.LABEL.ordinal(), R.layout.item_rv_label)
                .addItemType(Item.ItemType.PHOTO.ordinal(), R.layout.item_rv_photo);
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
        // The per-holder call complements the RecyclerView-level one, applying the full span to
        // each label row as it appears.
        FullSpanUtil.onViewAttachedToWindow(holder, this, Item.ItemType.LABEL.ordinal());
    }

    @Override
    protected void convert(BaseViewHolder helper, ListItemWrapper<Item> item) {
        // ItemType has only these two values, so every row is bound by one of the two helpers.
        switch (item.t.type) {
            case LABEL: {
                convertLabel(helper, item);
                break;
            }
            case PHOTO: {
                convertPhoto(helper, item);
                break;
            }
        }
    }

    private void convertLabel(BaseViewHolder helper, ListItemWrapper<Item> item) {
        // ts is read as epoch milliseconds in the default time zone. Month and day are not
        // zero-padded, so year Y, month 3, day 5 shows as Y-3-5.
        DateTime date = new DateTime(item.t.ts);
        TextView tvDate = helper.findView(R.id.tv_date);
        tvDate.setText(date.getYear() + "-" + date.getMonthOfYear() + "-" + date.getDayOfMonth());
    }

    private void convertPhoto(BaseViewHolder helper, ListItemWrapper<Item> item) {
        ImageView ivPhoto = helper.findView(R.id.iv_item_rv_photo);
        // Glide.with(view) ties the load to the view's lifecycle. The image is scaled to fit an 80
        // dp box, and only the transformed result is kept in the disk cache.
        Glide.with(ivPhoto)
                .applyDefaultRequestOptions(RequestOptions.centerInsideTransform()
                                .placeholder(R.mipmap.ic_photo_placeholder)
                                .override(SizeUtils.dp2px(80))
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                )
                .load(item.t.uri)
                .into(ivPhoto);
        ivPhoto.setOnClickListener(v -> {
            // The position is looked up at click time, because the row may have moved since it was
            // bound.
            int itemPosition = getItemPosition(item);
            if (item.isCheckMode) {
                item.isSelected = !item.isSelected;
                if (item.isSelected) {
                    selectedList.add(item);
                } else {
                    selectedList.remove(item);
                }
                // Rebinding this row redraws its check icon from the toggled flag.
                notifyItemChanged(itemPosition);

                if (itemSelectListener != null) {
                    itemSelectListener.invoke(selectedList, getAllPhotos().size());
                }
            } else {
                Uri uri = item.t.uri;
                // Labels are left out of the uri list, so this index counts photos only. For
                // example, the second photo after one label yields 1, which is the viewer's start
                // index.
                int index = getAllPhotos().indexOf(uri);
                PhotoActivity.actionStart(getContext(), getAllPhotos(), index);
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
    }

    /**
     * Sets the mode on every row, labels included, and clears all selections. The listener is not
     * called here.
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
     * Rebuilt from the current data on each call, so it follows inserts and removals and keeps
     * display order.
     */
    private List<Uri> getAllPhotos() {
        List<Uri> list = new ArrayList<>();
        List<ListItemWrapper<Item>> data = getData();
        for (ListItemWrapper<Item> item : data) {
            if (item.t.type == Item.ItemType.PHOTO)
                list.add(item.t.uri);
        }
        Log.d(TAG, "getAllPhotos: " + list.size());
        return list;
    }


    /**
     * Labels are skipped, so their flags stay as they were. With true, selectedList ends up
     * holding every photo in display order; with false, it ends up empty. With 3 photos, the
     * listener then receives 3 of 3 or 0 of 3.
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
            itemSelectListener.invoke(selectedList, getAllPhotos().size());
        }
    }

    public void setOnSelectChangeListener(Function2<List<ListItemWrapper<PhotoRvAdapter.Item>>, Integer, Unit> listener) {
        itemSelectListener = listener;
    }

    /**
     * Returns the field itself, so the caller sees later toggles.
     */
    public List<ListItemWrapper<Item>> getSelectedList() {
        return selectedList;
    }

    /**
     * Searches only the selected wrappers. An unselected photo with this uri, or an empty
     * selection, yields null.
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
     * Data for one row: LABEL rows are drawn from ts, and PHOTO rows from uri.
     */
    public static class Item {
        public ItemType type;
        public long ts;
        public Uri uri;

        public enum ItemType {
            LABEL,
            PHOTO
        }


        /**
         * Equality covers type, ts and uri, the same fields hashCode uses.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Item)) return false;
            Item item = (Item) o;
            return ts == item.ts &&
                    type == item.type &&
                    uri.equals(item.uri);
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, ts, uri);
        }

        @NonNull
        @Override
        public String toString() {
            return "Item{" +
                    "type=" + type +
                    ", ts=" + ts +
                    ", uri=" + uri +
                    '}';
        }
    }


}
