/*
 * Runs compression and decompression through handlers registered in the service container's "net"
 * group, keyed by CompressType. onServiceStart fills the handler map and must run first, because
 * before that every lookup misses and each call fails. The compress and encrypt types come as
 * numbers from the held DataHandle and are mapped onto protobuf enums.
 */
package com.dc.angry.inner.service.internal

import com.alibaba.fastjson.JSONObject
import com.dc.angry.abstraction.abs.exception.SDKCodeException
import com.dc.angry.api.interfaces.ICompressHandler
import com.dc.angry.api.service.IServiceLifecycle
import com.dc.angry.api.service.ServiceFinderProxy
import com.dc.angry.api.service.internal.IDataProcessorService
import com.dc.angry.base.apt.ano.ServiceProvider
import com.dc.angry.inner.bean.DataHandle
import com.dianchu.chaosgateway.MessageProtos.CompressType
import com.dianchu.chaosgateway.MessageProtos.DataHandleType

@ServiceProvider(IDataProcessorService::class)
class DataProcessorServiceImpl : IServiceLifecycle<JSONObject>, IDataProcessorService {

    /**
     * Filled only by onServiceStart and read through getCompressHandler.
     */
    private val compressHandlerMap = HashMap<CompressType, ICompressHandler>()

    private var mDistributeConfig: DataHandle = DataHandle()

    override fun onServiceStart() {
        val beans = ServiceFinderProxy.getServiceDispatcher().getServiceContainerWithGroup("net").from(ICompressHandler::class.java)
        for ((type, handlerFactory) in beans) {
            // Each registration name must equal a CompressType constant name, or valueOf throws
            // out of onServiceStart. Each factory is called once here, so one handler instance
            // serves every later call.
            compressHandlerMap[CompressType.valueOf(type)] = handlerFactory.call() as ICompressHandler
        }

    }

    override fun onServiceLoad(config: JSONObject?) {
    }

    override fun onServiceUnload() {
    }

    /**
     * Null when no handler was registered for the type.
     */
    override fun getCompressHandler(type: CompressType): ICompressHandler? {
        return compressHandlerMap[type]
    }



    override fun getCompressType(): CompressType {
        // If the stored int matches no CompressType, forNumber returns null.
        return CompressType.forNumber(getDataProcessConfig().compressType)
    }



    override fun getEncryptType(): DataHandleType {
        return DataHandleType.forNumber(getDataProcessConfig().encryptType)
    }
    private fun getDataProcessConfig(): DataHandle {
        return mDistributeConfig
    }

    override fun compress(type: CompressType, data: ByteArray): ByteArray {

        try {
            val compressHandler = getCompressHandler(type)
            // A missing handler throws IllegalStateException here, inside the try, so it also
            // surfaces as a compress error.
            checkNotNull(compressHandler)
            return compressHandler.compress(data)
        } catch (ex: Exception) {
            throw (SDKCodeException.compressError(ex.message, ex))
        }
    }

    override fun decompress(type: CompressType, data: ByteArray): ByteArray {

        try {
            var compressHandler = getCompressHandler(type)
            checkNotNull(compressHandler)
            return compressHandler.decompress(data)
        } catch (ex: Exception) {
            throw (SDKCodeException.decompressError(ex.message, ex))
        }
    }


}
