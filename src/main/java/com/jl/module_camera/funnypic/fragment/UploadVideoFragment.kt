/*
 * Shows a picked video or image, takes a template name and agreement consent, then uploads the
 * file in three chained steps. onViewCreated builds the views and starts observing
 * UploadViewModel. The upload button validates the input and calls submitUpload, which asks for a
 * presigned URL by file extension. Each LiveData result starts the next step: upload the file to
 * that URL, then save the module with the name, type and relativeUrl. Any failure shows a short
 * fail dialog; success notifies VipViewModel and leaves the page, and the shared uploading dialog
 * in the dialog field spans all steps.
 */
package com.jl.module_camera.funnypic.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import app.MyApplication

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.jl.module_camera.R
import com.jl.module_camera.funnypic.Logger
import com.cm.messing.funnypic.widget.DialogView
import com.cm.messing.funnypic.widget.DialogViewHelper
import com.jl.module_camera.mine.viewmodule.UploadViewModel
import com.jl.module_camera.mine.viewmodule.VipViewModel
import com.luck.picture.lib.entity.LocalMedia
import com.zm.common.BaseFragment
import com.zm.common.utils.ToastUtils

import datareport.DataReporter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Route(path = "/funny_pic/upload_video")
class UploadVideoFragment : BaseFragment() {


    /**
     * Media chosen for upload, filled by ARouter injection; null means nothing is previewed or
     * submitted.
     */
    @JvmField
    @Autowired
    var localVideo: LocalMedia? = null

    /**
     * Any value other than 1 takes the image branch in initView and is passed unchanged to
     * saveModule.
     */
    @JvmField
    @Autowired
    var type = 1 // 1 视频  2：图片



    /**
     * Created only for type 1, so for images videoView.player stays null and the pause and play
     * calls below do nothing.
     */
    var player: SimpleExoPlayer? = null
    private lateinit var videoView: PlayerView
    private lateinit var pictureView: ImageView
    /**
     * Uploading dialog, created once and reused; the fail and success dialogs dismiss it before
     * showing their own.
     */
    var dialog: DialogView? = null
    /**
     * Set from the presigned URL response and read by saveModule, so it must hold a value before
     * uploadResult reports true.
     */
    var relativeUrl = ""

    /**
     * Scoped to this fragment, so the upload chain's state is cleared together with the page.
     */
    private val uploadViewModel: UploadViewModel by lazy {
        ViewModelProviders.of(this)[UploadViewModel::class.java]
    }
    /**
     * Scoped to the activity, so other screens in that activity can observe uploadSuccess.
     */
    private val vipViewModel: VipViewModel by lazy {
        ViewModelProviders.of(requireActivity())[VipViewModel::class.java]
    }

    /**
     * Needs the layout already inflated: the preview views and the back button are looked up in
     * the activity, the rest in this fragment's view.
     */
    private fun initView() {

        videoView = requireActivity().findViewById(R.id.fragment_mv_success_vv)
        pictureView = requireActivity().findViewById(R.id.fragment_mv_success_picture)
        val back = requireActivity().findViewById<ImageView>(R.id.back)
        if (type == 1){
            videoView.visibility = View.VISIBLE
            pictureView.visibility = View.GONE
            // Decoder fallback lets ExoPlayer try another decoder when the first one fails to
            // initialise.
            val renderFactory = DefaultRenderersFactory(requireContext()).setEnableDecoderFallback(true)
            player = SimpleExoPlayer.Builder(requireContext(),renderFactory).build()
            videoView.player = player
            player?.let {
                val media = localVideo
                if (media != null) {
                    Logger.i("---------------->SaveShareFragment url ${media.realPath} ")
                    val uri = MediaItem.fromUri(media.realPath)
                    // Playback reads through the application's cache data source; a null factory
                    // throws IllegalArgumentException here.
                    val factory = requireNotNull(MyApplication.getCacheDataSourceFactory())
                    val source = ProgressiveMediaSource.Factory(factory).createMediaSource(uri)
                    it.setMediaSource(source)

                    it.prepare()
                    it.setPlayWhenReady(true)
                    // The preview loops until the fragment pauses it or releases the player.
                    it.repeatMode = Player.REPEAT_MODE_ONE
                    it.addListener(PlayerEventListener())
                }
            }
        }else{
            videoView.visibility = View.GONE
            pictureView.visibility = View.VISIBLE
            val media = localVideo
            if (media != null) {
                // The image preview uses compressPath, while the upload sends realPath.
                Glide.with(requireContext()).load(media.compressPath).into(pictureView)
            }
        }
        back.setOnClickListener {
            DataReporter.reportUploadPage("c","5")
            router.back()
        }

        // Checks run in order, name first and then agreement; each failure reports its reason and
        // stops before submitUpload. A name of only spaces passes, because the check is on the
        // untrimmed text.
        requireView().findViewById<Button>(R.id.upload).setOnClickListener {
            DataReporter.reportUploadPage("c","1")
            val nameView = requireView().findViewById<EditText>(R.id.edt_name)
            if (nameView.text.toString().isEmpty()){
                ToastUtils.toast("模板名称不能为空")
                DataReporter.reportUploadFail("f","","模板名称为空")
                return@setOnClickListener
            }
            val checkBox = requireView().findViewById<CheckBox>(R.id.checkbox)
            if (!checkBox.isChecked){
                DataReporter.reportUploadFail("f","","未勾选协议")
                showAgreementDialog()
                return@setOnClickListener
            }

            submitUpload()

        }
        requireView().findViewById<EditText>(R.id.edt_name).addTextChangedListener(object: TextWatcher{
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(text: Editable?) {
                // The counter shows the trimmed length, so "  ab " displays "2/20".
                requireView().findViewById<TextView>(R.id.num).text = "${text.toString().trim().length}/20"
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }


        })

        val textInfo = SpannableStringBuilder()
            .append("我已阅读并接受《创作者服务协议》")
        // Indices 7 to 16 cover the nine characters from 《 to 》 at the end of the 16-character
        // string, so only the bracketed title is clickable and coloured.
        textInfo.setSpan(CreatorAgreementSpan(),7,16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textInfo.setSpan(ForegroundColorSpan(Color.parseColor("#F9D67C")),7,16,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.tv_agreement_desc).text = textInfo
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        requireView().findViewById<TextView>(R.id.tv_agreement_desc).movementMethod = LinkMovementMethod.getInstance()

        requireView().findViewById<CheckBox>(R.id.checkbox).setOnCheckedChangeListener(AgreementCheckListener)

        requireView().findViewById<ImageView>(R.id.close).setOnClickListener {
            // The clear button empties the name, which also resets the counter through the
            // watcher.
            requireView().findViewById<EditText>(R.id.edt_name).text.clear()
        }
    }

    /**
     * 状态监听
     */
    @SuppressLint("FragmentLiveDataObserve")
    private fun observeViewModels() {
        // The fragment itself is the lifecycle owner, so these observers stay active until the
        // fragment is destroyed, not only its view.
        uploadViewModel.presignedUrlData.observe(this, Observer { result ->
            if (result != null) {
                localVideo?.let {
                    // Stored before the upload starts because saveModule needs it once the upload
                    // succeeds.
                    relativeUrl = result.relative_url
                    uploadViewModel.uploadFile(it.realPath,it.mimeType,result.presigned_url)
                }
            }else{
                showFailDialog()
            }
        })

        uploadViewModel.uploadResult.observe(this, Observer {
            if (it){
                localVideo?.let {
                    // Uses the name field's text at this moment, not at the moment of submitting.
                    uploadViewModel.saveModule(requireView().findViewById<EditText>(R.id.edt_name).text.toString(),type,relativeUrl)
                }
            }else{
                showFailDialog()
            }
        })
        uploadViewModel.saveResult.observe(this, Observer {
            if (it){
                // postValue tells observers of the activity-scoped VipViewModel that an upload
                // finished.
                vipViewModel.uploadSuccess.postValue(true)
                showSuccessDialog()
            }else{
                showFailDialog()
            }
        })


    }

    private fun showAgreementDialog() {
        DataReporter.reportAgreementDialog("s")
        val dialog = DialogViewHelper.create(requireActivity(),R.layout.dialog_agree_upload)
        val textInfo = SpannableStringBuilder()
            .append("请认真阅读《创作者服务协议》并同意协议，进行完整上传流程~")
        // In this longer prompt, indices 5 to 14 span 《创作者服务协议》.
        textInfo.setSpan(UserAgreementSpan(),5,14,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textInfo.setSpan(ForegroundColorSpan(Color.parseColor("#F9D67C")),5,14,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        dialog.findViewById<TextView>(R.id.content).text = textInfo
        dialog.findViewById<TextView>(R.id.content).movementMethod = LinkMovementMethod.getInstance()

        dialog.findViewById<ImageView>(R.id.close).setOnClickListener(DialogDismissListener(dialog))
        dialog.findViewById<Button>(R.id.upload).setOnClickListener{
            DataReporter.reportAgreementDialog("c","1")
            val checkBox =  requireView().findViewById<CheckBox>(R.id.checkbox)
            // Ticking the page checkbox fires AgreementCheckListener if it was unchecked. The
            // upload then starts just as if the user had ticked it and pressed upload.
            checkBox.isChecked = true
            submitUpload()
            dialog.dismiss()
        }
        dialog.show()
    }
    private fun showFailDialog() {
        // This dismisses the shared uploading dialog field; the local val declared next shadows
        // the field only from that point on.
        dialog?.dismiss()
        val dialog = DialogViewHelper.create(requireActivity(),R.layout.dialog_fail_upload)
        dialog.setCancelable(false)
        dialog.show()
        // The fail dialog cannot be cancelled by the user and closes itself after 2000 ms.
        GlobalScope.launch {
            delay(2000)
            dialog.dismiss()
        }
    }
    private fun showUploadingDialog() {
        // Created on first use only, so repeated attempts reuse one instance.
        if (dialog == null){
            dialog = DialogViewHelper.create(requireActivity(),R.layout.dialog_upload_ing)
        }
        dialog?.setCancelable(false)
        dialog?.show()

    }
    private fun showSuccessDialog() {
        DataReporter.reportUploadSuccess("s")
        dialog?.dismiss()
        val dialog = DialogViewHelper.create(requireActivity(),R.layout.dialog_success_upload)
        dialog.setCancelable(false)
        dialog.show()
        // The page closes on the main thread: a fragment transaction from another one throws.
        GlobalScope.launch(Dispatchers.Main) {
            delay(2000)
            dialog.dismiss()
            router.back()
        }

    }


    private fun submitUpload(){

        localVideo?.let {
            Log.e("-------->","---->size = ${it.size}")
            // The limit is 20 × 1024 × 1024 = 20,971,520 bytes; larger files are rejected before
            // any network call.
            if (it.size > 20 * 1024 * 1024){ // 20M
                DataReporter.reportUploadFail("f","","视频过大")
                ToastUtils.toast("视频过大，请处理后重试！")
                return
            }
            // The extension is the text after the last dot, so "clip.v2.mp4" gives "mp4". A name
            // without a dot goes to the fail dialog, and "clip." yields an empty extension.
            val split = it.fileName.split(".")
            if (split.size > 1){
                showUploadingDialog()
                uploadViewModel.requestPresignedUrl(split[split.size-1])
            }else{
                DataReporter.reportUploadFail("f","","文件格式错误")
                showFailDialog()
            }

        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_module_video, container, false)
    }

    /**
     * Releases the player attached to the preview when the view goes away; for images no player is
     * attached.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (videoView.player)?.release()
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        DataReporter.reportUploadPage("s")
    }

    /**
     * Pauses only while playing and resumes only while stopped, so hiding and showing the fragment
     * drive playback without redundant calls.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden){
            val player = videoView.player
            if (player != null && player.isPlaying) {
                videoView.player?.pause()
            }
        }else{
            val player = videoView.player
            if (player != null && !player.isPlaying) {
                videoView.player?.play()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Playback follows the fragment lifecycle; for images videoView.player is null, so this
        // does nothing.
        videoView.player?.pause()
    }

    override fun onResume() {
        super.onResume()
        videoView.player?.play()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView sets videoView, which onPause, onResume and onHiddenChanged read, so it has to
        // run here before those callbacks.
        initView()
        observeViewModels()
    }

    /**
     * Sets the height so the view keeps the source's aspect ratio. A 1920×1080 source in a
     * 720-pixel-wide view gets 1080 / 1920 × 720 = 405. Any error, such as missing layout params,
     * is swallowed.
     */
    private fun resizeVideoView(videoView: VideoView, mWidth: Int, mHeight: Int) {
        try {
            val layoutParams: ViewGroup.LayoutParams = videoView.layoutParams
            val mHeight1 = (mHeight.toFloat() / mWidth * videoView.width).toInt()
            layoutParams.height = mHeight1
            videoView.layoutParams = layoutParams
        } catch (e: Throwable) {

        }
    }
}
