/*
 * Runs once when the process starts. It enables Branch logging and creates Branch's automatic
 * instance, then starts Koin with the view-model, shared-preferences, network-audio-player and
 * event-logger modules.
 */
package com.obsavo.selfmade.android

import android.app.Application
import com.obsavo.selfmade.android.di.eventLoggerModule
import com.obsavo.selfmade.android.di.networkAudioPlayerModule
import com.obsavo.selfmade.android.di.sharedPrefsModule
import com.obsavo.selfmade.android.di.viewModelModule
import com.obsavo.selfmade.di.initKoin
import io.branch.referral.Branch
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.logger.Level

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        Branch.enableLogging()
        Branch.getAutoInstance(this)

        initKoin {
            modules(viewModelModule)
            modules(sharedPrefsModule)
            modules(networkAudioPlayerModule)
            modules(eventLoggerModule)
            // Koin logs only errors, and androidContext gives the modules this Application as
            // their Context.
            androidLogger(Level.ERROR)
            androidContext(this@App)
        }
    }
}
