package unnamed;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Plain-JUnit setup for the core layer: RMS needs a MicroEmulator in MIDletBridge (here one with
 * fresh memory record stores; the client's key store is reopened on them, so no reply cached by an
 * earlier rig is found); Connector finds MicroEmulator's ConnectorImpl by itself; ContentProxy is
 * pointed at a loopback server by the server.url property.
 */
final class ProxyRig {

    private final MicroEmulator previous = MIDletBridge.getMicroEmulator();

    ProxyRig(String serverUrl) throws Exception {
        final MemoryRecordStoreManager rms = new MemoryRecordStoreManager();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
                new Class[] { MicroEmulator.class }, new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] a) {
                        String n = m.getName();
                        if (n.equals("getRecordStoreManager")) {
                            return rms;
                        }
                        return n.equals("checkPermission") ? new Integer(1) : n.equals("platformRequest") ? Boolean.FALSE : null;
                    }
                }));
        Field store = PersistentStore.class.getDeclaredField("store");
        store.setAccessible(true);
        store.set(null, null);
        System.setProperty("server.url", serverUrl);
    }

    void close() {
        System.clearProperty("server.url");
        MIDletBridge.setMicroEmulator(previous);
    }

    /** Runs one command through ContentProxy; returns {state, data} of the listener's first callback. */
    static Object[] run(int cmd, Object[] params) throws Exception {
        return run(new ContentProxy(cmd, params));
    }

    static Object[] run(ContentProxy proxy) throws Exception {
        final Object[] result = new Object[2];
        final CountDownLatch done = new CountDownLatch(1);
        proxy.setListener(new ProgressListener() {
            public void ContentProgress(int state, Object data) {
                if (done.getCount() > 0) {
                    result[0] = new Integer(state);
                    result[1] = data;
                    done.countDown();
                }
            }
        });
        proxy.start();
        assertTrue("no callback", done.await(15, TimeUnit.SECONDS));
        return result;
    }
}
