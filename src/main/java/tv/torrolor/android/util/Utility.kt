/*
 * Small helpers: opening this app's store page, checking which store installed it, launching a
 * view intent, logging a screen view to Firebase Analytics and resolving a drawable id by name.
 * startAppStore combines the installer check with the view-intent helper to pick a destination.
 */
package tv.torrolor.android.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

import tv.torrolor.android.util.StoreConstants.GOOGLE_PLAY_STORE_PROVIDER
import tv.torrolor.android.util.StoreConstants.HUAWEI_APP_GALLERY_PROVIDER
import tv.torrolor.android.util.StoreConstants.HUAWEI_APP_LINK
import tv.torrolor.android.util.StoreConstants.INTENT_HUAWEI
import tv.torrolor.android.util.StoreConstants.PLAY_STORE_LINK

object Utility {

    /**
     * Play Store installs open the Play web link. Otherwise, the AppGallery app is opened through
     * its deep link plus this package name when it has a launch intent, and the AppGallery web
     * page is opened when it does not.
     */
    fun startAppStore(context: Context) {
        if (checkInstallerPlayStore(context)) {
            startBrowserIntent(PLAY_STORE_LINK, context)
        } else {
            if (context.packageManager.getLaunchIntentForPackage(HUAWEI_APP_GALLERY_PROVIDER) != null) {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("$INTENT_HUAWEI${context.packageName}")
                )
                // NEW_TASK lets a context that is not an activity start the activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } else {
                startBrowserIntent(HUAWEI_APP_LINK, context)
            }
        }
    }

    /**
     * True only when the installer reported for this app is the Play Store package; a null
     * installer gives false.
     */
    fun checkInstallerPlayStore(context: Context): Boolean {
        val myInstaller: String? = context.packageManager.getInstallerPackageName(context.packageName)
        return myInstaller != null && myInstaller == GOOGLE_PLAY_STORE_PROVIDER
    }

    fun startBrowserIntent(path: String, context: Context) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(path)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * context must be non-null, because the !! throws otherwise; message is stored under the key
     * onView of a SCREEN_VIEW event.
     */
    fun analyticsOnViewLog(context: Context?, message: String?) {
        FirebaseAnalytics.getInstance(context!!).logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW,
            Bundle().apply {
                putString("onView", message)
            }
        )
    }

    /**
     * Returns 0 when no drawable has that name.
     */
    fun imageLocationToDrawableId(context: Context, imageName: String) = context.resources.getIdentifier(imageName, "drawable", context.packageName)
}
