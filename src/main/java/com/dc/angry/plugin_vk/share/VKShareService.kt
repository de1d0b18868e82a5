/*
 * Shares a link or a local file to VK and reports the outcome through a task. share validates the
 * request and stores it in mShareInfo. It then pushes the task's await into mShareAwaitManager
 * before posting, so the sharePost callbacks and the login callback can complete or fail it. When
 * a VK token expires, the code asks for a login with the WALL and PHOTOS scopes. The login result
 * comes back through onActivityResult: success posts the stored mShareInfo again, and failure
 * errors the pending await. mShareInfo and the await manager are the shared state that links share
 * with the login path.
 */
package com.dc.angry.plugin_vk.share

import android.net.Uri
import android.text.TextUtils
import com.dc.angry.api.service.IServiceLifecycle
import com.dc.angry.api.service.external.IShareService
import com.dc.angry.api.service.internal.IAndroidService
import com.dc.angry.base.apt.ano.ServiceProvider
import com.dc.angry.base.arch.manager.AbstractAwaitManager
import com.dc.angry.base.task.ITask
import com.dc.angry.base.task.Tasker
import com.dc.angry.plugin_vk.share.command.SharePostCommand
import com.dc.angry.utils.log.Agl
import com.vk.api.sdk.VK
import com.vk.api.sdk.VKApiCallback
import com.vk.api.sdk.VKTokenExpiredHandler
import com.vk.api.sdk.auth.VKAccessToken
import com.vk.api.sdk.auth.VKAuthCallback
import com.vk.api.sdk.auth.VKScope
import com.vk.api.sdk.exceptions.VKApiCodes
import com.vk.api.sdk.exceptions.VKApiException
import com.vk.api.sdk.exceptions.VKApiExecutionException
import java.io.File

/**
 * Registered as an IShareService provider under the extra key "vkontakte".
 */
@ServiceProvider(extra = "vkontakte", value = [IShareService::class])
class VKShareService: IServiceLifecycle<Any?>, IShareService {

    lateinit var mAndroidService: IAndroidService

    /**
     * Each share call overwrites this, so a retry after login posts data from the most recent
     * request.
     */
    lateinit var mShareInfo: IShareService.ShareInfo
    private val mShareAwaitManager: AbstractAwaitManager<String> = ShareAwaitManager()


    /**
     * Supplies, through makeException, a SHARE_THIRD_ERROR with code 812001.
     */
    class ShareAwaitManager : AbstractAwaitManager<String>() {
        override fun makeException(): Throwable {
            return IShareService.ShareExFactory.SHARE_THIRD_ERROR.create(812001)
        }
    }

    override fun onServiceStart() {
        mAndroidService.lifeCycle.onApplicationCreate.subscribe {
            // Registered once at application create; the login it starts returns through the
            // onActivityResult handler below.
            VK.addTokenExpiredHandler(object : VKTokenExpiredHandler {
                override fun onTokenExpired() {
                    val scopes = ArrayList<VKScope>()
                    scopes.add(VKScope.WALL)
                    scopes.add(VKScope.PHOTOS)
                    VK.login(mAndroidService.activity, scopes)
                }
            })
        }

        mAndroidService.lifeCycle.onActivityResult.subscribe {
            val vkAuthCallback = object : VKAuthCallback{
                override fun onLogin(token: VKAccessToken) {
                    // Only a share still waiting is posted again (a VK login of its own has none).
                    if (mShareAwaitManager.isEmpty) return
                    // The same type check is used as in share: a link posts shareData as message
                    // text, and anything else treats shareData as a local file path.
                    if ("link".equals(mShareInfo.shareType, true)) {
                        sharePost(mShareInfo.shareData)
                    } else {
                        val localPath = mShareInfo.shareData
                        sharePost(null, Uri.parse("file://" + localPath))
                    }
                }

                override fun onLoginFailed(errorCode: Int) {
                    mShareAwaitManager.withError(IShareService.ShareExFactory.SHARE_THIRD_ERROR.create(errorCode))
                }
            }

            // item1 and item2 go in as the request and result codes; a missing Intent is handled
            // as a login failure with code 1.
            val data = it.item3
            if (data != null ) {
                VK.onActivityResult(it.item1, it.item2, data, vkAuthCallback)
            } else {
                vkAuthCallback.onLoginFailed(1)
            }
        }
    }

    override fun onServiceLoad(t: Any?) {

    }

    override fun onServiceUnload() {

    }

    override fun share(shareInfo: IShareService.ShareInfo?): ITask<String> {
        // An invalid request fails at once with a parameter error, and nothing is pushed to the
        // await manager.
        if (shareInfo == null || TextUtils.isEmpty(shareInfo.shareData) || TextUtils.isEmpty(shareInfo.shareType)) {
            return Tasker.error(IShareService.ShareExFactory.SHARE_PARAM_ERROR.create())
        }

        // This is stored before the task runs, so a login triggered by token expiry during the
        // post can find it.
        mShareInfo = shareInfo

        return Tasker.empty<Any>()
            .hookMap { _, await ->
                mShareAwaitManager.push(await)
                // The type "link" is compared ignoring case, so "LINK" also selects the text post.
                if ("link".equals(shareInfo.shareType, true)) {
                    sharePost(shareInfo.shareData)
                } else {
                    val localPath = shareInfo.shareData
                    val file = File(localPath)
                    if (file.exists() && file.isFile) {
                        // Files longer than 10485760 bytes fail with 812003 before anything is
                        // sent.
                        if (file.length() > 10485760L) {
                            mShareAwaitManager.withError(IShareService.ShareExFactory.SHARE_PARAM_ERROR.create(
                                812003))
                            return@hookMap
                        }
                    } else {
                        // A missing path or a directory fails with 812002.
                        mShareAwaitManager.withError(IShareService.ShareExFactory.SHARE_PARAM_ERROR.create(
                            812002))
                        return@hookMap
                    }
                    sharePost(null, Uri.parse("file://" + localPath))
                }
            }
            .doOnError {
                // Errors are mapped by type. ShareEx passes through as is. VKApiException is read
                // as VKApiExecutionException for its code and wrapped as SHARE_THIRD_ERROR.
                // Anything else is wrapped as SHARE_UNKNOWN.
                when (it) {
                    is IShareService.ShareEx -> {
                        Tasker.error(it)
                    }
                    is VKApiException -> {
                        Tasker.error(IShareService.ShareExFactory.SHARE_THIRD_ERROR.create(it, (it as VKApiExecutionException).code))
                    }
                    else -> {
                        Tasker.error(IShareService.ShareExFactory.SHARE_UNKNOWN.create(it))
                    }
                }
            }
            .toTask()
    }

    private fun sharePost(message: String?, uri: Uri? = null) {
        // For a link the list stays empty; for a file it holds exactly one uri.
        val uriList = ArrayList<Uri>()
        if (uri != null) {
            uriList.add(uri)
        }
        VK.execute(SharePostCommand(message, uriList), object : VKApiCallback<Int> {
            override fun success(result: Int) {
                onSuccess(result)
            }

            override fun fail(error: Exception) {
                // An exception that is not a VKApiException fails the pending await directly.
                if (error is VKApiException) {
                    val executionError = error as VKApiExecutionException
                    // authorization errors are only logged
                    if (executionError.code == VKApiCodes.CODE_AUTHORIZATION_FAILED) {
                        Agl.d("${executionError.code} : ${error.message}")
                    }
                } else {
                    mShareAwaitManager.withError(error)
                }
            }

            fun onSuccess(result: Int) {
                // The returned number is not passed on; the pending share completes with an empty
                // string.
                mShareAwaitManager.withSuccess("")
            }
        })
    }
}
