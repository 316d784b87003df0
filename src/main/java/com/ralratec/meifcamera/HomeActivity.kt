package com.ralratec.meifcamera

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** The single main activity: it holds the stack of pages. */
class HomeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
    }
}
