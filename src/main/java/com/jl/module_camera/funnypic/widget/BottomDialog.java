/*
 * Bottom sheet that fills the window with dialog_bottom_upload over a transparent sheet
 * background. onCreate sets the layout and window, then initViews wires two views: the dismiss
 * icon reports an event through DataReporter and closes the sheet, and the I-know button calls the
 * listener set by setOnKnowClickListener. Touching outside does not cancel it.
 */
package com.jl.module_camera.funnypic.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jl.module_camera.R;

import datareport.DataReporter;

public class BottomDialog extends BottomSheetDialog {

    private ImageView dismissIcon;
    private Button knowButton;

    private BottomDialog.OnKnowClickListener callback;

    public BottomDialog(@NonNull Context context) {
        super(context, R.style.BottomSheetDialogStyle);
    }

    /**
     * Must run after setContentView, since findViewById finds nothing before the layout is set.
     */
    private void initViews() {
        dismissIcon = findViewById(R.id.dialog_dismiss_iv);
        dismissIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataReporter.INSTANCE.report("c","1");
                dismiss();
            }
        });
        knowButton = findViewById(R.id.btn_i_know);
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button does not close the sheet itself; that is left to the listener.
                if(callback != null) {
                    callback.onKnowClick();
                }
            }
        });
    }

    public void setOnKnowClickListener(BottomDialog.OnKnowClickListener listener) {
        // A null listener is ignored, so this cannot clear one already set.
        if(listener != null) {
            callback = listener;
        }
    }

    public interface OnKnowClickListener {
        void onKnowClick();
    }

    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_bottom_upload);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // design_bottom_sheet is the Material sheet container; clearing its background lets the
        // layout's own background show.
        getWindow().findViewById(R.id.design_bottom_sheet).setBackground(new ColorDrawable(Color.TRANSPARENT));
        initViews();
    }
}
