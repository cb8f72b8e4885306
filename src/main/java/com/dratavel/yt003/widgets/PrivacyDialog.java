package com.dratavel.yt003.widgets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dratavel.yt003.R;

/**
 * The privacy consent dialog. It can't be cancelled: only its agree and disagree buttons close
 * it, through the host activity's Callback.
 */
public class PrivacyDialog extends DialogFragment {

    public interface Callback {
        void onClickPositiveBtn(DialogFragment dialog);

        void onClickNegativeBtn(DialogFragment dialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_privacy, container, false);
        Callback callback = (Callback) requireActivity();
        view.findViewById(R.id.tv_sure).setOnClickListener(v -> callback.onClickPositiveBtn(this));
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> callback.onClickNegativeBtn(this));
        return view;
    }
}
