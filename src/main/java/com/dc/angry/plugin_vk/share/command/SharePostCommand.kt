package com.dc.angry.plugin_vk.share.command

import android.net.Uri
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.VKApiResponseParser
import com.vk.api.sdk.VKHttpPostCall
import com.vk.api.sdk.VKMethodCall
import com.vk.api.sdk.internal.ApiCommand
import org.json.JSONObject

/**
 * Posts on the VK user's wall: each photo is uploaded to the wall upload server and saved as a
 * wall photo, then wall.post carries the message and the saved photos. Answers the post's id.
 */
class SharePostCommand(private val message: String?, private val photos: List<Uri>) : ApiCommand<Int>() {

    override fun onExecute(manager: VKApiManager): Int {
        val post = VKMethodCall.Builder()
            .method("wall.post")
            .version(manager.config.version)
        if (message != null) {
            post.args("message", message)
        }
        if (photos.isNotEmpty()) {
            val uploadUrl = uploadServer(manager)
            post.args("attachments", photos.joinToString(",") { uploadPhoto(manager, uploadUrl, it) })
        }
        return manager.execute(post.build(), VKApiResponseParser { response(it).getInt("post_id") })
    }

    private fun uploadServer(manager: VKApiManager): String {
        val call = VKMethodCall.Builder()
            .method("photos.getWallUploadServer")
            .version(manager.config.version)
            .build()
        return manager.execute(call, VKApiResponseParser { response(it).getString("upload_url") })
    }

    /**
     * Uploads one photo and saves it; answers the attachment that names it ("photo<owner>_<id>").
     */
    private fun uploadPhoto(manager: VKApiManager, uploadUrl: String, photo: Uri): String {
        val upload = VKHttpPostCall.Builder()
            .url(uploadUrl)
            .args("photo", photo, "image.jpg")
            .build()
        val uploaded = manager.execute(upload, null, VKApiResponseParser { JSONObject(it) })
        val save = VKMethodCall.Builder()
            .method("photos.saveWallPhoto")
            .args("server", uploaded.getString("server"))
            .args("photo", uploaded.getString("photo"))
            .args("hash", uploaded.getString("hash"))
            .version(manager.config.version)
            .build()
        return manager.execute(save, VKApiResponseParser {
            val saved = JSONObject(it).getJSONArray("response").getJSONObject(0)
            "photo${saved.getLong("owner_id")}_${saved.getLong("id")}"
        })
    }

    private fun response(body: String): JSONObject = JSONObject(body).getJSONObject("response")
}
