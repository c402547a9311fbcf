/*
 * Installer package names, store web links and the AppGallery deep-link prefix that Utility uses
 * to open this app's store page.
 */
package tv.torrolor.android.util

object StoreConstants {
    const val GOOGLE_PLAY_STORE_PROVIDER = "com.android.vending"
    const val PLAY_STORE_LINK =
        "https://play.google.com/store/apps/details?id=tv.torrolor.android"
    const val HUAWEI_APP_GALLERY_PROVIDER = "com.huawei.appmarket"
    const val HUAWEI_APP_LINK = "https://appgallery.huawei.com/app/C109223669"
    const val INTENT_HUAWEI = "appmarket://details?id="
}
