/*
 * Shows the authorization tips layout in a dialog that ignores outside touches; its button
 * dismisses the dialog and then notifies the registered listener.
 */
package com.cm.messing.funnypic.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.cm.messing.R

/**
 * 提示权限设置界面
 */
class AuthorizaDialog : Dialog {

    private lateinit var authDialogInterface: AuthorizaDialogInterface
    private lateinit var knowButton: Button

    constructor(context: Context) : super(context) {}

    fun setAuthorizaDialogInterface(authorizaDialogInterface: AuthorizaDialogInterface) {
        // Only the first listener is kept; later calls are ignored.
        if (!this::authDialogInterface.isInitialized) {
            this.authDialogInterface = authorizaDialogInterface
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_authoriza_tips)
        setCanceledOnTouchOutside(false)

        knowButton = findViewById(R.id.dialog_authoriza_know_btn)
        knowButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@AuthorizaDialog.dismiss()
                // If no listener was ever set, this lateinit access throws when the button is
                // tapped.
                authDialogInterface.onKnowClicked()
            }
        })
    }

    interface AuthorizaDialogInterface {
        fun onKnowClicked()
    }
}
