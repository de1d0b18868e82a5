/*
 * Starts the app's AngryActivity under Robolectric, finds IPayService, and checks pay results
 * against a BillingClient whose paid signer decides the outcome. With no signer, a purchase ends
 * cancelled and leaves no order. With a signer using the key the service was given, the purchase
 * succeeds and stays unconsumed until consumed. With a different key, verification fails. Every
 * task is read through result(), which requires the answer to arrive before await returns. The
 * @After step clears the signer so it cannot leak into the next test.
 */
package com.dc.angry.google_pay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponse
import com.dc.angry.api.bean.service.pay.data.OrderInfo
import com.dc.angry.api.bean.service.pay.data.PayOrderInfo
import com.dc.angry.api.service.ServiceFinderProxy
import com.dc.angry.api.service.external.IPayService
import com.dc.angry.api.service.external.IPayService.ClientProduct
import com.dc.angry.api.service.external.IPayService.PayEx
import com.dc.angry.api.service.external.IPayService.PayExFactory
import com.dc.angry.api.service.external.IPayService.Role
import com.dc.angry.api.service.internal.ISocialPayService
import com.dc.angry.app.AngryActivity
import com.dc.angry.base.task.IAwait
import com.dc.angry.base.task.ITask
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.Signature
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class GooglePayServiceTest {

    @After
    fun unpaid() = BillingClient.setPaidSigner(null)

    @Test
    fun payOfAConfiguredProductEndsUnpaidAndLeavesNoOrder() {
        val pay = startPay()
        // The same object is registered as ISocialPayService under the extra "google".
        assertSame(pay, ServiceFinderProxy.getServiceDispatcher().findService("", ISocialPayService::class.java, "google"))

        // With no signer set, pay ends in PAY_CANCEL with plugin code USER_CANCELED and leaves no
        // unconsumed order, so consumeOrder fails with PAY_NO_ORDER and no plugin code.
        assertPayEx(PayExFactory.PAY_CANCEL, BillingResponse.USER_CANCELED, pay.pay(product("gems_60"), role(), ""))
        assertEquals(false, pay.checkUnconsumedOrder("gems_60").result())
        assertEquals(emptyList<Any>(), pay.unconsumedOrdersInfo.result())
        assertPayEx(PayExFactory.PAY_NO_ORDER, null, pay.consumeOrder("gems_60"))
        // An id that is not a configured product fails with PAY_PRODUCT_ERROR and no store code.
        assertPayEx(PayExFactory.PAY_PRODUCT_ERROR, null, pay.pay(product("gems_unknown"), role(), ""))
    }

    @Test
    fun localPricesComeFromTheConfiguredProducts() {
        // The unknown id is dropped, and the two known prices come back in the order they were
        // asked for.
        val prices = startPay().getProductLocalizePrice(listOf("gems_330", "gems_unknown", "gems_60"))
        assertEquals(listOf("gems_330 4.99 USD", "gems_60 0.99 USD"), prices.map { "${it.productId} ${it.price} ${it.currency}" })
    }

    @Test
    fun paidOrderIsReturnedStaysUnconsumedUntilConsumed() {
        // A fresh 2048-bit RSA pair: the signer signs with the private key and the service is
        // given the public key, so verification passes.
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        BillingClient.setPaidSigner { sign(keys, it) }
        val pay = startPay(Base64.getEncoder().encodeToString(keys.public.encoded))

        val order = pay.pay(product("gems_60"), role(), "").result() as PayOrderInfo
        assertEquals(listOf("gems_60", "role-1"), listOf(order.productId, order.roleId))
        // The signature is recomputed with SHA1withRSA over purchaseData; RSA PKCS#1 v1.5 signing
        // is deterministic, so it must match exactly.
        assertEquals(sign(keys, order.purchaseData), order.signature)
        assertEquals(true, pay.checkUnconsumedOrder("gems_60").result())
        assertEquals(listOf(order.orderId), (pay.unconsumedOrdersInfo.result() as List<*>).map { (it as OrderInfo).orderId })
        // Paying again for a product that is still unconsumed fails with PAY_STORE_ERROR and
        // ITEM_ALREADY_OWNED.
        assertPayEx(PayExFactory.PAY_STORE_ERROR, BillingResponse.ITEM_ALREADY_OWNED, pay.pay(product("gems_60"), role(), ""))

        // Consuming returns the same order id, and afterwards no unconsumed order is reported.
        val consumed = pay.consumeOrder("gems_60").result() as PayOrderInfo
        assertEquals(order.orderId, consumed.orderId)
        assertEquals(false, pay.checkUnconsumedOrder("gems_60").result())
    }

    @Test
    fun purchaseNotSignedWithTheConfiguredKeyIsRefusedAndNotListed() {
        val otherKeys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        BillingClient.setPaidSigner { sign(otherKeys, it) }
        // No key is passed here, so the service keeps its own key and rejects signatures made with
        // otherKeys.
        val pay = startPay()

        // The badly signed purchase fails with PAY_VERIFY_ERROR and leaves nothing listed as
        // unconsumed.
        assertPayEx(PayExFactory.PAY_VERIFY_ERROR, null, pay.pay(product("gems_60"), role(), ""))
        assertEquals(false, pay.checkUnconsumedOrder("gems_60").result())
        assertEquals(emptyList<Any>(), pay.unconsumedOrdersInfo.result())
    }

    /**
     * The game's activity on screen; a test key replaces the shipped one the way the service sets
     * it on start.
     */
    private fun startPay(publicKey: String? = null): IPayService {
        // setup takes the activity through create, start and resume before the service is looked
        // up.
        Robolectric.buildActivity(AngryActivity::class.java).setup()
        val pay = ServiceFinderProxy.findService(IPayService::class.java)
        // The key is replaced only when one is given, by calling init on the service's google
        // field.
        if (publicKey != null) (pay as GooglePayService).google.init(RuntimeEnvironment.getApplication(), publicKey)
        return pay
    }

    /**
     * Returns the Base64 SHA1withRSA signature over the string's UTF-8 bytes, the same form the
     * service is checked against.
     */
    private fun sign(keys: KeyPair, data: String): String = Signature.getInstance("SHA1withRSA").run {
        initSign(keys.private)
        update(data.toByteArray())
        Base64.getEncoder().encodeToString(sign())
    }

    private fun product(id: String) = ClientProduct().apply { productId = id }

    private fun role() = Role().apply { roleId = "role-1" }

    /**
     * Codes are compared against a fresh instance from the factory, and the plugin code may be
     * null.
     */
    private fun assertPayEx(factory: PayExFactory, pluginCode: Int?, task: ITask<*>) {
        val e = task.result() as PayEx
        assertEquals(factory.create().code, e.code)
        assertEquals(pluginCode, e.pluginCode)
    }
}

/**
 * The value or the error the task ends with; the stand-ins answer at once.
 */
internal fun <T> ITask<T>.result(): Any? {
    // A sentinel value; if neither callback ran before await returned, the assertion fails instead
    // of returning a stale value.
    var outcome: Any? = "no answer"
    await(object : IAwait<T> {
        override fun onSuccess(t: T) { outcome = t }
        override fun onError(e: Throwable) { outcome = e }
    })
    assertTrue(outcome != "no answer")
    return outcome
}
