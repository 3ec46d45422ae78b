/*
 * Declares Koin modules: one registers five view model factories whose constructor arguments are
 * filled by type through get(), and the others register app-wide singletons for shared
 * preferences, an audio player and an event logger. A view model can only be created if every type
 * it requests is defined in some module loaded into the same Koin container.
 */
package com.obsavo.selfmade.android.di

import com.obsavo.selfmade.android.screens.editions.viewmodel.DiscountsViewModel
import com.obsavo.selfmade.android.screens.editions.viewmodel.EditionsViewModel
import com.obsavo.selfmade.android.screens.editions.viewmodel.GalleriesViewModel
import com.obsavo.selfmade.android.screens.editions.viewmodel.UnlockViewModel
import com.obsavo.selfmade.android.screens.editions.viewmodel.UserIdViewModel
import com.obsavo.selfmade.android.utils.NetworkAudioPlayer
import com.obsavo.selfmade.android.utils.NetworkAudioPlayerImpl
import com.obsavo.selfmade.android.utils.SharedPrefs
import com.obsavo.selfmade.android.utils.eventsender.EventLogger
import com.obsavo.selfmade.android.utils.eventsender.EventLoggerImpl
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val viewModelModule = module {
    // Each get() is resolved by the parameter's declared type when the view model is created; a
    // type with no definition throws at that point, not at startup.
    viewModel { EditionsViewModel(get(), get(), get(), get(), get()) }
    viewModel { DiscountsViewModel(get()) }
    viewModel { UnlockViewModel(get(), get(), get()) }
    viewModel { GalleriesViewModel(get(), get()) }
    viewModel { UserIdViewModel(get(), get()) }
}

val sharedPrefsModule = module {
    // androidApplication() needs Koin to have been started with an Android context, otherwise
    // resolution fails.
    single { SharedPrefs(androidApplication()) }
}

val networkAudioPlayerModule = module {
    // Bound to the interface type, so consumers must request NetworkAudioPlayer rather than the
    // implementation class.
    single<NetworkAudioPlayer> { NetworkAudioPlayerImpl() }
}

val eventLoggerModule = module {
    single<EventLogger> { EventLoggerImpl() }
}
