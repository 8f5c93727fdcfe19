/*
 * Runs BluetoothBloodLoopMaiBoBo against the library's BluetoothManager and parses each string it
 * hands its callback as JSON. A report has a code and a message; a success puts sbp, dbp and pulse
 * as strings under data, and a failure has a negative code. start() builds the bridge for the
 * device name BP88 and runs the main looper. tearDown closes the bridge and removes the manager's
 * device so that no reading carries into the next test.
 */
package com.selverio.bluetoothpic.equipment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.iknet.iknetbluetoothlibrary.BluetoothManager;
import com.iknet.iknetbluetoothlibrary.MeasurementResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothBloodLoopMaiBoBoTest {

    /**
     * Reports in arrival order; a string that is not JSON fails the test inside the callback.
     */
    private final List<JSONObject> received = new ArrayList<>();
    private BluetoothBloodLoopMaiBoBo bridge;

    private void start() {
        bridge = new BluetoothBloodLoopMaiBoBo(RuntimeEnvironment.getApplication(), data -> {
            try {
                received.add(new JSONObject(data));
            } catch (Exception e) {
                throw new AssertionError(data, e);
            }
        }, "BP88");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        bridge.onDestory();
        BluetoothManager.removeDevice();
    }

    @Test
    public void handsOnTheFirstReadingOnly() throws Exception {
        // This reading is handed before the bridge exists, yet it is the one reported; the later
        // 150/95/80 reading is not passed on.
        BluetoothManager.handReading(new MeasurementResult(128, 84, 72));
        start();
        BluetoothManager.handReading(new MeasurementResult(150, 95, 80));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        JSONObject json = received.get(0);
        assertEquals(0, json.getInt("code"));
        assertEquals("success", json.getString("message"));
        JSONObject bp = json.getJSONObject("data");
        assertEquals("128", bp.getString("sbp"));
        assertEquals("84", bp.getString("dbp"));
        assertEquals("72", bp.getString("pulse"));
    }

    @Test
    public void reportsNoDeviceAndFailedMeasurementAsErrorCodes() throws Exception {
        start();
        BluetoothManager.handError();
        shadowOf(Looper.getMainLooper()).idle();
        // A null result gives code -8 with no data object rather than an exception.
        bridge.onMeasureResult(null);

        assertEquals(3, received.size());
        assertEquals(-3, received.get(0).getInt("code"));
        assertEquals("未连接到BP88", received.get(0).getString("message"));
        assertEquals(-8, received.get(1).getInt("code"));
        assertEquals("测量错误", received.get(1).getString("message"));
        assertEquals(-8, received.get(2).getInt("code"));
        assertEquals(false, received.get(2).has("data"));
    }
}
