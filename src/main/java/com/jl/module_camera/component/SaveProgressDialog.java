/*
 * Shows a full-window progress dialog with the Theme_ProgressDialog style. A Builder keeps the
 * cancelable flag, and its create() builds the dialog, inflates layout_progress, attaches it as
 * content and stores it in progressView. setProgress then finds progress_bar inside that view and
 * passes the value to the CircleProgressbar. A dialog built straight from either public
 * constructor never gets a progressView.
 */
package com.jl.module_camera.component;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jl.module_camera.R;
import com.jl.module_camera.funnypic.widget.CircleProgressbar;

public class SaveProgressDialog extends Dialog {

    /**
     * Set by create(); setProgress on a dialog updates its own view.
     */
    View progressView;

    public SaveProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder{

        /**
         * Options are read only in create(), so setters must be called before it.
         */
        private Context mContext;
        private boolean mCancelable;
        private CharSequence mMessage;

        public Builder(@NonNull Context context) {
            this.mContext = context;
        }

        public void setCancelable(boolean cancelable){
            this.mCancelable = cancelable;
        }


        public SaveProgressDialog create(){
            final SaveProgressDialog alert = new SaveProgressDialog( mContext);
            // Touch-outside cancel is switched on only when mCancelable is true; otherwise the
            // dialog's own setting for it is left as is.
            alert.setCancelable(mCancelable);
            if (mCancelable){
                alert.setCanceledOnTouchOutside(true);
            }

            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            // A null parent means the root's own layout params are dropped, so the MATCH_PARENT
            // params passed next size the view.
            alert.progressView = layoutInflater.inflate(R.layout.layout_progress,null);
            alert.addContentView(alert.progressView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return alert;
        }

        public void setMessage(String s) {
           this.mMessage = s;
        }
    }

    /**
     * Does nothing unless a Builder's create() made this dialog; layout_progress must contain
     * progress_bar.
     */
    public void setProgress(int progress){
        if (progressView != null){
            CircleProgressbar progressBar = progressView.findViewById(R.id.progress_bar);
            progressBar.setProgress(progress);
        }
    }

    public SaveProgressDialog(Context context) {
        this(context,R.style.Theme_ProgressDialog);
    }
}
