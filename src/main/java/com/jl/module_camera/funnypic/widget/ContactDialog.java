/*
 * Bottom sheet with dialog_contact_bottom_sheet that lets the user copy a fixed text. onCreate
 * sets the layout, a full-window size and touch-outside cancel, then initViews wires the views:
 * the copy text and the copy2 layout each put the same plain-text clip, labelled with the app's
 * package name, on the clipboard and show a toast, while the close icon dismisses the sheet.
 */
package com.jl.module_camera.funnypic.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jl.module_camera.R;
import com.zm.common.BaseActivity;

import configs.Constants;

public class ContactDialog extends BottomSheetDialog {

    private TextView copyText;
    private RelativeLayout copyLayout;
    private ImageView closeIcon;
    /**
     * Used only for the toast; the clipboard service comes from BaseActivity's current activity
     * instead.
     */
    private Context context;


    public ContactDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Called from onCreate after setContentView, so these lookups can find the views.
     */
    private void initViews() {
        closeIcon = findViewById(R.id.close);
        copyText = findViewById(R.id.copy);
        copyLayout = findViewById(R.id.copy2);

        copyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs BaseActivity.Companion.getActivity() to return an activity at tap time, or
                // this line throws.
                ClipboardManager cmb = (ClipboardManager) BaseActivity.Companion.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(Constants.Companion.getPACKAGE_NAME(), "000-00000000");
                cmb.setPrimaryClip(clipData);
                // The toast text says the copy succeeded; it shows once setPrimaryClip returns.
                Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });

        copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the copy-text handler; a change to the copied text must be made in
                // both.
                ClipboardManager cmb = (ClipboardManager) BaseActivity.Companion.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(Constants.Companion.getPACKAGE_NAME(), "000-00000000");
                cmb.setPrimaryClip(clipData);
                Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_contact_bottom_sheet);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        initViews();
    }
}
