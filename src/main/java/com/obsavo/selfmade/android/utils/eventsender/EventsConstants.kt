/*
 * Names analytics events and their parameter keys; event names start with a capital letter, while
 * parameter keys start lowercase.
 */
package com.obsavo.selfmade.android.utils.eventsender

object EventsConstants {

    const val ACTIVE_USER = "ActiveUser"
    const val TIME_IN_SECONDS = "timeInSeconds"
    const val USER_ID = "userId"
    const val TIME_OF_OPENING = "timeOfOpening"

    const val OPENED_ARTICLE = "OpenedArticle"
    const val ARTICLE_URL = "articleUrl"

    const val OPENED_BRAND = "OpenedBrand"
    const val BRAND_ID = "brandId"
    const val GET_DISCOUNT = "GetDiscountForBrandAction"

    const val OPENED_MEDIA = "OpenedMedia"
    const val MEDIA_URL = "mediaUrl"
    const val MEDIA_ID = "mediaId"

    const val UNLOCKED_EDITION_EVENT = "UnlockedEdition"
    const val EDITION_ID = "editionId"
    const val EDITION_NAME = "editionName"
    /**
     * Unlike the other keys, this value is just "code" instead of text that matches the constant's
     * name.
     */
    const val EDITION_CODE = "code"
    const val EDITION_NUMBER = "editionNumber"

    const val TIME_SPEND_EDITION = "TimeUserSpendsInEditionPage"

    const val STARTED_AUDIO = "StartedAudio"
    const val AUDIO_URL = "audioUrl"
    const val AUDIO_NAME = "audioName"
}
