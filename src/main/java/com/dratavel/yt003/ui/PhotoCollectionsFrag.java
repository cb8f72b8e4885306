/*
 * Shows the gallery's photos in a four-column grid grouped under pinned label rows, with a
 * selection mode whose footer menu offers share, delete and select-all. loadPhotos queries the
 * gallery on an IO thread and fills PhotoRvAdapter, and EmptyDataSetEvent is posted on EventBus
 * whenever the fragment learns whether any photos remain. A SelectModeEvent received from EventBus
 * switches selection mode on or off, and SelectEndEvent is posted after a share or delete
 * finishes. Delete goes through a confirm dialog and then BatchDeletionUtil, which may launch a
 * system request through intentSenderLauncher; the URIs it reports deleted are removed from the
 * adapter together with labels left with no photos. rvAdapter is only assigned in onViewCreated,
 * so onResume and the event handler depend on that call having run.
 */
package com.dratavel.yt003.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration;
import com.dratavel.yt003.ListItemWrapper;
import com.dratavel.yt003.R;
import com.dratavel.yt003.databinding.FragPhotoCollectionsBinding;
import com.dratavel.yt003.event.EmptyDataSetEvent;
import com.dratavel.yt003.event.SelectEndEvent;
import com.dratavel.yt003.event.SelectModeEvent;
import com.dratavel.yt003.exceptions.ShareRestrictionException;
import com.dratavel.yt003.ui.rvadapter.PhotoRvAdapter;
import com.dratavel.yt003.utils.BatchDeletionUtil;
import com.dratavel.yt003.utils.DiskUtil;
import com.dratavel.yt003.utils.ShareUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PhotoCollectionsFrag extends Fragment {

    private static final String TAG = "PhotoCollectionsFrag";

    private FragPhotoCollectionsBinding binding;
    private PhotoRvAdapter rvAdapter;

    /**
     * Mirrors the select-all toggle: flipped by the footer button, set from the counts by the
     * select-change listener, and reset to false when selection mode starts.
     */
    private boolean flagSelectAll = false;
    /**
     * Kept in a field so the intentSenderLauncher callback can pass the system dialog result to
     * the deletion in progress; each delete replaces it.
     */
    private BatchDeletionUtil batchDeletionUtil;
    private Disposable disposable;

    public static PhotoCollectionsFrag newInstance() {
        return new PhotoCollectionsFrag();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is valid from here until onDestroyView clears it, and every view access
        // below goes through it.
        binding = FragPhotoCollectionsBinding.inflate(inflater, container, false);
        // 注册EventBus
        EventBus.getDefault().register(this);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are gone after this point, so binding is cleared. Disposing stops a pending load
        // or share from calling requireContext or touching binding.
        binding = null;
        if (disposable != null) {
            disposable.dispose();
        }
        // 取消注册
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-announces emptiness each time the fragment resumes, for example after deletions
        // emptied the list while another screen was shown.
        boolean isEmpty = rvAdapter.getData().isEmpty();
        EventBus.getDefault().post(new EmptyDataSetEvent(System.currentTimeMillis(), isEmpty));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.layoutFooterMenu.rlContainer.setOnClickListener(v -> {
            // 点击空白处不做任何操作，拦截点击事件
        });
        binding.layoutFooterMenu.flDelete.setOnClickListener(v -> {
            // 点击了删除
            Log.d(TAG, "onViewCreated: 点击了删除");

            // 1. 过滤选中的图片
            Single.fromCallable(() -> rvAdapter.getSelectedList())
                    .map(selectedList -> {
                        // An empty selection becomes an error, so onError only logs and no dialog
                        // opens.
                        if (selectedList.isEmpty()) {
                            throw new IllegalStateException("选中0张");
                        }
                        return selectedList;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<List<ListItemWrapper<PhotoRvAdapter.Item>>>() {
                        // The Disposable is not stored, so onDestroyView cannot dispose this
                        // pipeline.
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }

                        @Override
                        public void onSuccess(@NonNull List<ListItemWrapper<PhotoRvAdapter.Item>> list) {
                            Log.d(TAG, "flDelete onSuccess: 过滤成功: " + list);
                            String s = getString(R.string.dialog_delete_content_prefix);
                            // Nothing is deleted until the user presses the positive button, which
                            // calls deleteAction with the filtered list.
                            new AlertDialog.Builder(requireContext())
                                    .setTitle(R.string.notice)
                                    .setMessage(s)
                                    .setPositiveButton(getString(R.string.dialog_delete_pos_btn_text), (dialog, which) -> {
                                        // delete
                                        deleteAction(list);
                                        dialog.dismiss();
                                    })
                                    .setNegativeButton(getString(R.string.dialog_delete_neg_btn_text), (dialog, which) -> {
                                        dialog.dismiss();
                                    })
                                    .show();
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            Log.d(TAG, "flDelete onError: 过滤失败: " + e.getLocalizedMessage());
                        }
                    });
        });
        binding.layoutFooterMenu.flShare.setOnClickListener(v -> {
            // 点击了分享
            Log.d(TAG, "onViewCreated: 点击了分享");

            // 1. 过滤选中的图片
            Single.fromCallable(() -> rvAdapter.getSelectedList())
                    .map(selectedList -> {
                        if (selectedList.isEmpty()) {
                            throw new IllegalStateException("选中0张");
                        }
                        // More than nine selected, for example ten, raises
                        // ShareRestrictionException carrying the max_share_limit text, which
                        // onError shows as the dialog title.
                        if (selectedList.size() > 9) {
                            throw new ShareRestrictionException(getString(R.string.max_share_limit));
                        }
                        return selectedList;
                    })
                    .subscribeOn(Schedulers.io())
                    .map(selectedList -> {
                        // Collects each selected item's uri in selection order; that list is what
                        // ShareUtil receives.
                        List<Uri> uris = new ArrayList<>(selectedList.size());
                        for (ListItemWrapper<PhotoRvAdapter.Item> item : selectedList) {
                            uris.add(item.t.uri);
                        }
                        return uris;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<List<Uri>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            // Kept so onDestroyView can dispose a pending share. Only the latest
                            // pipeline, load or share, is held here.
                            disposable = d;
                        }

                        @Override
                        public void onSuccess(@NonNull List<Uri> uris) {
                            Log.d(TAG, "flShare onSuccess: 过滤成功: " + uris);
                            ShareUtil.INSTANCE.shareImages(requireContext(), uris, "image/*");
                            rvAdapter.checkModeChange(false);
                            EventBus.getDefault().post(new SelectEndEvent());
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            Log.d(TAG, "flShare onError: 过滤失败: " + e.getLocalizedMessage());
                            // Only the over-limit case shows a dialog; an empty selection falls
                            // through with just the log line.
                            if (e instanceof ShareRestrictionException) {
                                new AlertDialog.Builder(requireContext())
                                        .setTitle(e.getLocalizedMessage())
                                        .setPositiveButton(getString(R.string.confirm), (dialog, which) -> {
                                            dialog.dismiss();
                                        }).show();
                            }
                        }
                    });
        });
        binding.layoutFooterMenu.llSelectAll.setOnClickListener(v -> {
            // The flag is flipped first, then the footer icon and the adapter's selection both
            // follow the new value.
            flagSelectAll = !flagSelectAll;
            selectAllUIChange(flagSelectAll);
            rvAdapter.selectAll(flagSelectAll);
        });

        // Four spans per row: PHOTO cells take one span, and every other view type takes all four,
        // so label rows fill the width.
        GridLayoutManager manager = new GridLayoutManager(requireContext(), 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (rvAdapter.getItemViewType(position) == PhotoRvAdapter.Item.ItemType.PHOTO.ordinal()) {
                    return 1;
                } else {
                    return 4;
                }
            }
        });
        rvAdapter = new PhotoRvAdapter();
        // The listener gets the selected list and the total count, and returns Unit.INSTANCE
        // because the callback has a Kotlin function type. Share and delete icons are enabled only
        // when at least one item is selected; select-all shows checked when the counts match, for
        // example 12 of 12, and also when both are 0.
        rvAdapter.setOnSelectChangeListener((list, total) -> {
            Log.d(TAG, "onViewCreated: selectDataChange: " + list.size());
            if (list.isEmpty()) {
                binding.layoutFooterMenu.ivShare.setImageResource(R.mipmap.ic_footer_menu_share_disabled);
                binding.layoutFooterMenu.ivDelete.setImageResource(R.mipmap.ic_footer_menu_delete_disabled);
            } else {
                binding.layoutFooterMenu.ivShare.setImageResource(R.mipmap.ic_footer_menu_share);
                binding.layoutFooterMenu.ivDelete.setImageResource(R.mipmap.ic_footer_menu_delete);
            }
            if (list.size() == total) {
                flagSelectAll = true;
                binding.layoutFooterMenu.ivSelectAll.setImageResource(R.mipmap.ic_item_checked);
            } else {
                flagSelectAll = false;
                binding.layoutFooterMenu.ivSelectAll.setImageResource(R.mipmap.ic_item_unchecked);
            }
            return Unit.INSTANCE;
        });
        binding.recyclerview.setAdapter(rvAdapter);
        // With no item animator, removals and selection changes are redrawn at once, without
        // animation.
        binding.recyclerview.setItemAnimator(null);
        binding.recyclerview.setLayoutManager(manager);
        // The decoration is keyed on the LABEL type's ordinal, so label rows stay pinned at the
        // top while their photos scroll.
        binding.recyclerview.addItemDecoration(new PinnedHeaderItemDecoration.Builder(PhotoRvAdapter.Item.ItemType.LABEL.ordinal()).create());
        // Started only after the adapter is attached, so onSuccess can fill it directly.
        loadPhotos();
    }

    private void loadPhotos() {
        Single.fromCallable(() -> DiskUtil.queryPhotoFromGallery(requireContext()))
                .subscribeOn(Schedulers.io())
                .map(uris -> {
                    // A null or empty result is turned into an error so the empty-view branch
                    // handles a gallery with no photos.
                    if (uris == null || uris.isEmpty()) {
                        throw new IllegalArgumentException("uris is empty");
                    }
                    return uris;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<ListItemWrapper<PhotoRvAdapter.Item>>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onSuccess(@NonNull List<ListItemWrapper<PhotoRvAdapter.Item>> list) {
                        Log.d(TAG, "onSuccess: " + list);
                        // Data is replaced first, then the footer row is added, then the spinner
                        // is hidden and listeners are told the list is not empty.
                        rvAdapter.setNewInstance(list);
                        rvAdapter.setFooterView(getLayoutInflater().inflate(R.layout.item_rv_footer, rvAdapter.getRecyclerView(), false));
                        binding.progressBar.setVisibility(View.GONE);
                        EventBus.getDefault().post(new EmptyDataSetEvent(System.currentTimeMillis(), false));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.d(TAG, "onError: " + e.getLocalizedMessage());
                        // Failure and an empty gallery end the same way: empty view shown, spinner
                        // hidden and an empty event posted.
                        View emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
                        rvAdapter.setEmptyView(emptyView);
                        binding.progressBar.setVisibility(View.GONE);
                        EventBus.getDefault().post(new EmptyDataSetEvent(System.currentTimeMillis(), true));
                    }
                });
    }

    private void deleteAction(List<ListItemWrapper<PhotoRvAdapter.Item>> list) {
        // Collects each selected item's uri; the list and its size are then handed to a new
        // BatchDeletionUtil together with intentSenderLauncher.
        List<Uri> uris = new ArrayList<>();
        for (ListItemWrapper<PhotoRvAdapter.Item> item : list) {
            uris.add(item.t.uri);
        }
        batchDeletionUtil = new BatchDeletionUtil(requireContext(), uris, uris.size(), intentSenderLauncher);
        // Complete and partial results both remove just the URIs reported deleted; cancelling
        // leaves the list and selection mode unchanged.
        batchDeletionUtil.setOnDeletionResultListener(new BatchDeletionUtil.OnDeletionResultListener() {
            @Override
            public void onDeletionComplete(@NonNull List<Uri> deletedUris) {
                // 所有文件都被删除
                Log.d(TAG, "onDeletionComplete: " + deletedUris.size());
                onUrisDeleted(deletedUris);
            }

            @Override
            public void onDeletionPartiallyComplete(@NonNull List<Uri> deletedUris, @NonNull List<Uri> failedUris) {
                // 部分文件没有被删除
                Log.d(TAG, "onDeletionPartiallyComplete: deleted: " + deletedUris.size() + " failed: " + failedUris.size());
                onUrisDeleted(deletedUris);
            }

            @Override
            public void onDeletionCancelled() {
                // 所有文件都没有被删除
                Log.d(TAG, "onDeletionCancelled: ");
            }
        });
        // The listener is set before the deletion starts, so no result can arrive without it.
        batchDeletionUtil.startDeletion();
    }

    /**
     * Removes each deleted photo, and its label too when that photo was the label's only one.
     * Example: in [L1, P1, L2, P2, P3], deleting P1 finds L1 before and L2 after, so L1 and P1 go,
     * giving [L2, P2, P3]; deleting P3 then finds P2 before it, so only P3 goes.
     */
    private void onUrisDeleted(List<Uri> deletedUris) {
        for (Uri deletedUri : deletedUris) {
            ListItemWrapper<PhotoRvAdapter.Item> findByUri = rvAdapter.findByUri(deletedUri);
            int findPosition = rvAdapter.getItemPosition(findByUri);
            // Last row with a label right before it: the photo was the last one under that label.
            if (findPosition == rvAdapter.getData().size() - 1 && rvAdapter.getData().get(findPosition - 1).t.type == PhotoRvAdapter.Item.ItemType.LABEL) {
                rvAdapter.remove(rvAdapter.getData().get(findPosition - 1));
                rvAdapter.remove(findByUri);
            } else if (rvAdapter.getData().get(findPosition - 1).t.type == PhotoRvAdapter.Item.ItemType.LABEL) {
                // 前后都是标签时，该标签下只剩这一张，标签一起删除
                if (rvAdapter.getData().get(findPosition + 1).t.type == PhotoRvAdapter.Item.ItemType.LABEL) {
                    // The label at findPosition - 1 is removed before the photo, which is removed
                    // by object.
                    rvAdapter.remove(rvAdapter.getData().get(findPosition - 1));
                    rvAdapter.remove(findByUri);
                } else {
                    rvAdapter.remove(findByUri);
                }
            } else {
                rvAdapter.remove(findByUri);
            }
            // Checked after every removal, so the empty view and event follow as soon as the last
            // row goes.
            if (rvAdapter.getData().isEmpty()) {
                View emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
                rvAdapter.setEmptyView(emptyView);
                EventBus.getDefault().post(new EmptyDataSetEvent(System.currentTimeMillis(), true));
            }
        }
        // Selection mode ends after any removal pass, including a partial one.
        rvAdapter.checkModeChange(false);
        EventBus.getDefault().post(new SelectEndEvent());
    }

    private void selectAllUIChange(boolean isSelectAll) {
        // Only the icon depends on isSelectAll; both branches set the same select_all text.
        if (isSelectAll) {
            binding.layoutFooterMenu.ivSelectAll.setImageResource(R.mipmap.ic_item_checked);
            binding.layoutFooterMenu.tvSelectAll.setText(getString(R.string.select_all));
        } else {
            binding.layoutFooterMenu.ivSelectAll.setImageResource(R.mipmap.ic_item_unchecked);
            binding.layoutFooterMenu.tvSelectAll.setText(getString(R.string.select_all));
        }
    }

    /**
     * registerForActivityResult must be called before the fragment is created, which this field
     * initializer satisfies.
     */
    private final ActivityResultLauncher<IntentSenderRequest> intentSenderLauncher =
            registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(),
                    result -> {
                        // 处理IntentSender的结果
                        boolean isOk = result.getResultCode() == Activity.RESULT_OK;
                        // Only non-null when a deletion set it up in deleteAction before
                        // startDeletion could launch this request: a fragment rebuilt while the
                        // request was shown has none.
                        if (batchDeletionUtil != null) batchDeletionUtil.handleIntentSenderResult(isOk);
                    });

    /**
     * Delivered on the posting thread by EventBus's default mode, and it touches views, so posters
     * must post from the main thread.
     */
    @Subscribe
    public void onEventSelectMode(SelectModeEvent event) {
        // Entering selection mode clears the select-all state and shows the footer; leaving only
        // hides it.
        if (event.selected) {
            // 进入选中模式
            flagSelectAll = false;
            selectAllUIChange(flagSelectAll);
            binding.layoutFooterMenu.rlContainer.setVisibility(View.VISIBLE);
        } else {
            // 退出选中模式
            binding.layoutFooterMenu.rlContainer.setVisibility(View.GONE);
        }
        // 通知Adapter修改模式
        rvAdapter.checkModeChange(event.selected);
        // 重置按钮UI
        binding.layoutFooterMenu.ivShare.setImageResource(R.mipmap.ic_footer_menu_share_disabled);
        // Both action icons start out disabled after a mode change, matching an empty selection.
        binding.layoutFooterMenu.ivDelete.setImageResource(R.mipmap.ic_footer_menu_delete_disabled);
    }
}
