/*
 * Shows the device's captured videos in a four-column grid, with full-width label rows pinned as
 * headers, and lets the user select videos to share or delete. loadVideos runs the query on an io
 * thread and fills VideoRvAdapter on the main thread; a null, empty or failed query shows the
 * empty view instead. A SelectModeEvent received through EventBus turns select mode on or off and
 * shows or hides the footer menu, and the adapter's select-change listener keeps the footer icons
 * and flagSelectAll in step. A successful share and a finished deletion both end select mode and
 * post SelectEndEvent, and EmptyDataSetEvent reports emptiness after loading, on resume and after
 * deletions.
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
import com.dratavel.yt003.databinding.FragVideoCollectionsBinding;
import com.dratavel.yt003.event.EmptyDataSetEvent;
import com.dratavel.yt003.event.SelectEndEvent;
import com.dratavel.yt003.event.SelectModeEvent;
import com.dratavel.yt003.exceptions.ShareRestrictionException;
import com.dratavel.yt003.ui.rvadapter.VideoRvAdapter;
import com.dratavel.yt003.ui.rvadapter.VideoRvAdapter.Item;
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

public class VideoCollectionsFrag extends Fragment {

    private static final String TAG = "VideoCollectionsFrag";


    public static VideoCollectionsFrag newInstance() {
        VideoCollectionsFrag fragment = new VideoCollectionsFrag();
        return fragment;
    }

    private FragVideoCollectionsBinding binding;
    private VideoRvAdapter rvAdapter;
    /**
     * Holds the latest subscription from loadVideos or share, which onDestroyView disposes; each
     * new subscription overwrites the one before.
     */
    private Disposable disposable;
    /**
     * True when every item is selected. Both the adapter's select-change listener and the
     * select-all button write this one flag, so whichever acted last decides what the next
     * select-all click does.
     */
    private boolean flagSelectAll = false;
    /**
     * Set by deleteAction for each new delete and read by the intent sender result callback below.
     */
    private BatchDeletionUtil batchDeletionUtil;
    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * fragment is started. The result goes to the BatchDeletionUtil from the most recent delete,
     * which is only set once a deletion has begun: a fragment rebuilt while the request was shown
     * has none.
     */
    private final ActivityResultLauncher<IntentSenderRequest> intentSenderLauncher = registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(),
            result -> {
                // RESULT_CANCELED, or any code other than RESULT_OK, is passed on as a refusal.
                boolean isOk = result.getResultCode() == Activity.RESULT_OK;
                if (batchDeletionUtil != null) batchDeletionUtil.handleIntentSenderResult(isOk);
            }
    );

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragVideoCollectionsBinding.inflate(inflater, container, false);
        // Registration here and unregistration in onDestroyView limit event delivery to the view's
        // lifetime, so onEventSelectMode only runs while binding is set.
        EventBus.getDefault().register(this);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Released because the fragment can outlive its view; any later read of binding would
        // throw a NullPointerException.
        binding = null;
        // Stops a query or share still in flight, so its callbacks cannot reach the released
        // binding.
        if (disposable != null) disposable.dispose();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 每次切换回图库页面 都要检测下是否为空
        boolean isEmpty = rvAdapter.getData().isEmpty();
        // rvAdapter already exists here because onViewCreated runs before onResume. If loadVideos
        // has not finished, the data is still empty and this posts true; onSuccess later posts
        // false.
        EventBus.getDefault().post(new EmptyDataSetEvent(System.currentTimeMillis(), isEmpty));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Four spans per row: a video takes one cell, so four thumbnails share a row, while any
        // other view type, such as a label row or the footer, takes all four.
        GridLayoutManager gm = new GridLayoutManager(requireContext(), 4);
        gm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the field each time it is called, because rvAdapter is assigned only after
                // this lookup is created.
                VideoRvAdapter adapter = VideoCollectionsFrag.this.rvAdapter;
                int itemType = adapter.getItemViewType(position);
                if (itemType == Item.ItemType.VIDEO.ordinal()) {
                    return 1;
                }
                return 4;
            }
        });

        // adapter
        rvAdapter = new VideoRvAdapter();
        // Receives the selected items and the selectable total. With 3 of 10 chosen, share and
        // delete show enabled icons and select-all shows unchecked; with 10 of 10, flagSelectAll
        // becomes true, so the next select-all click clears the selection.
        rvAdapter.setOnSelectChangeListener((selects, allCnt) -> {
            Log.d(TAG, "onViewCreated: selectDataChange: " + selects.size() + "allCnt: " + allCnt);

            if (selects.isEmpty()) {
                binding.layoutFooterMenu.ivShare.setImageResource(R.mipmap.ic_footer_menu_share_disabled);
                binding.layoutFooterMenu.ivDelete.setImageResource(R.mipmap.ic_footer_menu_delete_disabled);
            } else {
                binding.layoutFooterMenu.ivShare.setImageResource(R.mipmap.ic_footer_menu_share);
                binding.layoutFooterMenu.ivDelete.setImageResource(R.mipmap.ic_footer_menu_delete);
            }

            if (selects.size() == allCnt) {
                flagSelectAll = true;
                binding.layoutFooterMenu.ivSelectAll.setImageResource(R.mipmap.ic_item_checked);
            } else {
                flagSelectAll = false;
                binding.layoutFooterMenu.ivSelectAll.setImageResource(R.mipmap.ic_item_unchecked);
            }
            // The listener is a Kotlin function type, so it has to return Unit.
            return Unit.INSTANCE;
        });

        binding.recyclerview.setAdapter(rvAdapter);
        // With no item animator, removals in onUrisDeleted and selection redraws change the grid
        // at once.
        binding.recyclerview.setItemAnimator(null);
        binding.recyclerview.setLayoutManager(gm);
        // Rows whose view type has the LABEL ordinal stick to the top while scrolling; the ordinal
        // must match what the adapter returns from getItemViewType.
        binding.recyclerview.addItemDecoration(new PinnedHeaderItemDecoration.Builder(Item.ItemType.LABEL.ordinal()).create());

        // footer menu
        binding.layoutFooterMenu.rlContainer.setOnClickListener(v -> {
            // 消耗掉事件 防止穿透到recyclerView上 误点击到item
        });

        // 点击事件
        binding.layoutFooterMenu.flDelete.setOnClickListener(v -> {
            Log.d(TAG, "onViewCreated: 点击了删除");

            // There is no subscribeOn, so the selection is read on the main thread. An empty
            // selection becomes an error that is only logged, so tapping delete with nothing
            // chosen does nothing.
            Single.fromCallable(() -> rvAdapter.getSelectedList())
                    .map(originList -> {
                        if (originList.isEmpty()) {
                            throw new IllegalStateException("选中0张");
                        }
                        return originList;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<List<ListItemWrapper<Item>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(List<ListItemWrapper<Item>> list) {
                            Log.d(TAG, "onSuccess: 过滤成功: " + list);
                            String msg = getString(R.string.dialog_delete_content_prefix);

                            new AlertDialog.Builder(requireContext())
                                    .setTitle(R.string.notice)
                                    .setMessage(msg)
                                    .setPositiveButton(getString(R.string.dialog_delete_pos_btn_text), (dialog, which) -> {
                                        // Deletion starts only after the user confirms; list is
                                        // the selection as it was when delete was tapped.
                                        deleteAction(list);
                                        dialog.dismiss();
                                    })
                                    .setNegativeButton(getString(R.string.dialog_delete_neg_btn_text), (dialog, which) -> {
                                        dialog.dismiss();
                                    })
                                    .show();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(TAG, "onError: 过滤失败: " + e.getLocalizedMessage());
                        }
                    });
        });

        binding.layoutFooterMenu.flShare.setOnClickListener(v -> {
            Log.d(TAG, "onViewCreated: 点击了分享");

            // Caps a share at nine items. Ten or more raise ShareRestrictionException, whose
            // message onError shows in a dialog; zero items only logs.
            Single.fromCallable(() -> rvAdapter.getSelectedList())
                    .map(originList -> {
                        if (originList.isEmpty()) {
                            throw new IllegalStateException("选中0张");
                        } else if (originList.size() > 9) {
                            throw new ShareRestrictionException(getString(R.string.max_share_limit));
                        }
                        return originList;
                    })
                    .subscribeOn(Schedulers.io())
                    .map(selects -> {
                        // Maps each selected wrapper to its content Uri, in the order of the
                        // selected list.
                        List<Uri> shareList = new ArrayList<>(selects.size());
                        for (ListItemWrapper<Item> select : selects) {
                            shareList.add(select.t.uri);
                        }
                        return shareList;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<List<Uri>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Stored so that onDestroyView can cancel the share if the view goes
                            // away first.
                            disposable = d;
                        }

                        @Override
                        public void onSuccess(List<Uri> datas) {
                            Log.d(TAG, "onSuccess: 过滤成功: " + datas);

                            // share image
                            ShareUtil.INSTANCE.shareImages(requireContext(), datas, "video/*");

                            // 状态改变 取消选择模式
                            rvAdapter.checkModeChange(false);
                            // Ends select mode in the adapter and tells other EventBus
                            // subscribers; onUrisDeleted ends a deletion with the same pair.
                            EventBus.getDefault().post(new SelectEndEvent());
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(TAG, "onError: 过滤失败: " + e.getLocalizedMessage());

                            // Only the share-limit error shows a dialog; the empty-selection error
                            // is only logged.
                            if (e instanceof ShareRestrictionException) {
                                new AlertDialog.Builder(requireContext())
                                        .setTitle(e.getLocalizedMessage())
                                        .setPositiveButton(getString(R.string.confirm), (dialog, which) -> {
                                            dialog.dismiss();
                                        })
                                        .show();
                            }
                        }
                    });
        });

        // 全选事件 selectAll 可触发 select item btn 这两个触发元素对应的标志是一个；而action 取决于selectAll的状态
        binding.layoutFooterMenu.llSelectAll.setOnClickListener(v -> {
            // Toggles from the flag's current value. If the user ticks items one by one until all
            // are chosen, the listener has already set it to true, so this click clears them all.
            flagSelectAll = !flagSelectAll;
            selectAllUIChange(flagSelectAll);
            rvAdapter.selectAll(flagSelectAll);
        });

        // data
        loadVideos();
    }

    /**
     * Queries the captured videos on an io thread and shows them, or shows the empty view. Both
     * outcomes hide the progress bar and post EmptyDataSetEvent with the matching flag.
     */
    private void loadVideos() {
        Single.fromCallable(() -> {
                    return DiskUtil.queryCapturedVideos(requireContext());
                })
                .subscribeOn(Schedulers.io())
                .map(uris -> {
                    // Null and empty results become errors, so they take the same onError path as
                    // a query that throws.
                    if (uris == null || uris.isEmpty()) {
                        throw new IllegalArgumentException("uris is empty");
                    }
                    return uris;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<ListItemWrapper<Item>>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Stored so that onDestroyView can stop a result from arriving after the
                        // view is released.
                        VideoCollectionsFrag.this.disposable = d;
                    }

                    @Override
                    public void onSuccess(@NonNull List<ListItemWrapper<Item>> uris) {
                        Log.d(TAG, "读取视频列表onSuccess: " + uris.size());

                        rvAdapter.setNewInstance(uris);
                        // The footer view is added only when there is data, and the span lookup
                        // gives it the full row.
                        rvAdapter.setFooterView(getLayoutInflater().inflate(R.layout.item_rv_footer, rvAdapter.getRecyclerView(), false));

                        binding.progressBar.setVisibility(View.GONE);
                        EventBus.getDefault().post(new EmptyDataSetEvent(System.currentTimeMillis(), false));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.d(TAG, "读取视频列表onError: " + e.getLocalizedMessage());

                        View view = getLayoutInflater().inflate(R.layout.empty_view, null);
                        rvAdapter.setEmptyView(view);

                        binding.progressBar.setVisibility(View.GONE);
                        // True here matches the empty view that was just set, so listeners treat a
                        // failed query the same as no videos.
                        EventBus.getDefault().post(new EmptyDataSetEvent(System.currentTimeMillis(), true));
                    }
                });
    }

    /**
     * Collects the selected Uris and hands them to a new BatchDeletionUtil along with
     * intentSenderLauncher, whose result goes back through handleIntentSenderResult. Only Uris
     * reported as deleted are removed, so failed items stay listed. A cancel only logs, so select
     * mode stays on.
     */
    private void deleteAction(List<ListItemWrapper<Item>> datas) {
        List<Uri> deleteList = new ArrayList<>();
        for (ListItemWrapper<Item> data : datas) {
            deleteList.add(data.t.uri);
        }

        // Kept in the field so that the launcher callback reaches this deletion; a later delete
        // replaces it.
        batchDeletionUtil = new BatchDeletionUtil(requireContext(), deleteList, deleteList.size(), intentSenderLauncher);
        batchDeletionUtil.setOnDeletionResultListener(new BatchDeletionUtil.OnDeletionResultListener() {
            @Override
            public void onDeletionComplete(List<Uri> deletedUris) {
                Log.d(TAG, "onDeletionComplete: " + deletedUris.size());
                onUrisDeleted(deletedUris);
            }

            @Override
            public void onDeletionPartiallyComplete(List<Uri> deletedUris, List<Uri> failedUris) {
                Log.d(TAG, "onDeletionPartiallyComplete: deleted: " + deletedUris.size() + " failed: " + failedUris.size());
                onUrisDeleted(deletedUris);
            }

            @Override
            public void onDeletionCancelled() {
                Log.d(TAG, "onDeletionCancelled: ");
            }
        });
        batchDeletionUtil.startDeletion();
    }

    /**
     * Removes each deleted video, plus its label when no video would be left under that label. For
     * [L1, V1, L2, V2, V3], deleting V1 finds labels on both sides and removes L1 and V1; V3 is
     * last but follows V2, so only V3 goes; V2 is then last under L2, so both go and the empty
     * view appears.
     */
    private void onUrisDeleted(List<Uri> deleteUris) {
        for (Uri deleteUri : deleteUris) {
            // The position is looked up again for each Uri, because every removal shifts the items
            // after it.
            ListItemWrapper<Item> wrapperFind = rvAdapter.findByUri(deleteUri);
            int removePosition = rvAdapter.getItemPosition(wrapperFind);
            if (removePosition == rvAdapter.getData().size() - 1 && rvAdapter.getData().get(removePosition - 1).t.type == Item.ItemType.LABEL) {
                // 删除的是最后一个：既然删除的视频是最后一个项目，它上面的标签也一定要删除
                rvAdapter.remove(rvAdapter.getData().get(removePosition - 1));
                rvAdapter.remove(wrapperFind);
            } else {
                if (rvAdapter.getData().get(removePosition - 1).t.type == Item.ItemType.LABEL && rvAdapter.getData().get(removePosition + 1).t.type == Item.ItemType.LABEL) {
                    // 删除的是中间的：删除的是中间的视频并且它的上下都是标签：这个标签也删除，因为不需要保留了（保留了就只剩一个了）
                    rvAdapter.remove(rvAdapter.getData().get(removePosition - 1));
                    rvAdapter.remove(wrapperFind);
                } else {
                    rvAdapter.remove(wrapperFind);
                }
            }

            // 删除完可能为空列表
            if (rvAdapter.getData().isEmpty()) {
                View view = getLayoutInflater().inflate(R.layout.empty_view, null);
                rvAdapter.setEmptyView(view);
                EventBus.getDefault().post(new EmptyDataSetEvent(System.currentTimeMillis(), true));
            }
        }
        // 状态改变 取消选择模式
        rvAdapter.checkModeChange(false);
        EventBus.getDefault().post(new SelectEndEvent());
    }

    /**
     * Changes only the footer's select-all icon and label; callers update the adapter's selection
     * themselves.
     */
    private void selectAllUIChange(boolean isSelectAll) {
        if (isSelectAll) {
            binding.layoutFooterMenu.ivSelectAll.setImageResource(R.drawable.service_sap_oval_0_stk_fff);
            binding.layoutFooterMenu.tvSelectAll.setText(getString(R.string.select_all));
        } else {
            binding.layoutFooterMenu.ivSelectAll.setImageResource(R.mipmap.ic_item_unchecked);
            binding.layoutFooterMenu.tvSelectAll.setText(getString(R.string.select_all));
        }
    }

    /**
     * EventBus's default mode runs this on the posting thread.
     */
    @Subscribe
    public void onEventSelectMode(SelectModeEvent event) {
        // event.selected true means entering select mode. The footer is visible only in select
        // mode.
        if (event.selected) {
            // 进入选择模式则全选状态重置为 未选择
            flagSelectAll = false;
            // Clears any select-all state left from an earlier select session.
            selectAllUIChange(flagSelectAll);

            binding.layoutFooterMenu.rlContainer.setVisibility(View.VISIBLE);
        } else {
            binding.layoutFooterMenu.rlContainer.setVisibility(View.GONE);
        }

        // 并响应事件
        rvAdapter.checkModeChange(event.selected);

        // footer menu reset
        binding.layoutFooterMenu.ivShare.setImageResource(R.mipmap.ic_footer_menu_share_disabled);
        // Both icons start disabled until the select-change listener reports a non-empty
        // selection.
        binding.layoutFooterMenu.ivDelete.setImageResource(R.mipmap.ic_footer_menu_delete_disabled);
    }
}
