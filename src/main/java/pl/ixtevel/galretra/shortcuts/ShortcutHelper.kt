/*
 * Keeps the launcher's dynamic shortcuts in step with the logged-in user. refreshShortcuts walks
 * every ShortcutType, checks whether the system already holds a shortcut whose id is that type's
 * name, and sorts it into add, update or remove lists, which it then applies. Each shortcut built
 * here opens MainActivity with the type's ordinal as an extra. clearShortcuts drops all dynamic
 * shortcuts. Both return early below API 25, where ShortcutManager does not exist.
 */
package pl.ixtevel.galretra.shortcuts

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import pl.ixtevel.galretra.R
import pl.ixtevel.galretra.models.enums.UserType
import pl.ixtevel.galretra.screens.main.MainActivity
import app.calendar2.UserSessionStore

object ShortcutHelper {

    /**
     * Maps each type to its labels and icon; the when has no else branch, so a new enum value will
     * not compile until it gets a branch here.
     */
    private fun createShortcutInfo(context: Context, type: ShortcutType): ShortcutInfo =
        when (type) {
            ShortcutType.HEALTH -> buildShortcutInfo(
                context,
                type,
                R.string.health,
                R.string.health_status,
                R.mipmap.ic_shortcut_health,
            )
        }

    private fun buildShortcutInfo(
        context: Context,
        type: ShortcutType,
        @StringRes shortLabelRes: Int,
        @StringRes longLabelRes: Int,
        @DrawableRes iconRes: Int,
    ): ShortcutInfo {
        val intent = Intent(context, MainActivity::class.java).apply {
            action = Intent.ACTION_VIEW
            // The ordinal is stored rather than the name, so reordering ShortcutType changes which
            // type an existing shortcut's number refers to.
            putExtra("SHORTCUT_TYPE_ORDINAL", type.ordinal)
        }

        // The id is the enum name, for example "HEALTH", which is what refreshShortcuts compares
        // against the existing dynamic shortcuts.
        return ShortcutInfo.Builder(context, type.toString())
            .setShortLabel(context.getString(shortLabelRes))
            .setLongLabel(context.getString(longLabelRes))
            .setIcon(Icon.createWithResource(context, iconRes))
            .setIntent(intent)
            .build()
    }

    fun clearShortcuts(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return
        }

        val shortcutManager = context.getSystemService(Context.SHORTCUT_SERVICE) as ShortcutManager
        shortcutManager.removeAllDynamicShortcuts()
    }

    fun refreshShortcuts(context: Context, sharedPrefs: UserSessionStore) {
        // When logged out it returns without touching anything, so shortcuts from a previous
        // session stay until clearShortcuts is called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 || !sharedPrefs.isLoggedIn) {
            return
        }

        val shortcutManager = context.getSystemService(Context.SHORTCUT_SERVICE) as ShortcutManager
        val userType = sharedPrefs.userData.type

        val shortcutsToAdd = ArrayList<ShortcutInfo>()
        val shortcutsToUpdate = ArrayList<ShortcutInfo>()
        val shortcutsToRemove = ArrayList<String>()

        for (type in ShortcutType.values()) {
            val shortcutExists = shortcutManager.dynamicShortcuts.firstOrNull { it.id == type.toString() } != null

            when (type) {
                // For HEALTH, an athlete gets the shortcut updated if present or added if absent;
                // any other user type has it removed if present, and nothing happens if absent.
                ShortcutType.HEALTH -> when {
                    userType == UserType.ATHLETE && shortcutExists -> shortcutsToUpdate.add(createShortcutInfo(context, type))
                    userType == UserType.ATHLETE -> shortcutsToAdd.add(createShortcutInfo(context, type))
                    shortcutExists -> shortcutsToRemove.add(type.toString())
                }
            }
        }

        // Each type lands in at most one list, and the system is called only for lists that are
        // not empty.
        if (shortcutsToAdd.isNotEmpty()) {
            shortcutManager.addDynamicShortcuts(shortcutsToAdd)
        }

        if (shortcutsToUpdate.isNotEmpty()) {
            shortcutManager.updateShortcuts(shortcutsToUpdate)
        }

        if (shortcutsToRemove.isNotEmpty()) {
            shortcutManager.removeDynamicShortcuts(shortcutsToRemove)
        }
    }

    @Suppress("EnumNaming")
    enum class ShortcutType {
        HEALTH,
    }
}
