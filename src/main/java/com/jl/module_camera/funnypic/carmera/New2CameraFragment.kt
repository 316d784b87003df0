/*
 * Runs a camera screen that takes a still photo or picks one from the gallery, and hands the
 * resulting path to CameraLauncher. Button clicks wired in onViewCreated lead to capturePhoto,
 * which decodes the shot, adjusts it for the current camera and writes it as a JPEG under the
 * app's external DCIM folder. It then copies the file to the album and opens
 * NewCameraPreviewFragment over this one. The file field is shared: saveBitmapToFile sets it and
 * capturePhoto reads its path for the preview. Lifecycle and hidden-state callbacks pause and
 * resume the CameraPreview built in onViewCreated.
 */
package com.jl.module_camera.funnypic.carmera

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.Camera
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.jl.module_camera.R
import com.jl.module_camera.funnypic.Logger
import com.jl.module_camera.utils.CameraUtil
import com.jl.module_camera.utils.ImageEngineProvider
import com.jl.module_camera.utils.ImageSaver
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.zm.common.utils.LogUtils
import com.zm.myapplication.saveFile.AlbumSaver
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class New2CameraFragment: Fragment() {
    /**
     * Created in onViewCreated and null before that, so every use goes through a safe call.
     */
    private var cameraPreview: CameraPreview? = null

    /**
     * JvmName renames the property getter so it does not clash on the JVM with the explicit
     * getOutputDirectory() below. The value is lazy and uses requireContext, so the first access
     * must happen while the fragment is attached. It is the app-specific DCIM folder plus
     * "/Zmxj/".
     */
    @get:JvmName("outputDirectoryValue")
    private val outputDirectory: String by lazy { requireContext().getExternalFilesDir(Environment.DIRECTORY_DCIM).toString() + "/Zmxj/" } //保存output路径

    /**
     * Set by saveBitmapToFile before the write, so reading it before any save throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var file: File //管理保存路径

    private var cameraUtil: CameraUtil = CameraUtil.getInstance()

    /**
     * 转到相册------
     */
    private inner class AlbumResultListener() : OnResultCallbackListener<LocalMedia> {
        @SuppressLint("LogNotTimber")
        override fun onResult(result: MutableList<LocalMedia>) {
            if (result.size > 0) {
                val media = result[0]
                requireActivity().finish()
                CameraLauncher.deliverResult(media.compressPath)
            }
        }

        override fun onCancel() {

        }
    }
    /**
     * Opens the gallery for one image, with compression on and no camera button, and returns the
     * pick through AlbumResultListener.
     */
    private fun openGallery3() {

        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(ImageEngineProvider.createEngine())
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(false)
            .isCompress(true) // 是否压缩 true or false
            .isCamera(false) // 是否显示拍照按钮
            .isWeChatStyle(true)
            .forResult(AlbumResultListener())
    }

    /**
     * 保存bitmap
     */

    @SuppressLint("SimpleDateFormat")
    private fun saveBitmapToFile(bitmap: Bitmap, context: Context?): File? {
        // Without a context, a folder or a written file, null is returned.
        if (context == null) return null

        val outFolder = File(getOutputDirectory())
        if (!outFolder.exists()) {
            // mkdir creates only the last folder, so if a parent folder is missing it fails and
            // the recheck below returns null.
            outFolder.mkdir()
        }
        if (outFolder.exists()) {
            val formatter = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
            val date = Date(System.currentTimeMillis())
            // The name is the timestamp, down to the second, then ImageSaver.randomString(8), then
            // ".jpeg", so shots taken in the same second differ only by the random part.
            val strName = "${formatter.format(date)}${ImageSaver.randomString(8)}.jpeg"
            // The name is stored in ImageSaver and read back on the next line, so the path follows
            // whatever ImageSaver keeps.
            ImageSaver.setFileName(strName)
            file = File(getOutputDirectory(), ImageSaver.getFileName())
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(file)
                // Quality 100 keeps full JPEG quality; the stream is flushed here and closed in
                // finally.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                LogUtils.tag("luban").d("压缩前的绝对路径" + file?.absolutePath)
                LogUtils.tag("ViewUtils").d(file.absolutePath)
            } catch (e: Exception) {
                e.printStackTrace()
                // Any write error returns null, but the file field still points at the attempted
                // path.
                return null
            } finally {
                try {
                    fos?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return file
        }
        return null
    }

    /**
     * 拍摄照片
     */

    private fun capturePhoto() {
        // Does nothing when the preview or its controller is not ready.
        cameraPreview?.controller?.let { mc ->
            mc.takePicture(Camera.PictureCallback { data, camera ->
                val  bm: Bitmap = BitmapFactory.decodeByteArray(data, 0, data?.size ?: 0)
                Logger.log("-------------> ${data?.size}")
                // The raw bitmap goes with the active cameraId to CameraUtil.adjustBitmap; a null
                // result skips saving and the preview screen.
                val bd: Bitmap? = cameraUtil.adjustBitmap(mc.cameraId, bm)
                var file: File? = null
                bd?.let { bd ->
                    context?.let { ct ->
                        saveBitmapToFile(bd, ct)?.let {
                            // The saved file is copied to the album; the local file is set only
                            // when the save succeeds, and that gates the preview below.
                            AlbumSaver.saveToAlbum(ct, it)
                            file = it
                        }
                    }
                }

                // Both bitmaps can be recycled here, because the preview fragment loads the image
                // from the path, not from these objects.
                if (!bm.isRecycled) {
                    bm.recycle()
                }

                if (bd != null && !bd.isRecycled){
                    bd.recycle()
                }

                file?.let {
                   NewCameraPreviewFragment().let {
                       val bundle = Bundle()
                       // Reads the fragment's file field, which saveBitmapToFile set earlier in
                       // this same callback.
                       bundle.putString("path", this@New2CameraFragment.file.absolutePath)
                       it.arguments = bundle
                       // Commit failures, such as when the activity is gone, are ignored.
                       try {
                           requireActivity().supportFragmentManager
                               .beginTransaction()
                               .hide(this)
                               .add(R.id.container ,it)
                               .addToBackStack("pre_view")
                               .commitAllowingStateLoss()
                       } catch (t: Throwable) {
                           // 提交失败时忽略
                       }
                   }
                }

                // Restarts the preview after every shot, whether or not the save succeeded.
                mc.startPreview()
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.camera_v2 , container , false)
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraPreview?.onDestroy()
    }

    /**
     * Hidden when the preview fragment is added over it, and shown again when the back stack pops,
     * so the camera pauses and resumes with it.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            cameraPreview?.pause()
        } else {
            cameraPreview?.onResume()
        }
    }

    /**
     * onPause and onResume pause and resume the camera along with the host lifecycle.
     */
    override fun onPause() {
        super.onPause()
        cameraPreview?.pause()
    }

    override fun onResume() {
        super.onResume()
        cameraPreview?.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The preview is built only here, because it needs the per_view container from the
        // inflated layout.
        val pv = this.requireView().findViewById<FrameLayout>(R.id.per_view)
        cameraPreview = CameraPreview(this.activity , pv)
        this.requireView().findViewById<ImageView>(R.id.iv_flip_lens).setOnClickListener {
            // The lens switch is delegated to the controller and does nothing if there is no
            // controller.
            cameraPreview?.controller?.switchCamera()
        }
        this.requireView().findViewById<ImageView>(R.id.iv_take_photo).setOnClickListener {
            capturePhoto()
        }

        this.requireView().findViewById<ImageView>(R.id.iv_enter_album).setOnClickListener {
            openGallery3()
        }

        this.requireView().findViewById<ImageView>(R.id.ic_back).setOnClickListener {
            requireActivity().finish()
        }
    }

    /**
     * saveBitmapToFile uses this accessor; the first call resolves the lazy path.
     */
    protected fun getOutputDirectory(): String{
        return outputDirectory
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
