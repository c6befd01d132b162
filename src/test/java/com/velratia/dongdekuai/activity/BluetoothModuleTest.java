/*
 * Robolectric tests of the Bluetooth printing module, reached through a Weex activity. Each test
 * sets the shadow adapter's state and pairing, calls a module method by name, and then checks
 * either the bytes written to the printer socket or the toast shown. Printing tests pair one fixed
 * device address through pairedPrinter before the call. printed reads the socket's output
 * afterwards, so the call must already have written its job when printed runs.
 */
package com.velratia.dongdekuai.activity;

import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.google.gson.JsonParser;
import com.velratia.dongdekuai.module.VelratiaUtil;

import java.io.DataInputStream;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

public class BluetoothModuleTest extends AppTest {
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Order JSON in Gson's lenient form, with unquoted keys and single quotes, which
     * JsonParser.parseString accepts. Its fields reappear in the expected receipt below.
     */
    private final String order = "{order_sn:'D1001',shop_name:'鲜果店',create_time:'2018-03-10 09:00',total_price:'12.00',"
            + "goods:[{name:'苹果',num:'2',price:'6.00'}]}";

    /** What the paired printer receives for one print job. */
    private String printed(String expected) throws Exception {
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(WeexActivity.SPP);
        // The expected text is encoded in GBK only to size the buffer, so readFully takes exactly
        // that many bytes from the socket's output sink. They are decoded back as GBK, so the
        // comparison checks the encoding as well as the text.
        byte[] bytes = new byte[expected.getBytes("GBK").length];
        new DataInputStream(shadowOf(socket).getOutputStreamSink()).readFully(bytes);
        return new String(bytes, "GBK");
    }

    private WeexActivity pairedPrinter() {
        WeexActivity activity = weex(BLUETOOTH_CONNECT);
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:11:22:33:44:55")));
        return activity;
    }

    @Test
    public void orderIsPrintedOnThePairedPrinter() throws Exception {
        WeexActivity activity = pairedPrinter();
        call(activity, "bluetoothPrinter", JsonParser.parseString(order));
        // One goods line is rendered as name, two spaces, x and the quantity, two spaces, then the
        // price. The total follows a second rule line, and three newlines end the job.
        String receipt = "订单号：D1001\n店铺：鲜果店\n时间：2018-03-10 09:00\n--------------------------------\n苹果  x2  6.00\n"
                + "--------------------------------\n合计：12.00\n\n\n";
        assertEquals(receipt, printed(receipt));
    }

    @Test
    public void testPageIsPrinted() throws Exception {
        call(pairedPrinter(), "testBluetooth");
        assertEquals("打印测试\n蓝牙打印机连接正常\n\n\n", printed("打印测试\n蓝牙打印机连接正常\n\n\n"));
    }

    @Test
    public void printerNeedsBluetoothOn() throws Exception {
        WeexActivity activity = weex();
        // With Bluetooth off, the first call is expected to switch it on and toast success. The
        // adapter is then reported as unsupported, and the same call must give the other toast.
        shadowOf(adapter).setEnabled(false);
        call(activity, "bluetoothPrinter", JsonParser.parseString(order));
        assertEquals("蓝牙打开成功", ShadowToast.getTextOfLatestToast());
        assertTrue(adapter.isEnabled());

        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        call(activity, "bluetoothPrinter", JsonParser.parseString(order));
        assertEquals("该手机不支持蓝牙功能", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchTurnsOnAndDiscovers() {
        // searchBluetooth is called statically with no activity, so the scan permission is granted
        // on the application itself. The adapter must end both enabled and discovering.
        shadowOf(app).grantPermissions(BLUETOOTH_SCAN);
        shadowOf(adapter).setEnabled(false);
        VelratiaUtil.searchBluetooth();
        assertTrue(adapter.isEnabled() && adapter.isDiscovering());
    }
}
