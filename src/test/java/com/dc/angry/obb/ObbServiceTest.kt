/*
 * Tests IObbService with an AngryActivity built and set up per test instance. They cover the
 * expected main and patch file paths, the states reported to the download callback, and the
 * storage permission request. A state the service reports later, after the activity resumes, still
 * lands in the list that download() returned.
 */
package com.dc.angry.obb

import android.Manifest
import android.app.PendingIntent
import android.content.Intent
import android.os.Environment
import com.dc.angry.api.service.ServiceFinderProxy
import com.dc.angry.api.service.external.IObbService
import com.dc.angry.app.AngryActivity
import com.dc.angry.base.arch.action.Action1
import com.dc.angry.base.arch.action.Action2
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ObbServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set up at construction. The tests read its last requested permission and pause and resume it
     * to deliver the permission answer.
     */
    private val game = Robolectric.buildActivity(AngryActivity::class.java).setup()
    private val obb = ServiceFinderProxy.findService(IObbService::class.java)

    @Test
    fun obbFilePathsAreTheMainAndPatchFilesInTheObbDirectory() {
        // The expected path is "<external storage>/Android/obb/<package>/main.0.<package>.obb",
        // with version 0 in the name.
        val dir = File(Environment.getExternalStorageDirectory(), "Android/obb/${app.packageName}")
        assertEquals(File(dir, "main.0.${app.packageName}.obb").path, obb.getObbFilePath(IObbService.TYPE_MAIN))
        assertEquals(File(dir, "patch.0.${app.packageName}.obb").path, obb.getObbFilePath(IObbService.TYPE_PATCH))
    }

    @Test
    fun downloadNeedsNoneWhenTheFileIsThereAndFailsWhenTheLicenceIsRefused() {
        // With write permission granted and the main file present, the only state reported is
        // DOWNLOAD_NONEED, and no request is made.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = File(obb.getObbFilePath(IObbService.TYPE_MAIN)).apply { parentFile!!.mkdirs(); writeText("obb") }
        assertEquals(listOf(IObbService.STATE_DOWNLOAD_NONEED), download())

        main.delete()
        // With the file gone, the download reports DOWNLOAD_ERROR in this run and asks for no
        // permission.
        assertEquals(listOf(IObbService.STATE_DOWNLOAD_ERROR), download())
        assertNull(shadowOf(game.get()).lastRequestedPermission)
        // FLAG_NO_CREATE only returns a PendingIntent that already exists, so shadowOf would fail
        // on null if the failed download had not created one for the activity's action.
        val notification = PendingIntent.getActivity(app, 0, Intent(app, AngryActivity::class.java)
            .setAction(game.get().intent.action), PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)
        assertTrue(shadowOf(notification).isImmutable)
    }

    /**
     * The activity is asked; the answer comes when it resumes after the system dialog.
     */
    @Test
    fun unwritableLocationAsksForStoragePermissionFirst() {
        File(obb.getObbFilePath(IObbService.TYPE_MAIN)).apply { parentFile!!.mkdirs(); writeText("obb") }
        val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // Nothing has been granted, so the service asks the activity, and the list stays empty
        // until the activity resumes.
        val refused = download()
        assertArrayEquals(storage, shadowOf(game.get()).lastRequestedPermission.requestedPermissions)
        assertEquals(emptyList<Int>(), refused)
        // Resuming without a grant counts as a refusal and reports DOWNLOAD_ERROR into the earlier
        // list.
        game.pause().resume()
        assertEquals(listOf(IObbService.STATE_DOWNLOAD_ERROR), refused)

        val granted = download()
        shadowOf(app).grantPermissions(*storage)
        game.pause().resume()
        assertEquals(listOf(IObbService.STATE_DOWNLOAD_NONEED), granted)
    }

    /**
     * Returns the live list that the first callback appends to, so callers can assert on states
     * that arrive after it returns. The second callback is ignored.
     */
    private fun download(): List<Int> {
        val states = mutableListOf<Int>()
        obb.downloadObb(Action1 { states += it }, Action2 { _, _ -> })
        return states
    }
}
