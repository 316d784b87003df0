/*
 * Runs a custom camera screen on the legacy android.hardware.Camera API. It opens a camera, shows
 * its preview on a SurfaceView, and on the shutter decodes the JPEG and passes it through
 * CameraHelper. It then saves the result, adds its path to the FunnyPicDataBase pic table and
 * forwards to the change-clothing route. The album button reaches the same route with the path of
 * one picked image. Lifecycle hooks, SurfaceHolder callbacks and click handlers all share the
 * camera, holder and previewReady fields. The preview starts only when both a camera and a holder
 * exist, so either initCamera or surfaceCreated may be the call that starts it.
 */
package com.jl.module_camera.funnypic.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.Camera
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModel
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.jl.module_camera.R
import com.jl.module_camera.core.data.template.TemplateInfo
import com.jl.module_camera.funnypic.Logger
import com.jl.module_camera.funnypic.room.AddPicEntity
import com.jl.module_camera.funnypic.room.FunnyPicDataBase
import com.jl.module_camera.utils.CameraHelper
import com.jl.module_camera.utils.ImageEngineProvider
import com.jl.module_camera.utils.ImageSaver
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.zm.common.BaseFragment
import com.zm.common.router.KueRouter
import com.zm.common.utils.LogUtils
import com.zm.common.utils.ScreenUtils
import datareport.DataReporter
import kotlinx.android.synthetic.main.fragment_custom_camera.*
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

@Route(path = "/funny_pic/change_clothing_make_pic")
class CustomCameraFragment : BaseFragment(), SurfaceHolder.Callback {
    val TAG = "CameraFragment"
    /**
     * Null before the first open, after releaseCamera, and whenever Camera.open threw.
     */
    var camera: Camera? = null
    /**
     * Assigned in initView, which runs after the first initCamera, so that first call finds it
     * null and leaves the preview to surfaceCreated.
     */
    var surfaceHolder: SurfaceHolder? = null
    private lateinit var imageFile: File

    @Autowired
    lateinit var viewModel: ViewModel;
    /**
     * Set from CameraHelper.getInstance() in initCamera; while it is null, startPreview skips the
     * helper setup and a shot saves nothing but still navigates.
     */
    var processor: CameraHelper? = null

    //屏幕宽度
    private var screenWidth = 0
    private var screenHeight = 0
    var previewMode = 0


    /** 预览是否进行中  */
    private var previewReady = true

    /** 当前摄像头索引  */
    private var cameraIndex = 1

    private var pendingCount = 0

    private var maxCount = 0



    /**
     * Sets continuous-picture focus where supported, top JPEG quality and a fixed 640x480 size for
     * both preview and capture, then sizes the SurfaceView to match.
     */
    private fun applyCameraParameters(cam: Camera) {
        val parameters = cam.parameters

        // 选择最佳对焦模式
        if (parameters.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        }

        // 优化画质参数
        parameters.jpegQuality = 100

        parameters.setPreviewSize(640, 480)
        parameters.setPictureSize(640, 480)


        cam.parameters = parameters

        //预览界面的宽高
        val width: Int = screenWidth
        // Portrait 3:4 box at full screen width, matching the 4:3 sizes above: a 1080 px wide
        // screen gives 1080 x 1440.
        val height: Int = width * 4 / 3
        val layoutParams = FrameLayout.LayoutParams(width, height)
        surface_view.layoutParams = layoutParams
    }


    // Camera初始化
    private fun startPreview(camera: Camera?, surfaceHolder: SurfaceHolder?) {
        // Only IOException, from setPreviewDisplay, is caught; other exceptions from the camera
        // calls reach the caller.
        try {
            // No camera (busy in another app, say): no preview.
            applyCameraParameters(camera ?: return)
            camera.setPreviewDisplay(surfaceHolder)

            // Runs after the display is attached and before startPreview, with the activity,
            // camera index and camera.
            processor?.setupCamera(requireActivity(), cameraIndex, camera)
            camera.startPreview()
            // This becomes true only after startPreview returns. The shutter sets it back to false
            // until the preview runs again.
            previewReady = true
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }


    // 手动拍照按钮
    private fun takePhoto() {
        if (!previewReady) return
        // Cleared before takePicture so a second tap cannot start another capture while this one
        // runs.
        previewReady = false
        // Only the JPEG callback is given; shutter and raw are null. The preview has stopped by
        // the time this callback runs.
        camera?.takePicture(null,null,object : Camera.PictureCallback {
                     override fun onPictureTaken(data: ByteArray?, cam: Camera?) {
                        previewReady = false

                        // With null data the length passed is 0.
                        val source = BitmapFactory.decodeByteArray(data, 0, data?.size ?: 0)
                        Logger.log("-------------> " + data?.size);
                        // With no processor, end is null and nothing is saved or stored.
                        val end = processor?.processPicture(cameraIndex, source)

                         // 保存图片
                        end?.let {
                            // Uses the nullable fragment context; an empty path skips the database
                            // insert.
                            val path = saveBitmap(end, context);
                            if (path.isNotEmpty()) FunnyPicDataBase.getInstance(requireContext()).picDao()
                                .insert(
                                    AddPicEntity(
                                        2, path, System.currentTimeMillis()
                                    )
                                )
                        }



                          // Navigates whether or not the picture was saved.
                          router.forward("/funny_pic/change_clothing")


                         // 回收位图
                         if (!source.isRecycled) source.recycle()
                         end?.let {
                             if (!it.isRecycled) it.recycle()
                         }
                         // 重新开启预览
                         releaseCamera()
                         camera = openCamera(cameraIndex)
                         startPreview(camera, surfaceHolder)
                     }
                 })
    }

    // 打开相册选择图片
    private fun openGallery2() {
        // Single image selection with compression and no camera entry; the result goes to
        // ResultListener.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(ImageEngineProvider.createEngine())
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(false)
            .isCompress(true)
            .isCamera(false)
            .isWeChatStyle(true)
            .forResult(ResultListener())
    }


    private inner class ResultListener : OnResultCallbackListener<LocalMedia> {
        @SuppressLint("LogNotTimber")
        override fun onResult(result: List<LocalMedia>) {
            // An empty result does nothing; only the first item, and only its compressPath, is
            // used.
            if (result.size > 0) {
                val path = result[0].compressPath
                // The path goes to ImageSaver and the database before the same route the shutter
                // uses is opened.
                ImageSaver.setSelectPath(path)
                LogUtils.tag("Path").d(path)
                val templateInfo = TemplateInfo()
                templateInfo.firstLevelId = Int.MIN_VALUE
                FunnyPicDataBase.getInstance(requireContext()).picDao().insert(
                    AddPicEntity(
                        2, path, System.currentTimeMillis()
                    )
                )

                KueRouter.forward("/funny_pic/change_clothing");
            }
        }

        /**
         * Cancelling leaves the screen as it is.
         */
        override fun onCancel() {
        }
    }


    /**
     * Writes a quality-100 JPEG under the app's external files dir in self_camera_path. With no
     * context, no folder or a failed write, the path is "".
     */
    fun saveBitmap(finalBitmap: Bitmap, context: Context?): String {
        if (context == null) {
            return ""
        }
        val fileRoot: String = context.getExternalFilesDir("").toString()
        val file = File(fileRoot, "self_camera_path")
        if (!file.exists()) {
            // mkdir creates only this last folder; if that fails, the check below is false and ""
            // is returned.
            file.mkdir() //创建文件夹
        }
        if (file.exists()) {
            val df = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
            val d1 = Date(System.currentTimeMillis())
            val t1: String = df.format(d1)
            // Name is the second-resolution timestamp, then ImageSaver.randomString(8), then
            // ".jpg".
            val fileName: String = t1 + ImageSaver.randomString(8) + ".jpg"
            // Stored in ImageSaver first and read back to build the file, so ImageSaver holds the
            // name of the last saved picture.
            ImageSaver.setFileName(fileName)
            // Overwritten on every save.
            imageFile = File(file.toString(), ImageSaver.getFileName())
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(imageFile)
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                LogUtils.tag("luban").d("压缩前的绝对路径" + imageFile.absolutePath)
                LogUtils.tag("ViewUtils").d(imageFile.absolutePath)
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            } finally {
                try {
                    fos?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return imageFile.absolutePath
        }
        return ""
    }

    /**
     * Returns null instead of throwing when Camera.open fails, for example for a camera in use or
     * an invalid id; the message is logged.
     */
    private fun openCamera(index: Int): Camera? {
        var c: Camera? = null
        try {
            c = Camera.open(index)
        } catch (e: java.lang.Exception) {
            LogUtils.tag(TAG).d(e.message ?: "异常")
        }
        return c
    }

    // 获取摄像头实例
    private fun initCamera() {
        // The helper and screen size are refreshed on every call: first visible, resume and
        // unhide.
        processor = CameraHelper.getInstance()

        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight =ScreenUtils.getScreenHeight();

        // Opens only when no camera is held, so repeated resume or unhide calls keep the current
        // one.
        if (camera == null) {
            camera = openCamera(cameraIndex)
            surfaceHolder?.let { startPreview(camera, it) }
        }
    }

    private fun bindClickListeners() {
        // 切换摄像头
        iv_flip_lens
            .setOnClickListener {
                switchCamera()
                // Each button reports under "mt_tpic" with its own code: flip "3", shutter "1",
                // album "2".
                DataReporter.report("mt_tpic", "c", "3", type = "3")
            }

        // 拍照
        iv_take_photo.setOnClickListener {
                    takePhoto()
            DataReporter.report("mt_tpic", "c", "1", type = "3")
                }

        // 相册选择
        iv_enter_album.setOnClickListener {
                    openGallery2()
                    DataReporter.report("mt_tpic", "c", "2", type = "3")
                }
    }

    private fun releaseCamera() {
        LogUtils.tag(TAG).d("相机资源释放")
        // Every call is null-safe, so with no camera held this does nothing but log.
        camera?.setPreviewCallback(null)
        camera?.stopPreview()
        camera?.release()
        camera = null
    }

    // 初始化View
    private fun initView() {
        val surfaceView = surface_view
        surfaceHolder = surfaceView.holder
        // Makes this fragment's surfaceCreated, surfaceChanged and surfaceDestroyed drive the
        // preview.
        surfaceHolder?.addCallback(this)
    }

    // 切换摄像头
    fun switchCamera() {
        releaseCamera()
        // Cycles through the camera ids: with two cameras, 1 gives 0, then 1 again; with one
        // camera, 1 gives 0 and it stays 0.
        cameraIndex = (cameraIndex + 1) % Camera.getNumberOfCameras()
        camera = openCamera(cameraIndex)
        startPreview(camera, surfaceHolder)
    }



    //region 生命周期
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_custom_camera, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases whatever camera is still held when the fragment goes away.
        releaseCamera()
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // initCamera runs before initView, so here it only opens the camera; the preview starts
        // when the new surface reports surfaceCreated.
        initCamera()
        initView()
        bindClickListeners()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Reopens the camera when shown again; does nothing if one is still held.
            initCamera()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reopens after a pause; does nothing if a camera is still held.
        initCamera()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    //endregion

    //surfaceHolder 实现方法
    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
        // Stops before restarting so the parameters and new display apply; the holder is asserted
        // non-null.
        camera?.stopPreview()
        startPreview(camera, holder!!)
    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        // Starts with whatever camera initCamera opened; with none, startPreview returns without
        // work.
        startPreview(camera, holder!!)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        // Once the camera is released here, a later initCamera has to reopen it.
        releaseCamera()
    }



}
