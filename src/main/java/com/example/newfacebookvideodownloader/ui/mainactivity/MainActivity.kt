package com.example.newfacebookvideodownloader.ui.mainactivity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.videodownloader.facebookvideodownloader.fbvideodownloader.videodownloaderforfacebook.R

/**
 * Hosts the navigation graph: the home screen, then the player.
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
