/*
 * A bottom sheet lets the user pick an image from the gallery or take a photo, requesting the
 * needed runtime permissions first and delivering the result to the supplied listener. onCreate
 * picks the layout from uiType and binds the buttons. With UI_TYPE_BOTTOM_SHEET a tap first shows
 * an authorization tips dialog; otherwise the sheet closes and the request starts at once. Each
 * request may show a PermissionsTipsDialog while the system prompt is up and keeps it in
 * permissionsTipsDialog. The PermissionX callback closes it, then opens PictureSelector, launches
 * CameraLauncher or hands off to PermissionDeniedHandler.
 */
package com.jl.module_camera.funnypic.picselecter

import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jl.module_camera.R
import com.cm.messing.component.PermissionsTipsDialog
import com.jl.module_camera.funnypic.carmera.CameraLauncher
import com.cm.messing.funnypic.widget.DialogViewHelper
import com.jl.module_camera.utils.ImageEngineProvider
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.permissionx.guolindev.PermissionX
import datareport.DataReporter

class PicTypeForSelectButtonDialog(private val inContext: FragmentActivity,private val listener:
OnResultCallbackListener<LocalMedia>,private val isNeedShowPermissionsTips:Boolean=false,private val uiType:Int=UI_TYPE_PIC_TYPE) :
    BottomSheetDialog(inContext, R.style.BottomSheetDialogStyle) {

    companion object {
        const val UI_TYPE_PIC_TYPE = 0
        const val UI_TYPE_BOTTOM_SHEET = 1
    }

    private var permissionsTipsDialog: PermissionsTipsDialog? = null

    /**
     * Tips appear only when the constructor flag is set and at least one of the listed permissions
     * is not yet granted.
     */
    private fun showPermissionsTipsIfNeeded(permissions: List<String>) {
        if(!isNeedShowPermissionsTips){
            return
        }
        if (hasUngrantedPermission(permissions)) {
            val dialog = PermissionsTipsDialog(inContext).apply { show() }
            permissionsTipsDialog = dialog
        }
    }

    @SuppressLint("CheckResult")
    private fun requestStoragePermission() {
        val permissionsList = listOf(WRITE_EXTERNAL_STORAGE)
        showPermissionsTipsIfNeeded(permissionsList)
        PermissionX.init(inContext)
            .permissions(permissionsList)
            .request { allGranted, _, _ ->
                try {
                    permissionsTipsDialog?.dismiss()
                } catch (ignore: Throwable) {
                }
                if (allGranted) {
                    // Opens the image gallery with compression on and no camera entry, returning
                    // the pick to listener.
                    PictureSelector.create(inContext)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(ImageEngineProvider.createEngine())
                        .selectionMode(1)
                        .isSingleDirectReturn(false)
                        .isCompress(true)
                        .isCamera(false)
                        .isWeChatStyle(true)
                        .forResult(listener)
                } else {
                    PermissionDeniedHandler.handleDenied(inContext)
                }
            }
    }

    @SuppressLint("CheckResult")
    private fun requestStorageAndCameraPermission() {
        val permissionsList = listOf(
            WRITE_EXTERNAL_STORAGE,
            CAMERA
        )
        showPermissionsTipsIfNeeded(permissionsList)
        PermissionX.init(inContext)
            .permissions(permissionsList)
            .request { allGranted, grantedList, deniedList ->
                try {
                    permissionsTipsDialog?.dismiss()
                } catch (ignore: Throwable) {
                }
                if (allGranted) {
                    //全部授权执行拍照
                    CameraLauncher.launch(inContext, listener)
                } else if (grantedList.size==1 &&grantedList[0]== WRITE_EXTERNAL_STORAGE ) {
                    PictureSelector.create(inContext)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(ImageEngineProvider.createEngine())
                        .selectionMode(1)
                        .isSingleDirectReturn(false)
                        .isCompress(true)
                        .isCamera(false)
                        .isWeChatStyle(true)
                        .forResult(listener)
                } else {
                    PermissionDeniedHandler.handleDenied(inContext)
                }
            }
    }

    /**
     * Returns true at the first permission that is not granted; an empty list yields false.
     */
    private fun hasUngrantedPermission(permissions: List<String>): Boolean {
        permissions.forEach { p ->
            if (ContextCompat.checkSelfPermission(inContext, p) != PERMISSION_GRANTED){
                return true
            }
        }
        return false
    }

    /**
     * 绑定按钮事件
     */
    private fun bindClickListeners() {
        findViewById<View>(R.id.dialog_dismiss_iv)?.setOnClickListener {dismiss()}
        findViewById<View>(R.id.dialog_choose_pic_ll)?.setOnClickListener {
            // Only UI_TYPE_BOTTOM_SHEET shows the extra tips step. Every other uiType, including
            // UI_TYPE_PIC_TYPE, closes the sheet and requests permissions right away.
            if(uiType== UI_TYPE_BOTTOM_SHEET){
                showAuthorizationDialog(0)
            }else{
                dismiss()
                requestStoragePermission()
            }
        }
        findViewById<View>(R.id.dialog_take_pic_ll)?.setOnClickListener {
            if(uiType== UI_TYPE_BOTTOM_SHEET){
                showAuthorizationDialog(1)
            }else{
                dismiss()
                requestStorageAndCameraPermission()
            }
        }
    }


    /**
     * 显示授权提示弹窗
     * @param type 0 相册  1 相机
     */
    private fun showAuthorizationDialog(type: Int) {
        val dialog = DialogViewHelper.create(inContext, R.layout.dialog_authoriza_tips)
        dialog.findViewById<Button>(R.id.dialog_authoriza_know_btn).setOnClickListener {
            //点击知道了
            DataReporter.reportAuthorizeTips("c")
            //执行授权
            if (type == 0){
                requestStoragePermission()
            }else{
                requestStorageAndCameraPermission()
            }
            // The request is created with inContext rather than this dialog, so both dialogs can
            // close right after it starts.
            dismiss()
            dialog.dismiss()
        }
        dialog.show()
        // Reports code "s" once the tips dialog is shown; the button tap reports "c".
        DataReporter.reportAuthorizeTips("s")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any uiType other than UI_TYPE_PIC_TYPE gets dialog_bottom_sheet, while the click
        // handlers branch on UI_TYPE_BOTTOM_SHEET.
        setContentView(if(uiType== UI_TYPE_PIC_TYPE) R.layout.dialog_pictype_bottom_sheet else R.layout.dialog_bottom_sheet)
        window?.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            // The window is stretched to full size and the Material bottom-sheet container is made
            // transparent, so only the inflated layout's own background shows.
            findViewById<View>(R.id.design_bottom_sheet).background = ColorDrawable(Color.TRANSPARENT) //去掉默认背景
        }
        bindClickListeners()
    }
}
