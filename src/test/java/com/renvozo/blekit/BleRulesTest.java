/*
 * Robolectric tests of the Bluetooth remote-control layer, each binding its own MeituRCService
 * through AppHost. They cover RcIntentMapper turning key values into intents and broadcasts,
 * RCHelper starting and stopping the shared service, and MTBleIntentGenerator routing GATT events
 * to registered mappers. They also check the scan and connection timeouts, run on the main
 * looper's fake clock. Intents are compared by the last dot-separated part of their action.
 * broadcasts() drains what the app has sent, so each check sees only new ones.
 */
package com.renvozo.blekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;

import com.renvozo.blekit.rc.MeituRCService;
import com.renvozo.blekit.rc.RCHelper;
import com.renvozo.blekit.rc.RcIntentMapper;
import com.renvozo.host.AppHost;
import com.renvozo.host.SelfTimerRemote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The rules under the pairing jobs: the key's states, the routing of GATT events, the timeouts. */
@RunWith(RobolectricTestRunner.class)
public class BleRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so each test creates and binds a new service.
     */
    private final MeituRCService service = AppHost.bindRcService().get();

    private static String last(Intent intent) {
        // With no dot, lastIndexOf gives -1 and the whole action is kept, as for the proxy's
        // intents named after methods.
        return intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1);
    }

    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(last(intent));
        }
        // Clearing makes each call return only the broadcasts sent since the last one.
        shadowOf(app).clearBroadcastIntents();
        return actions;
    }

    private static BluetoothGattCharacteristic key(int value) {
        BluetoothGattCharacteristic key = new BluetoothGattCharacteristic(MTGattAttributes.RC_CHARACTERISTIC, 0, 0);
        // One byte, the only part of the value these tests set.
        key.setValue(new byte[] {(byte) value});
        return key;
    }

    @Test
    public void keyMapperTellsShortPressesFromLongOnes() throws Exception {
        RcIntentMapper mapper = new RcIntentMapper(app, service);
        // A 0 with no key held yet yields no intent.
        assertEquals("none", last(mapper.getBleIntentOnGattCharacteristicChanged(key(0))));
        // At a 1 the press is neither short nor long yet.
        assertEquals("undetermined", last(mapper.getBleIntentOnGattCharacteristicChanged(key(1))));
        // Runs the work that the mapper posted to the main looper, where its broadcasts are sent.
        AppHost.idle();
        // A repeated 1 while the key is held adds nothing.
        assertEquals("none", last(mapper.getBleIntentOnGattCharacteristicChanged(key(1))));
        assertEquals("rc_short_press_released", last(mapper.getBleIntentOnGattCharacteristicChanged(key(0))));
        AppHost.idle();
        // Everything sent so far, in order: one rc_released, then rc_pressed, then rc_released.
        assertEquals("[rc_released, rc_pressed, rc_released]", broadcasts().toString());

        mapper.getBleIntentOnGattCharacteristicChanged(key(1));
        // Long-press detection waits on real time, so the loop sleeps 50 ms and idles up to 100
        // times (about 5 s) until rc_long_pressing has been broadcast.
        for (int wait = 0; wait < 100 && !broadcasts().contains("rc_long_pressing"); wait++) {
            Thread.sleep(50);
            AppHost.idle();
        }
        // Releasing after a long press reports a long-press release instead of a short one.
        assertEquals("rc_long_press_released", last(mapper.getBleIntentOnGattCharacteristicChanged(key(0))));
    }

    @Test
    public void sharedServiceIsStartedAndStoppedInThisApp() {
        assertTrue(RCHelper.retainSharedRCService(app));
        assertTrue(RCHelper.hasRcServiceRetainedByMyProcess());
        // The service is started with an intent limited to this app's package, and it is stopped
        // the same way.
        assertEquals(app.getPackageName(), shadowOf(app).getNextStartedService().getPackage());
        RCHelper.releaseSharedRCService(app);
        assertEquals(app.getPackageName(), shadowOf(app).getNextStoppedService().getPackage());
    }

    @Test
    public void generatorRoutesEventsToTheMapperOfTheOwningService() {
        MTBleIntentGenerator generator = MTBleIntentGenerator.getInstance();
        BluetoothGattCharacteristic verify = new BluetoothGattCharacteristic(
                StandardGattAttributes.AUTHORISED_CHARACTERISTIC_VERIFY_VALUE, 0, 0);
        UUID authorised = StandardGattAttributes.AUTHORISED_SERVICE;
        // The service registered its mapper for the services that own its characteristics.
        assertEquals("authorised_service_failed", last(generator.getBleIntentOnGattServiceFailed(authorised)));
        assertEquals("authorised_failed", last(generator.getBleIntentOnGattCharacteristicChanged(verify)));
        assertEquals("rc_characteristic_failed",
                last(generator.getBleIntentOnGattCharacteristicFailed(MTGattAttributes.RC_CHARACTERISTIC)));
        // A characteristic that no mapper claims yields "none".
        assertEquals("none", last(generator.getBleIntentOnGattCharacteristicFailed(UUID.randomUUID())));

        MTBleIntentGenerator.BleIntentMapper other = (MTBleIntentGenerator.BleIntentMapper) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {MTBleIntentGenerator.BleIntentMapper.class},
                (proxy, method, args) -> method.getName().equals("equals") ? proxy == args[0] : new Intent(method.getName()));
        // Unregistering a mapper that was never registered leaves the service's mapper in place.
        generator.unregisterBleIntentMapper(authorised, other);
        assertEquals("authorised_failed", last(generator.getBleIntentOnGattCharacteristicChanged(verify)));
        generator.registerBleIntentMapper(authorised, other);
        assertEquals("getBleIntentOnGattCharacteristicRead", last(generator.getBleIntentOnGattCharacteristicRead(verify, 0)));
        assertEquals("getBleIntentOnGattCharacteristicWrite", last(generator.getBleIntentOnGattCharacteristicWrite(verify, 0)));
        service.onDestroy();
        assertEquals("none", last(generator.getBleIntentOnGattServiceFailed(MTGattAttributes.RC_SERVICE)));
        assertEquals("getBleIntentOnGattCharacteristicChanged", last(generator.getBleIntentOnGattCharacteristicChanged(verify)));
        generator.unregisterBleIntentMapper(authorised, other);
        // With no mapper left for the service, the generator falls back to "none".
        assertEquals("none", last(generator.getBleIntentOnGattCharacteristicChanged(verify)));
    }

    @Test
    public void scanAndConnectionEachEndAtTheTotalTimeoutOfTenSecondsOrMore() throws Exception {
        // Calling onBind directly gives the service's binder as its interface, without going
        // through bindService.
        IMeituRCService rc = (IMeituRCService) service.onBind(null);
        // An enabled adapter lets the connect request begin scanning.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Drains earlier broadcasts so that only this scan's broadcasts are checked.
        broadcasts();
        // Though 1000 ms is asked for, the scan still ends only at 10 s: at 9999 ms the state is
        // unchanged, and 1 ms later the timeout is broadcast and the state returns to 0.
        rc.connectRemoteController(1000, false);
        AppHost.pass(Duration.ofMillis(9999));
        assertEquals(5, rc.getConnectionState());
        AppHost.pass(Duration.ofMillis(1));
        assertEquals("[scan_target_device_timeout]", broadcasts().toString());
        assertEquals(0, rc.getConnectionState());

        rc.connectRemoteController(1000, false);
        // Cancelling also cancels the timeout: 20 s later nothing has been broadcast.
        rc.cancelScanningRC();
        AppHost.pass(Duration.ofSeconds(20));
        assertEquals("[]", broadcasts().toString());

        SelfTimerRemote remote = new SelfTimerRemote(50);
        // The remote is found but refuses the link, so the scan ends with target_device_found and
        // the connection waits for its own timeout.
        remote.acceptsConnection = false;
        remote.switchOn();
        rc.connectRemoteController(MTBluetoothLeService.getDefaultConnectTimeout(), false);
        // With the default connect timeout, the state stays 1 until 30 s after the request, and
        // the GATT timeout is broadcast at exactly 30 s.
        AppHost.pass(Duration.ofMillis(29999));
        assertEquals(1, rc.getConnectionState());
        AppHost.pass(Duration.ofMillis(1));
        assertEquals("[target_device_found, gatt_connect_timeout]", broadcasts().toString());
        assertEquals(0, rc.getConnectionState());
    }
}
