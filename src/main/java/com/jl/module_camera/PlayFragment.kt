/*
 * Hosts entry points for the age-change and certificate photo features and sends a chosen picture
 * on to the next page. The age buttons route straight to the age guide page. The certificate
 * button fetches the user's limit off the main thread, records VIP status, and then either routes
 * to the VIP page or opens the picture picker. Every picker opened here reports to
 * PictureResultCallback, which routes on pendingRequestCode, so that field must be set before a
 * picker opens. certificateTitle and templateId are set by the certificate button and read later
 * by the callback.
 */
package com.jl.module_camera

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.jl.module_camera.api.CameraApi
import com.cm.messing.component.PermissionsTipsDialog
import com.jl.module_camera.core.data.template.TitleInfo
import com.jl.module_camera.funnypic.picselecter.PictureSelectHelper
import com.jl.module_camera.mine.viewmodule.PayViewModel
import com.jl.module_camera.utils.ImageEngineProvider
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.zm.common.BaseFragment
import com.zm.common.router.KueRouter
import com.zm.common.utils.LogUtils
import com.zm.common.utils.ToastUtils
import configs.Constants
import configs.FKUtils
import datareport.DataReporter
import kotlinx.android.synthetic.main.play_fragment.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PlayFragment : BaseFragment() {
    /**
     * These three values serve as picker request codes, as permission request codes and as the
     * "type" sent to the change_age page.
     */
    val typeOld = 1
    val typeYoung = 2
    val typeCertificate = 3

    /**
     * Holds -1 until a picker or permission result sets it; the result callback matches none of
     * the types for -1 and does nothing.
     */
    private var pendingRequestCode = -1
    private var imagePath = ""
    private val titleList = mutableListOf<TitleInfo>()
    var certificateTitle = ""
    var templateId = -1
    private fun initView() {
        LogUtils.tag("initView").d("******InitView")
        // Clearing first keeps the list from holding duplicate titles if initView runs again.
        titleList.clear()
        val titleInfoList = CameraApi.loadTitleList()
        titleList.addAll(titleInfoList)
        btn_enter_vip.setOnClickListener(VipClickListener)
    }

    private fun openPicker(type: Int) {
        // Must be set before picking, because the callback branches on this field and not on the
        // type it was built with.
        pendingRequestCode = type
        PictureSelectHelper.pickPicture(requireActivity(), PictureResultCallback(type), true)
    }

    /**
     * 打开抠图页面
     */
    private fun openCutoutWithTemplate(titleInfo: TitleInfo, imgLocalPath: String) {
        val templateInfoList = CameraApi.loadTemplateList(titleInfo, 1, false)
        // A null or empty template list, or a null first entry, leaves the user on this screen
        // with no navigation.
        if (templateInfoList?.isNotEmpty() == true) {
            val templateInfo = templateInfoList[0]
            if (templateInfo != null) {
                router.push(
                    "/qmdr_mine/cutout_img",
                    mapOf(
                        "templateInfo" to templateInfo,
                        "imgLocalPath" to imgLocalPath,
                        "pageSource" to 1
                    )
                )
            }
        }
    }

    private fun bindClickListeners() {
        cl_get_old.setOnClickListener {
            DataReporter.reportEvent("b_c", "1")
            router.push("/qmdr_mine/age_guide", mapOf("pageSource" to 1))
        }
        cl_get_young.setOnClickListener {
            DataReporter.reportEvent("b_c", "2")
            router.push("/qmdr_mine/age_guide", mapOf("pageSource" to 2))
        }
        btn_certificate.setOnClickListener {
            certificateTitle = "证件照"
            // These are stored before the coroutine starts so that the result callback and
            // onCancel can read them after the picker closes, e.g. onCancel reports extra "1".
            templateId = 1
            DataReporter.reportTemplateEvent("k_c", "2", "证件照", "证件照", "浅蓝证件照")
            // The limit request runs off the main thread; the outcome is then applied on Main,
            // because routing and opening the picker touch the UI.
            GlobalScope.launch {
                val limit = payViewModel.getUserLimit(2)
                // The VIP flag is stored globally before the decision below, so other code sees it
                // even if the fragment is gone by then.
                Constants.setVip(limit.is_vip == 1)
                GlobalScope.launch(Dispatchers.Main) {
                    // The main screen may have closed while the limit was fetched.
                    if (!isAdded) return@launch
                    // 返回0时跳转会员页，否则选择图片
                    when {
                        FKUtils.openVipPage(2, limit.is_vip == 1, limit.remaining_times) == 0 ->
                            KueRouter.push("/qmdr_mine/vip", mapOf("source" to 4))
                        FKUtils.openVipPage(2, limit.is_vip == 1, limit.remaining_times) == 2 ->
                            openPicker(typeCertificate)
                        else -> openPicker(typeCertificate)
                    }
                }
            }
        }
    }


    /**
     * Scoped to this fragment and created on first access, which happens inside the certificate
     * coroutine.
     */
    private val payViewModel: PayViewModel by lazy {
        ViewModelProviders.of(this).get(PayViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.play_fragment, container, false)
    }

    /**
     * Views are loaded and listeners bound only on the first visibility, so they are bound once
     * per fragment instance.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        DataReporter.reportEvent("s", "1")
        initView()
        bindClickListeners()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Reports only when the fragment becomes shown again, not when it is hidden.
            DataReporter.reportEvent("s", "2")
        }
    }

    fun requestCameraPermissions(requestCode: Int) {
        val dialog = PermissionsTipsDialog(requireActivity())
        dialog.show()
        // Kept in a field so that onRequestPermissionsResult can close the tips dialog when the
        // system answer arrives.
        permissionsDialog = dialog
        // The requestCode comes back in onRequestPermissionsResult and becomes pendingRequestCode
        // there, so callers pass one of the type values.
        requestPermissions(
            arrayOf(
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            ), requestCode
        )
    }

    var permissionsDialog: PermissionsTipsDialog? = null
    var permissionResultReceived = false

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any exception from dismiss is swallowed, so the grant handling below still runs.
        runCatching { permissionsDialog?.dismiss() }
        permissionResultReceived = true
        // 存储
        if (grantResults.size > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            pendingRequestCode = requestCode
            // Opens an image-only gallery with compression on; the callback reads compressPath,
            // which relies on that setting.
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(ImageEngineProvider.getEngine())
                .selectionMode(1)
                .isSingleDirectReturn(false)
                // 是否压缩图片
                .isCompress(true)
                .isWeChatStyle(true)// 是否开启微信图片选择风格
                .forResult(requestCode, PictureResultCallback(requestCode))

            // Old and young share one event name; every other code, the certificate type included,
            // reports under the other name.
            when (pendingRequestCode) {
                typeOld, typeYoung -> DataReporter.reportPicEvent("md_pic", "s")
                else -> DataReporter.reportPicEvent("mt_pic", "s")
            }
        } else {
            ToastUtils.toast("请打开存储权限")
        }
    }

    /**
     * A single stateless instance serves the VIP button; it sends source 3, while the certificate
     * flow sends source 4.
     */
    private object VipClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            KueRouter.push("/qmdr_mine/vip", mapOf("source" to 3))
        }
    }


    private inner class PictureResultCallback(var requestCode: Int) :
        OnResultCallbackListener<LocalMedia> {
        @SuppressLint("LogNotTimber")
        override fun onResult(result: MutableList<LocalMedia>) {
            // An empty result does nothing. When several items come back, only the first is used.
            if (result.size > 0) {
                val localMedia = result[0]
                imagePath = localMedia.compressPath
                LogUtils.tag("Path").d(imagePath)
                // The constructor requestCode is ignored; routing follows the shared
                // pendingRequestCode.
                when (pendingRequestCode) {
                    typeOld -> {
                        DataReporter.reportPicEvent("md_pic", "c", "3")
                        router.push("/qmdr_mine/change_age", mapOf("path" to imagePath, "type" to typeOld))
                    }

                    typeYoung -> {
                        DataReporter.reportPicEvent("md_pic", "c", "3")
                        router.push("/qmdr_mine/change_age", mapOf("path" to imagePath, "type" to typeYoung))
                    }

                    typeCertificate -> {
                        DataReporter.reportPicDetail("mt_pic", "c", "3")
                        // Builds a title with id 0 and the stored certificate title, so the
                        // template lookup uses whatever the certificate button last set.
                        openCutoutWithTemplate(TitleInfo(0, certificateTitle), imagePath)
                    }
                }
            }
        }

        override fun onCancel() {
            // Cancelling only reports an event; imagePath and pendingRequestCode keep their
            // previous values.
            when (pendingRequestCode) {
                typeOld -> DataReporter.reportPicEvent("md_pic", "c", "2")
                typeYoung -> DataReporter.reportPicEvent("md_pic", "c", "2")
                typeCertificate -> DataReporter.reportPicDetail("mt_pic", "c", "2", extra = "$templateId")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
