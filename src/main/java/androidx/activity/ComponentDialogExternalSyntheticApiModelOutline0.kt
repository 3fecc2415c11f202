/*
 * Wraps single Android framework and widget calls as static helpers, creating notification
 * channels, shortcut builders, job work items and a property-map exception, and setting fields or
 * calling methods on configurations, window parameters, coordinator layouts and search
 * autocomplete views. The non-empty methods pass their arguments straight through and return
 * whatever the framework returns. No state is shared, so calls can come in any order. Most
 * overloads share the name m and differ only by parameter types.
 */
package androidx.activity

import android.app.NotificationChannel
import android.app.job.JobWorkItem
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.res.Configuration
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.WindowManager
import android.view.inspector.InspectionCompanion
import android.window.OnBackInvokedDispatcher

import androidx.appcompat.widget.SearchView
import androidx.coordinatorlayout.widget.CoordinatorLayout

object ComponentDialogExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun m(id: String?, name: CharSequence?, importance: Int): NotificationChannel {
        return NotificationChannel(id, name, importance)
    }

    @JvmStatic
    fun m(ctx: Context, id: String): ShortcutInfo.Builder {
        return ShortcutInfo.Builder(ctx, id)
    }

    @JvmStatic
    fun m(intent: Intent): JobWorkItem {
        return JobWorkItem(intent)
    }

    @JvmStatic
    fun m(): InspectionCompanion.UninitializedPropertyMapException {
        return InspectionCompanion.UninitializedPropertyMapException()
    }

    @JvmStatic
    fun m(ctx: ComponentDialog): OnBackInvokedDispatcher? {
        // The result is nullable, so callers must handle a missing dispatcher.
        return ctx.getOnBackInvokedDispatcher()
    }

    @JvmStatic
    fun m_2() {
    }

    @JvmStatic
    fun m(
        layout: CoordinatorLayout,
        ctx: Context,
        styleable: IntArray,
        att: AttributeSet?,
        tArray: TypedArray,
        i: Int,
        i2: Int
    ) {
        // The styleable array, attribute set and typed array should describe the same attribute
        // lookup.
        layout.saveAttributeDataForStyleable(ctx, styleable, att, tArray, i, i2)
    }

    @JvmStatic
    fun m(configuration: Configuration, colorMode: Int) {
        // colorMode is a bit field, so this assignment replaces every flag at once.
        configuration.colorMode = colorMode
    }

    @JvmStatic
    fun m(params: WindowManager.LayoutParams, mode: Int) {
        // The mode replaces any cutout mode set before.
        params.layoutInDisplayCutoutMode = mode
    }

    @JvmStatic
    fun m(view: SearchView.SearchAutoComplete) {
        view.refreshAutoCompleteResults()
    }

    @JvmStatic
    fun m(view: SearchView.SearchAutoComplete, mode: Int) {
        view.setInputMethodMode(mode)
    }
}
