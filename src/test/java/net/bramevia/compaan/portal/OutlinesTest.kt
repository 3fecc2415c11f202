/*
 * Robolectric tests that call the static m helpers of two library classes with platform objects.
 * After each call the test reads the objects back, so it passes only if the call left the expected
 * value there. The runner provides the platform classes involved, such as notification channels,
 * configurations and window layout params, on the JVM.
 */
package net.bramevia.compaan.portal

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.ContextThemeWrapper
import android.view.WindowManager
import androidx.activity.ComponentDialogExternalSyntheticApiModelOutline0
import androidx.transition.`CanvasUtils$$ExternalSyntheticApiModelOutline0`
import com.google.android.material.appbar.AppBarLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OutlinesTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun componentDialogOutlinesMakeTheirPlatformCalls() {
        // The returned channel is expected to carry the id and importance that were passed in.
        val channel = ComponentDialogExternalSyntheticApiModelOutline0.m("calls", "Calls", NotificationManager.IMPORTANCE_HIGH)
        assertEquals("calls", channel.id)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)

        val intent = Intent("work")
        // The returned object is expected to hold the same intent, which is checked through its
        // action.
        assertEquals("work", ComponentDialogExternalSyntheticApiModelOutline0.m(intent).intent.action)

        val configuration = Configuration()
        // The configuration and the layout params are checked in place after the call, so the call
        // must change them directly.
        ComponentDialogExternalSyntheticApiModelOutline0.m(configuration, ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT)
        assertEquals(ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT, configuration.colorMode)

        val params = WindowManager.LayoutParams()
        ComponentDialogExternalSyntheticApiModelOutline0.m(params, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES)
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, params.layoutInDisplayCutoutMode)
    }

    @Test
    fun canvasUtilsOutlinesMakeTheirPlatformCalls() {
        // The descriptor passed in must come back from the returned object.
        assertEquals("compaan.binder", `CanvasUtils$$ExternalSyntheticApiModelOutline0`.m("compaan.binder").interfaceDescriptor)

        val appBar = AppBarLayout(ContextThemeWrapper(context, R.style.AppTheme))
        `CanvasUtils$$ExternalSyntheticApiModelOutline0`.m(appBar, true)
        // The flag is read straight from the view after the call.
        assertTrue(appBar.isKeyboardNavigationCluster)
    }
}
