/*
 * Holds compile-time string constants used across the app: page addresses on one web host,
 * argument keys, content-type values, deep-link prefixes, query fragments and fixed Cyrillic text
 * strings. Because each one is a const val, its value is inlined wherever it is used.
 */
package com.obsavo.selfmade.android.utils

object Constants {
    const val TERMS_URL = "https://portal.example/terms-of-use"
    const val COOKIE_POLICY_URL = "https://portal.example/BG/cookie-policy"
    const val PRIVACY_URL = "https://portal.example/privacy-policy"
    const val TERMS_REDIRECT_URL = "https://portal.example/terms"
    const val PRIVACY_REDIRECT_URL = "https://portal.example/privacy"
    /**
     * WebView.isAccessDenied matches this as a prefix, so any longer address that begins with it,
     * such as one with a query string, also counts as denied.
     */
    const val ACCESS_DENIED_URL = "https://portal.example/access-denied"
    /**
     * This query is written out in full rather than built from FOOTER_HEADER_PARAM, so changing
     * one of them does not change the other.
     */
    const val LOGIN_URL = "https://portal.example/login?hasFooter=false&hasHeader=false"
    const val LOGOUT_URL = "https://portal.example/users/logout"
    const val ARTICLES_URL = "https://portal.example/blog"
    const val USER_LOGGED_IN_COOKIE = "usr_remember"

    /**
     * The backslash escapes the dollar sign so Kotlin does not read it as a string template, and
     * the stored key begins with a literal $.
     */
    const val CANONICAL_URL_KEY = "\$canonical_url"
    const val CUSTOM_META_TAGS_KEY = "\$custom_meta_tags"
    const val IS_MAIN_GALLERY_ARGUMENT = "isMainGallery"
    const val GALLERY_ID_ARGUMENT = "galleryId"
    const val UNLOCKED_EDITION_ID_ARGUMENT = "unlockedEditionId"
    const val IMAGE_ID_ARGUMENT = "imageId"
    const val WEB_CONTENT_URL_ARGUMENT = "url"
    const val BLOG_CATEGORY = "blogCategory"
    const val BLOG_ARTICLE = "blogArticle"
    const val BRAND_ID_ARGUMENT = "brandId"
    const val EDITION_ID_ARGUMENT = "editionId"
    const val NEXT_DEST_ARGUMENT = "nextDestination"
    const val ARTICLE_URL_ARGUMENT = "articleUrl"
    const val MEDIA_URL_ARGUMENT = "mediaUrl"
    const val MEDIA_TEXT_ARGUMENT = "mediaText"

    /**
     * The *_TYPE values are plain, case-sensitive strings, so "mainGallery" and "gallery" never
     * match each other.
     */
    const val TYPE_KEY = "type"
    const val BRAND_TYPE = "brand"
    const val MEDIA_TYPE = "media"
    const val ARTICLE_TYPE = "article"
    const val MAIN_GALLERY_TYPE = "mainGallery"
    const val GALLERY_TYPE = "gallery"
    const val IMAGE_TYPE = "image"
    const val VIDEO_TYPE = "video"
    const val AUDIO_TYPE = "audio"

    const val HTTPS_PREFIX = "https://"
    const val SELFMADE_DEEPLINK_PREFIX = "selfmade://"
    const val SELFMADE_DEEPLINK_CONTENT = "content"

    const val BRANCH_FORCE_NEW_SESSION = "branch_force_new_session"
    /**
     * This holds the same text as the query in LOGIN_URL, with no leading ? or &, so the caller
     * must add the separator.
     */
    const val FOOTER_HEADER_PARAM = "hasFooter=false&hasHeader=false"
    const val LOGIN_ENDPOINT = "/login"

    /**
     * The template may appear in a const val because it only uses another const, so the full
     * address is still fixed at compile time.
     */
    const val ORDERS_URL = "${HTTPS_PREFIX}portal.example/secure/documents/order/list"
    const val SHOP_URL = "${HTTPS_PREFIX}portal.example/style"
    /**
     * These fragments are key=value pairs with no leading ? or &, so whatever appends them to an
     * address must add that separator itself.
     */
    const val PROFILE_URL_EXTENSION = "popup_location=users/profile"
    const val PASSWORD_URL_EXTENSION = "popup_location=users/changePassword"
    const val DELIVERIES_URL_EXTENSION = "popup_location=users/delivery_addresses"
    const val FAVOURITE_PRODUCTS_URL_EXTENSION = "popup_location=users/favourite_products"
    const val MAIN_PAGE_URL = "https://portal.example"

    const val ORDERS_BGSTR = "Поръчки"
    const val MY_PROFILE_BGSTR = "Моят профил"
    const val PASSWORD_CHANGE_BGSTR = "Смяна на парола"
    const val DELIVERY_ADDRESSES_BGSTR = "Адреси за доставка"
    const val FAVOURITE_PRODUCTS_BGSTR = "Любими продукти"
    const val LOGOUT_BGSTR = "Изход"
}
