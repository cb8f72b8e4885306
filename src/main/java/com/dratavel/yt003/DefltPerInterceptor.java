/*
 * Intercepts XXPermissions requests. When any requested permission is missing, it launches the
 * library's permission fragment, and 150 ms later shows a caller-supplied popup view if the
 * permissions are still not all granted. When all are already granted, it defers to the
 * interface's default launch. The popup view must contain tv_title, tv_desc and iv_icon.
 * doubleDialogs is an AlertDialog-based alternative that no code in this class calls.
 */
package com.dratavel.yt003;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.OnPermissionInterceptor;
import com.hjq.permissions.PermissionFragment;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

public class DefltPerInterceptor implements OnPermissionInterceptor {

    private View popupView;

    /**
     * The popup is made visible here but is never hidden by this class.
     */
    public DefltPerInterceptor(View popupView) {
        this.popupView = popupView;
    }

    @Override
    public void launchPermissionRequest(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
        showPopupView(activity,allPermissions,callback);
    }

    private void showPopupView(Activity activity, List<String> allPermissions, OnPermissionCallback callback){
        boolean isGranted = XXPermissions.isGranted(activity, allPermissions);
        if(!isGranted){
            // new ArrayList copies the permission list, so the fragment receives its own list.
            PermissionFragment.launch(  activity, new ArrayList<>(allPermissions), this, callback);

            // The no-argument Handler posts to the calling thread's Looper. If every permission
            // has been granted after 150 ms, the popup stays hidden.
            new Handler().postDelayed(()->{
                // 如果权限没有全部授予的话
                if (!XXPermissions.isGranted(activity, allPermissions)) {
                    popupView.setVisibility(View.VISIBLE);
                    String[] perTitle = getPerTitle(allPermissions);
                    TextView tv_title = popupView.findViewById(R.id.tv_title);
                    TextView tv_desc = popupView.findViewById(R.id.tv_desc);
                    ImageView iv_icon = popupView.findViewById(R.id.iv_icon);

                    tv_title.setText(perTitle[0]);
                    tv_desc.setText(perTitle[1]);
                    // The storage icon is shown whatever permissions were requested.
                    iv_icon.setImageResource(R.mipmap.ic_storage_per);
                }
            },150);

        }else{
            OnPermissionInterceptor.super.launchPermissionRequest(activity, allPermissions, callback);
        }
    }


    /**
     * 弹窗方式过渡
     */
    private void doubleDialogs(Activity activity, List<String> allPermissions, OnPermissionCallback callback){
         // The positive button relaunches the permission fragment, while the negative button only
         // dismisses the dialog.
         boolean isGranted = XXPermissions.isGranted(activity, allPermissions);
         if(!isGranted){
            String[] perTitle = getPerTitle(allPermissions);
            new AlertDialog.Builder(activity)
                    .setTitle(perTitle[0])
                    .setMessage(perTitle[1])
                    // 前往授权按钮
                    .setPositiveButton(StringUtils.getString(R.string.go_to), (dialog, which) -> {
                        // 重新申请权限
                        PermissionFragment.launch(activity, new ArrayList<>(allPermissions), this, callback);
                        dialog.dismiss();
                    })
                    // 取消按钮
                    .setNegativeButton(StringUtils.getString(R.string.dialog_delete_neg_btn_text), (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .show();
         }else{
             OnPermissionInterceptor.super.launchPermissionRequest(activity, allPermissions, callback);
         }
    }

    /**
     * Returns the title at index 0 and the details at index 1. The list is ignored, so every
     * request shows the read/write storage text.
     */
    private String[] getPerTitle(List<String> allPermissions){
        String title = StringUtils.getString(R.string.top_dialog_permission_read_write_required_title);
        String subTitle = StringUtils.getString(R.string.top_dialog_permission_read_write_required_details);

        return new String[]{title,subTitle};
    }
}
