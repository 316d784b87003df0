/*
 * Shows a saved photo from the "path" argument and lets the user keep it, discard it or go back to
 * the camera. Keep and close both finish the activity and call CameraLauncher.deliverResult, with
 * and without the path respectively. Back pops the back stack, which reveals the hidden camera
 * fragment.
 */
package com.jl.module_camera.funnypic.carmera

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.jl.module_camera.R
import java.io.File

class NewCameraPreviewFragment: Fragment() {
    private lateinit var path: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_camera_preview, container, false)
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments must be set, as New2CameraFragment does, or the !! throws; a missing key gives
        // an empty path.
        path = arguments!!.getString("path" , "")
        // The local File shadows the field, which still holds the string that btn_save delivers.
        val path = File(path)
        Glide.with(this).load(path).into(requireView().findViewById<ImageView>(R.id.img))

        requireView().findViewById<ImageView>(R.id.btn_colose).setOnClickListener {
            requireActivity().finish()
            // Called with no path, unlike btn_save.
            CameraLauncher.deliverResult()
        }

        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            requireActivity().supportFragmentManager.popBackStack()
        }
        requireView().findViewById<ImageView>(R.id.btn_save).setOnClickListener {
            requireActivity().finish()
            CameraLauncher.deliverResult(this.path)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
