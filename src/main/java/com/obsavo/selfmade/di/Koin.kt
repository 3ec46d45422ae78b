/*
 * Builds the app's single Koin module and starts Koin with it. One Json instance feeds both the
 * RequestHandler and the Ktor client's JSON feature. The client is pointed at the host from
 * apiUrl(). Each network Api interface is bound to an implementation built from one resolved
 * dependency. The repositories are created without arguments and pull their Api from the global
 * Koin context themselves, so they work only after initKoin has loaded sharedModule.
 */
package com.obsavo.selfmade.di

import com.obsavo.selfmade.network.RequestHandler
import com.obsavo.selfmade.network.api.audios.AudiosApi
import com.obsavo.selfmade.network.api.audios.AudiosApiImpl
import com.obsavo.selfmade.network.api.banner.BannersApi
import com.obsavo.selfmade.network.api.banner.BannersApiImpl
import com.obsavo.selfmade.network.api.discounts.DiscountsApi
import com.obsavo.selfmade.network.api.discounts.DiscountsApiImpl
import com.obsavo.selfmade.network.api.editions.EditionsApi
import com.obsavo.selfmade.network.api.editions.EditionsApiImpl
import com.obsavo.selfmade.network.api.galleries.GalleriesApi
import com.obsavo.selfmade.network.api.galleries.GalleriesApiImpl
import com.obsavo.selfmade.network.api.galleries.MainGalleriesApi
import com.obsavo.selfmade.network.api.galleries.MainGalleriesApiImpl
import com.obsavo.selfmade.network.api.unlock.IfUsedApi
import com.obsavo.selfmade.network.api.unlock.IfUsedApiImpl
import com.obsavo.selfmade.network.api.unlock.MarkAsUsedApi
import com.obsavo.selfmade.network.api.unlock.MarkAsUsedApiImpl
import com.obsavo.selfmade.network.api.unlock.UnlockedApi
import com.obsavo.selfmade.network.api.unlock.UnlockedApiImpl
import com.obsavo.selfmade.network.api.user.UserIdApi
import com.obsavo.selfmade.network.api.user.UserIdApiImpl
import com.obsavo.selfmade.repository.AudiosRepository
import com.obsavo.selfmade.repository.BannersRepository
import com.obsavo.selfmade.repository.DiscountsRepository
import com.obsavo.selfmade.repository.EditionsRepository
import com.obsavo.selfmade.repository.GalleriesRepository
import com.obsavo.selfmade.repository.UserIdRepository
import com.obsavo.selfmade.repository.unlock.IfUsedRepository
import com.obsavo.selfmade.repository.unlock.MainGalleriesRepository
import com.obsavo.selfmade.repository.unlock.MarkAsUsedRepository
import com.obsavo.selfmade.repository.unlock.UnlockedRepository
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.features.defaultRequest
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import io.ktor.http.URLBuilder
import io.ktor.http.takeFrom
import kotlinx.serialization.json.Json
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import org.koin.dsl.KoinAppDeclaration
import org.koin.dsl.module

/**
 * The backend's base URL; every endpoint of the API classes is a path relative to it.
 */
fun apiUrl(): String = System.getProperty("selfmade.api.url") ?: "https://backend.example"

val sharedModule = module {
    // ignoreUnknownKeys lets responses carry fields the data classes lack without failing
    // decoding; this same instance is shared by every consumer resolved by get().
    single { Json { ignoreUnknownKeys = true } }
    single { RequestHandler(get()) }
    single {
        // apiUrl() is read once, when the client singleton is first resolved, so a change to the
        // property reaches requests only after Koin is stopped and started again.
        val base = URLBuilder().takeFrom(apiUrl())
        HttpClient(OkHttp) {
            install(JsonFeature) { serializer = KotlinxSerializer(get()) }
            // Only scheme, host and port are copied into every request; a path part of the base
            // URL is not applied, and each Api supplies its own path.
            defaultRequest {
                url.protocol = base.protocol
                url.host = base.host
                url.port = base.port
            }
        }
    }
    // Each single is created lazily on first injection and then reused for the life of the Koin
    // context.
    single<EditionsApi> { EditionsApiImpl(get()) }
    single<DiscountsApi> { DiscountsApiImpl(get()) }
    single<GalleriesApi> { GalleriesApiImpl(get()) }
    single<MainGalleriesApi> { MainGalleriesApiImpl(get()) }
    single<AudiosApi> { AudiosApiImpl(get()) }
    single<BannersApi> { BannersApiImpl(get()) }
    single<IfUsedApi> { IfUsedApiImpl(get()) }
    single<MarkAsUsedApi> { MarkAsUsedApiImpl(get()) }
    single<UnlockedApi> { UnlockedApiImpl(get()) }
    single<UserIdApi> { UserIdApiImpl(get()) }
    // Repositories take no constructor arguments; their Api fields are injected by KoinComponent
    // when first used.
    single { EditionsRepository() }
    single { UnlockedRepository() }
    single { BannersRepository() }
    single { AudiosRepository() }
    single { DiscountsRepository() }
    single { MarkAsUsedRepository() }
    single { IfUsedRepository() }
    single { GalleriesRepository() }
    single { MainGalleriesRepository() }
    single { UserIdRepository() }
}

/**
 * Starts Koin with the caller's declaration and the shared module.
 */
fun initKoin(appDeclaration: KoinAppDeclaration = {}): KoinApplication = startKoin {
    // The caller's declaration runs before the module is loaded, so it can add context or extra
    // modules first; starting Koin again while it is running fails, which is why stopKoin must
    // come between starts.
    appDeclaration()
    modules(sharedModule)
}
