/*
 * Boots the SDK with a config holding a facade_test section and reads the call log of
 * GenManager$facade_test to check that every module is loaded with its config before any module
 * starts. It then finds services by type, by a second type, by group path and through injection
 * into a dependent. A second test drives ServiceProviderRegistry directly with two modules that
 * share one hash code. A third passes a config with numbered keys to init and expects it to be
 * refused with a decoder message.
 */
package com.dc.angry.facade

import com.alibaba.fastjson.JSONObject
import com.dc.angry.api.service.ServiceFinderProxy
import com.dc.angry.base.apt.meta.ServiceProviderMetadata
import com.dc.angry.base.arch.action.Action1
import com.dc.angry.dispatcher.lifecycle.ServiceProviderRegistry
import com.dc.angry.gen.`GenManager$facade_test`
import com.dc.angry.gen.`GenManager$facade_test`.IShared
import com.dc.angry.gen.`GenManager$facade_test`.ISharedToo
import com.dc.angry.gen.`GenManager$facade_test`.IUser
import com.dc.angry.gen.`GenManager$facade_test`.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SDKTest {

    @Test
    fun registersInjectsLoadsOnceThenStartsEachConfiguredModule() {
        // The log is static and shared across tests, so it is cleared first; leftover entries from
        // an earlier init would shift the take/drop split below.
        `GenManager$facade_test`.calls.clear()
        SDK.getInstance().init(JSONObject.parseObject("""{"facade_test": {"name": "from-config"}}"""))

        val calls = `GenManager$facade_test`.calls
        // The first two entries are the two loads in either order, hence the sort. Each shows the
        // name read from the facade_test section, followed by null for the second read in
        // onLoadAction.
        assertEquals(
            listOf("load shared from-config null", "load user from-config null"),
            calls.take(2).sorted()
        )
        // Every entry after the first two is a start, so both loads finished before either start
        // ran.
        assertEquals(listOf("start shared", "start user"), calls.drop(2).sorted())

        val shared = ServiceFinderProxy.findService(IShared::class.java)
        // IShared and ISharedToo resolve to one object because both metadata entries use the same
        // InstanceProvider singleton.
        assertSame(shared, ServiceFinderProxy.findService(ISharedToo::class.java))
        // User's shared field was filled by its finding with that same singleton.
        assertSame(shared, (ServiceFinderProxy.findService(IUser::class.java) as User).shared)
        val group = ServiceFinderProxy.getServiceDispatcher().getServiceContainerWithGroup("test/shared")
        // The "test/shared" group comes from getServiceDefines, and its IShared entry for the
        // extra "" returns the same singleton from call().
        assertSame(shared, group.from(IShared::class.java)[""]!!.call())
    }

    @Test
    fun registryStartsDistinctInstancesWithEqualHashesAndUnloadsWhatItStarted() {
        // hashCode is always 1, so the two modules collide. The sorted log holding both a and b
        // shows the registry still starts and unloads them as two separate instances.
        class Module(val name: String) {
            override fun hashCode() = 1
        }
        val calls = mutableListOf<String>()
        val registry = ServiceProviderRegistry()
        listOf("a", "b").forEach { name ->
            registry.register(ServiceProviderMetadata().apply {
                onStartAction = Action1 { calls.add("start ${(it as Module).name}") }
                onUnloadAction = Action1 { calls.add("unload ${(it as Module).name}") }
            }, Module(name))
        }
        registry.startAll()
        registry.unloadAll()
        // Sorting ignores the order between modules; it asserts only that each module was started
        // once and unloaded once.
        assertEquals(listOf("start a", "start b", "unload a", "unload b"), calls.sorted())
    }

    @Test
    fun encryptedConfigIsRefusedWithTheDecoderError() {
        val encrypted = JSONObject()
        (0..6).forEach { encrypted[it.toString()] = "AAAA" }
        try {
            SDK.getInstance().init(encrypted)
            fail()
        } catch (e: RuntimeException) {
            // The message is passed as the assertion text, so a failure shows the actual message
            // that came back.
            assertTrue(e.message!!, e.message!!.startsWith("config failed,info=[err1:no native config decoder"))
        }
    }
}
