package com.dc.angry.obb

import android.Manifest
import android.os.Environment
import com.dc.angry.api.service.ServiceFinderProxy
import com.dc.angry.api.service.external.IDeviceService
import com.dc.angry.api.service.external.IObbService
import com.dc.angry.base.arch.action.Action1
import com.dc.angry.base.arch.action.Action2
import com.dc.angry.gen.`GenManager$android_double`
import com.dc.angry.gen.`GenManager$android_double`.Companion.startModules
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ObbServiceTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun obbFilePathsAreTheMainAndPatchFilesInTheObbDirectory() {
        val obb = startObb()
        val dir = File(Environment.getExternalStorageDirectory(), "Android/obb/${app.packageName}")
        assertEquals(File(dir, "main.0.${app.packageName}.obb").path, obb.getObbFilePath(IObbService.TYPE_MAIN))
        assertEquals(File(dir, "patch.0.${app.packageName}.obb").path, obb.getObbFilePath(IObbService.TYPE_PATCH))
    }

    @Test
    fun downloadNeedsNoneWhenTheFileIsThereAndFailsWhenTheLicenceIsRefused() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val obb = startObb()
        val main = File(obb.getObbFilePath(IObbService.TYPE_MAIN)).apply { parentFile!!.mkdirs(); writeText("obb") }
        assertEquals(listOf(IObbService.STATE_DOWNLOAD_NONEED), download(obb))

        main.delete()
        assertEquals(listOf(IObbService.STATE_DOWNLOAD_ERROR), download(obb))
        assertEquals(emptyList<Any>(), device().requested)
    }

    @Test
    fun unwritableLocationAsksForStoragePermissionFirst() {
        val obb = startObb()
        File(obb.getObbFilePath(IObbService.TYPE_MAIN)).apply { parentFile!!.mkdirs(); writeText("obb") }
        assertEquals(listOf(IObbService.STATE_DOWNLOAD_ERROR), download(obb))
        val storage = listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        assertEquals(listOf(storage), device().requested)

        device().grant = true
        assertEquals(listOf(IObbService.STATE_DOWNLOAD_NONEED), download(obb))
        assertEquals(listOf(storage, storage), device().requested)
    }

    private fun startObb(): IObbService {
        startModules()
        return ServiceFinderProxy.findService(IObbService::class.java)
    }

    private fun device() = ServiceFinderProxy.findService(IDeviceService::class.java) as `GenManager$android_double`.Device

    private fun download(obb: IObbService): List<Int> {
        val states = mutableListOf<Int>()
        obb.downloadObb(Action1 { states += it }, Action2 { _, _ -> })
        return states
    }
}
