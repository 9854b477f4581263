package com.example.newfacebookvideodownloader.ui.mainactivity

import android.app.Application
import androidx.room.Room
import app.download.db.DownloadDatabase
import data.DownloadRepository
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module
import viewmodel.VideoSource

/**
 * Starts Koin with the database, the repository and the shared view model.
 */
class DownloaderApp : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@DownloaderApp)
            modules(module {
                single {
                    // The list observers read the queue on the main thread.
                    Room.databaseBuilder(get(), DownloadDatabase::class.java, "downloads.db").allowMainThreadQueries().build()
                }
                single { DownloadRepository(get(), get()) }
                viewModel { VideoSource(get()) }
            })
        }
    }
}
