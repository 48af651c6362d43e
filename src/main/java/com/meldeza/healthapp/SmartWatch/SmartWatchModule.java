/*
 * Bridges a React Native screen to a BLE smartwatch and reports every result back to JS as device
 * events, not through the callbacks passed in. isBluetoothEnabled checks the adapter and asks for
 * runtime permissions, and the permission outcome arrives as BT_EVENT. getDevices emits paired
 * devices as BT_DEVICES, then runs a 12-second LE scan that emits nearby hits and ends with
 * STOP_SCAN. BluetoothConnectivity stops the scan and connects through BleManager, and connection
 * changes from RxBus are re-emitted as BT_CONNECT_STATE. DeviceData and SetDeviceData send BleSDK
 * commands through one shared DummyActivity, whose replies return in callToData and go out as
 * per-type events.
 */
package com.meldeza.healthapp.SmartWatch;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.meldeza.healthapp.MainApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.jstyle.blesdk2025.model.ExtendedBluetoothDevice;
import com.jstyle.blesdk2025.model.MyDeviceTime;
import com.jstyle.blesdk2025.model.MyPersonalInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.internal.Internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the reply sink for watch commands (callToData) and the listener that
 * PermissionsUtil reports permission outcomes to.
 */
public class SmartWatchModule extends ReactContextBaseJavaModule implements BaseActivity.CallBackIntF, PermissionsUtil.PermissionListener {

    private Internal NavigationApplication;
    /**
     * Assigned by isBluetoothEnabled (API 18+) and by getDevices; scanLeDevice dereferences it
     * without a null check, so a scan assumes one of those has already run.
     */
    private BluetoothAdapter mBluetoothAdapter;
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Threshold in dBm: a scan hit is stored in deviceList and emitted only when its RSSI is
     * strictly greater, so -99 passes and -100 does not.
     */
    int filterRssi = -100;
    /**
     * True from startLeScan until the 12-second timer fires or scanLeDevice(false) runs; the stop
     * path returns early while it is false.
     */
    private boolean mScanning;
    /**
     * Created on the first scan, so it posts the timeout to the looper of the thread that first
     * called scanLeDevice.
     */
    private Handler mHandler;
    private boolean deviceConnected;
    /**
     * Connection-state subscription; connectDevice disposes the previous one before storing a new
     * one, so at most one is live.
     */
    private Disposable subscription;
    private BroadcastReceiver mMessageReceiver;
    /**
     * Sends every command and hears every reply; made on the first command, so each reply is
     * reported once.
     */
    private DummyActivity dummyActivity;


    /**
     * Every scan hit regardless of RSSI, kept to one entry per device by findDevice; cleared on
     * connect and when a permission is granted.
     */
    private List<ExtendedBluetoothDevice> extendedBluetoothDevices = new ArrayList<>();
    /**
     * Only scan hits above filterRssi, one entry per device; emptied at the start of each
     * getDevices call.
     */
    private List<ExtendedBluetoothDevice> deviceList = new ArrayList<>();


    /**
     * Package-private; SmartWatchPackage creates the single instance.
     */
    SmartWatchModule(ReactApplicationContext context) {
        super(context);
    }

    /**
     * Emits BT_EVENT with the given map. The React context is reached through the current
     * activity's application cast to MainApplication, so this needs a current activity and a
     * non-null map, because the map is logged with toString first.
     */
    private void btSupport(@Nullable WritableMap map) {
        ReactContext reactContext = ((MainApplication) (getCurrentActivity().getApplication())).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        Log.d("BT EVENT", "sendEvent: fired");
        Log.d("BT_EVENT LOG", "btSupport: "+ map.toString());
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("BT_EVENT", map);
    }

    @ReactMethod
    public void isBluetoothEnabled(Callback callback) {
        Log.d("Bluetooth_", "isBluetoothEnabled: Ble not supported");
        // checking if Bluetooth LE is supported or not
        if (!getCurrentActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Only logged; execution still goes on to the adapter check below.
            Log.d("Bluetooth_log", "isBluetoothEnabled: Ble not supported");
        }


        // Below API 18 the adapter is not assigned here, so it keeps any earlier value; on a first
        // call it stays null and NOT_SUPPORTED is emitted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final BluetoothManager bluetoothManager = (BluetoothManager) getCurrentActivity().getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }

        // Checks for Bluetooth support
        if (mBluetoothAdapter == null) {
            Log.d("Bluetooth_log", "isBluetoothEnabled: Bluetooth not supported");
            final WritableMap map = Arguments.createMap();
            map.putString("BT_request", "NOT_SUPPORTED");
            btSupport(map);
            return;
        }

        // Checks for runtime Permissions Here
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread because it works against the activity, which must be an
                // AppCompatActivity for this cast; the outcome returns through this module's
                // PermissionListener methods.
                PermissionsUtil.requestPermissions((AppCompatActivity) getCurrentActivity(), SmartWatchModule.this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.CAMERA);
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @ReactMethod
    public void getDevices(Callback callback) {
        Log.d("getDevices", "getDevices Function Call");
        // Only the field is cleared here; the deviceList declared below is a local that shadows
        // it, so paired devices go to JS but are not stored in the field.
        if (deviceList != null) {
            deviceList.clear();
        }

        final BluetoothManager bluetoothManager = (BluetoothManager) getCurrentActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        WritableMap errMap = Arguments.createMap();
        // If Bluetooth is off, tell JS so it can ask the user to enable it.
        if (!mBluetoothAdapter.isEnabled()) {
            errMap.putString("BT_request", "ENABLE_BT");
            btSupport(errMap);
            return;
        }

        //get paired devices
        Set<BluetoothDevice> mPairedDevices = mBluetoothAdapter.getBondedDevices();
        List<ExtendedBluetoothDevice> deviceList = new ArrayList<>();
        for (BluetoothDevice device : mPairedDevices) {
            deviceList.add(new ExtendedBluetoothDevice(device));
        }

        /*
            Send paired devices to JS, then scan for nearby ones
         */
        btDevices(deviceList);
        // A call made while a scan is running restarts the 12-second window.
        scanLeDevice(true);
    }

    /*
     * Device Scanner
     * */

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void scanLeDevice(final boolean enable) {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        if (enable) {
            // A scan started again replaces the timer of the one still running.
            mHandler.removeCallbacksAndMessages(null);
            // 12000 ms, the scan window; on expiry the adapter scan is stopped and the flag
            // cleared before STOP_SCAN is emitted.
            mHandler.postDelayed(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                @Override
                public void run() {
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    mScanning = false;
                    getCurrentActivity().invalidateOptionsMenu();
                    stopScan();
                }
            }, 12000);
            // Started after the timer is posted, so every started scan already has a pending stop.
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            mScanning = true;
        } else {
            // Makes repeated stop requests harmless: nothing reaches the adapter when no scan is
            // running.
            if (!mScanning) return;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            // Cancelling the pending timer means a manual stop never triggers a later STOP_SCAN
            // event.
            mHandler.removeCallbacksAndMessages(null);
            mScanning = false;
        }
        getCurrentActivity().invalidateOptionsMenu();
    }


    /**
     * Emits BT_DEVICES as {btdevice_data: [{Device_Mac, Device_Name}, ...]}. It is used both for
     * the full paired list and for single scan hits, so JS receives devices in batches of varying
     * size.
     */
    private void btDevices(List<ExtendedBluetoothDevice> deviceList) {
        ReactContext reactContext = ((MainApplication) (getCurrentActivity().getApplication())).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        Log.d("BT EVENT", "sendEvent: fired");
        WritableMap map = Arguments.createMap();
        Log.d("BT devices", deviceList.toString());
        WritableArray arr = Arguments.createArray();
        // Same as i < size; for an empty list size-1 is -1, so no entries are pushed and an empty
        // array is sent.
        for (int i = 0; i <= deviceList.size() - 1; i++) {
            WritableMap deviceMap = Arguments.createMap();
            deviceMap.putString("Device_Mac", deviceList.get(i).device.getAddress());
            deviceMap.putString("Device_Name", deviceList.get(i).name);
            arr.pushMap(deviceMap);
        }
        map.putArray("btdevice_data", arr);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("BT_DEVICES", map);
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The name falls back in order: the system name, then a name decoded from the
                    // advertisement record, then "Unknown Device", so JS never gets an empty name.
                    String name = device.getName();
                    if (TextUtils.isEmpty(name)) {
                        name = ResolveData.decodeDeviceName(scanRecord);
                    }
                    if (TextUtils.isEmpty(name)) {
                        name = "Unknown Device";
                    }
                    // Recorded whatever its signal strength; only the filtered path below reaches
                    // JS.
                    addDevice(device, name, rssi);
                    if (rssi > filterRssi) {
                        addFilteredDevice(device, name, rssi);
                        // A one-element batch is sent for each passing advertisement, so the same
                        // device can reach JS many times during one scan; deduplication happens
                        // only in the native lists.
                        List<ExtendedBluetoothDevice> bluetoothDeviceList = new ArrayList<>();
                        bluetoothDeviceList.add(new ExtendedBluetoothDevice(device, name, rssi));
                        btDevices(bluetoothDeviceList);


                    }
                }
            });
        }
    };

    @ReactMethod
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void BluetoothConnectivity(String deviceAddress, Callback callback) {
        /*
         * Stop any running scan before connecting
         * */
        scanLeDevice(false);
        extendedBluetoothDevices.clear();

        if (mBluetoothAdapter != null) {
            // Stops the adapter scan directly, even when scanLeDevice(false) returned early
            // because mScanning was already false.
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }

        if (mScanning) {
            if (mBluetoothAdapter != null)
                scanLeDevice(false);
            else {
                mScanning = false;
            }
        }


        /*
         * Not connected then connect
         * */

        if (!BleManager.getInstance().isConnected()) {
            /*
             * blue tooth connection here
             * */
            connectDevice(deviceAddress);
        }
        // Invoked even when already connected or when the address is empty and no connection was
        // attempted.
        callback.invoke("5454");
    }


    float radius = 0;

    /**
     * Linear search of devices using matches(); returns null for a device not yet in it.
     */
    private ExtendedBluetoothDevice findDevice(List<ExtendedBluetoothDevice> devices, BluetoothDevice device) {
        for (ExtendedBluetoothDevice d : devices) {
            if (d.matches(device))
                return d;
        }
        return null;
    }

    /**
     * Keeps one entry per device: an existing entry only gets its RSSI updated and keeps the name
     * it was first stored with.
     */
    public void addDevice(BluetoothDevice device, String name, int rssi) {
        ExtendedBluetoothDevice foundDevice = findDevice(extendedBluetoothDevices, device);
        if (foundDevice == null)
            extendedBluetoothDevices.add(new ExtendedBluetoothDevice(device, name, rssi));
        else
            foundDevice.rssi = rssi;
    }

    /**
     * Adds to deviceList only when findDevice finds no match in it; otherwise the matched entry's
     * RSSI is updated.
     */
    public void addFilteredDevice(BluetoothDevice device, String name, int rssi) {
        ExtendedBluetoothDevice foundDevice = findDevice(deviceList, device);
        if (foundDevice == null)
            deviceList.add(new ExtendedBluetoothDevice(device, name, rssi));
        else
            foundDevice.rssi = rssi;
    }

    /*
     * Connect with device
     * */
    private void connectDevice(String deviceAddress) {
        Log.i("Mac id", "Mac id ");
        if (TextUtils.isEmpty(deviceAddress)) {
            Log.i("TAG", "onCreate: address null ");
            return;
        } else {
            Log.i("TAG", "onCreate: ");
            BleManager.getInstance().connectDevice(deviceAddress);
            // Disposing first stops an earlier subscription from emitting a second
            // BT_CONNECT_STATE for the same bus event.
            unsubscribe();
            // The bus is observed on the main thread, so sendBtStatus runs there; any other action
            // on the bus is ignored.
            subscription = RxBus.getInstance().toObservable(BleData.class)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BleData>() {
                        @Override
                        public void accept(BleData bleData) throws Exception {
                            String action = bleData.getAction();
                            // The descriptor-write action, not the GATT connect, is what reports
                            // true to JS; the disconnect action reports false.
                            if (action.equals("com.jstylelife.ble.service.onDescriptorWrite")) {
                                Log.d("BT_CONNECT", "conected:::");
                                WritableMap map = Arguments.createMap();
                                map.putBoolean("BT_Status", true);
                                sendBtStatus(map);
                            } else if (action.equals("com.jstylelife.ble.service.ACTION_GATT_DISCONNECTED")) {
                                Log.d("BT_CONNECT", "disconnected:::");
                                WritableMap map = Arguments.createMap();
                                map.putBoolean("BT_Status", false);
                                sendBtStatus(map);
                            }
                        }
                    });
        }
    }

    /**
     * Emits BT_CONNECT_STATE with {BT_Status: boolean}, reached through the current activity like
     * the other emitters.
     */
    public void sendBtStatus(WritableMap map) {
        Log.d("SEND BT STATUS", "sendEvent: fired");
        ((MainApplication) (getCurrentActivity().getApplication())).getReactNativeHost().getReactInstanceManager().getCurrentReactContext().getJSModule(
                        DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("BT_CONNECT_STATE", map);
    }

    /**
     * Skips a null or already disposed subscription, so it is safe to call before the first
     * connect.
     */
    private void unsubscribe() {
        // UnSubcribe
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            Log.i("TAG", "unSubscribe: ");
        }
    }



    /**
     * Emits STOP_SCAN with {STOP_SCAN: true}; it is called only from the scan timer, not from a
     * manual stop.
     */
    public void stopScan(){
        ReactContext reactContext = ((MainApplication) (getCurrentActivity().getApplication())).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        WritableMap map = Arguments.createMap();
        map.putBoolean("STOP_SCAN",true);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("STOP_SCAN", map);
    }



    /*
     * Check Device Connection
     * */

    @ReactMethod
    public void DeviceConnectivity(Callback callback) {
        Log.d("Connectivity Device", String.valueOf(BleManager.getInstance().isConnected()));
        // Passes BleManager's current boolean connection state straight to JS.
        callback.invoke(BleManager.getInstance().isConnected());
    }


    @ReactMethod
    public void DisconnectDevice (Callback callback) {
        if(BleManager.getInstance().isConnected()){
            BleManager.getInstance().disconnectDevice();
        }
        // The state is read right after the disconnect request, so it reflects BleManager's state
        // at that moment.
        callback.invoke(BleManager.getInstance().isConnected());
    }

    /**
     * Both command methods call this before their switch, so dummyActivity is non-null for every
     * sendValue.
     */
    private void subscribeOnFirstCommand() {
        if (dummyActivity == null) {
            dummyActivity = new DummyActivity();
            dummyActivity.subscribe(this);
        }
    }

    /*
     * Send a command to the watch; the reply arrives in callToData
     * */

    @ReactMethod
    public void DeviceData(String dataName, Callback callBack) {
        subscribeOnFirstCommand();
        switch (dataName) {
            case "Battery": {
                dummyActivity.sendValue(BleSDK.GetDeviceBatteryLevel());
                break;
            }
            case "DeviceInfo": {
                dummyActivity.sendValue(BleSDK.GetDeviceInfo());
                break;
            }
            case "GetECG": {
                dummyActivity.sendValue(BleSDK.GetECGwaveform(true, 0));
                break;
            }
            case "DeleteECG": {
                // The same ECG command as GetECG with its flag set to false; its reply is the one
                // that callToData reports as ECGStatus "Deleted".
                dummyActivity.sendValue(BleSDK.GetECGwaveform(false, 0));
                break;
            }
            case "ScanECG": {
                dummyActivity.sendValue(BleSDK.enableEcg(true));
                break;
            }
            case "RealTimeStep": {
                dummyActivity.sendValue(BleSDK.RealTimeStep(true, true));
                break;
            }
            case "ScanSPO2":
            {
                Log.d("TAG", "DeviceData: Call from react scanSpo2 ::");
                dummyActivity.sendValue(BleSDK.StartDeviceMeasurementWithType(3, true));
                break;
            }
            case "GetSPO2": {
                Log.d("TAG", "DeviceData: Call from react GetSpo2 ::");
                dummyActivity.sendValue(BleSDK.GetBloodOxygen((byte) 0, ""));
                break;
            }
            case "GetDeviceTime": {
                dummyActivity.sendValue(BleSDK.GetDeviceTime());
                break;
            }
            case "GetPersonalInfo": {
                dummyActivity.sendValue(BleSDK.GetPersonalInfo());
                break;
            }
            case "getVitals": {
                dummyActivity.sendValue(BleSDK.GetHRVDataWithMode((byte) 0, ""));
                break;
            }

        }

    }

    @ReactMethod
    public void SetDeviceData(String dataName, String dataValue, Callback callBack) {
        subscribeOnFirstCommand();
        switch (dataName) {
            case "SetPersonalInfo": {
                try {
                    Log.d("SetPersonalInfo", dataName);
                    Log.d("SetPersonalInfo Data", dataValue);
                    // For example {"age":30,"gender":1,"height":175,"weight":70,"stride":75}; all
                    // five keys are required.
                    JSONObject jsonCmd = new JSONObject(dataValue);
                    int age = jsonCmd.getInt("age");
                    int gender = jsonCmd.getInt("gender");
                    int height = jsonCmd.getInt("height");
                    int weight = jsonCmd.getInt("weight");
                    int stride = jsonCmd.getInt("stride");

                    MyPersonalInfo myPersonalInfo = new MyPersonalInfo();
                    myPersonalInfo.setAge(age);
                    myPersonalInfo.setHeight(height);
                    myPersonalInfo.setWeight(weight);
                    myPersonalInfo.setStepLength(stride);
                    // The JSON key "gender" is passed to setSex unchanged.
                    myPersonalInfo.setSex(gender);
                    dummyActivity.sendValue(BleSDK.SetPersonalInfo(myPersonalInfo));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case "SetDeviceTime": {
                try {
                    // Requires all six integer keys: year, month, day, hour, minute and second.
                    JSONObject jsonCmd = new JSONObject(dataValue);
                    int year = jsonCmd.getInt("year");
                    int month = jsonCmd.getInt("month");
                    int day = jsonCmd.getInt("day");
                    int hour = jsonCmd.getInt("hour");
                    int minute = jsonCmd.getInt("minute");
                    int second = jsonCmd.getInt("second");
                    MyDeviceTime myDeviceTime = new MyDeviceTime();
                    myDeviceTime.setYear(year);
                    myDeviceTime.setMonth(month);
                    myDeviceTime.setDay(day);
                    myDeviceTime.setHour(hour);
                    myDeviceTime.setMinute(minute);
                    myDeviceTime.setSecond(second);
                    dummyActivity.sendValue(BleSDK.SetDeviceTime(myDeviceTime));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }

        }



    }

    /**
     * Turns a watch reply into a JS event chosen by type; an unlisted type is ignored.
     * Values are read as String, so a non-String value throws ClassCastException, and a missing
     * key puts null. Source keys must match the reply's spelling exactly, e.g. "ExerciseTime" and
     * "TempData" feed camel-case JS keys.
     */
    @Override
    public void callToData(Map<String, Object> reply, String type) {
        Log.d("CallToData", type);
        // Fetched before the switch, so even types that emit nothing, or unlisted ones, still need
        // a current activity.
        ReactContext reactContext = ((MainApplication) (getCurrentActivity().getApplication())).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        switch (type) {
            case "RealTimeStep": {
                WritableMap map = Arguments.createMap();
                Map<String, String> data = getData(reply);
                Log.d("RealTimeSteps Call Back", data.toString());
                map.putString("distance", data.get("distance"));
                map.putString("heartRate", data.get("heartRate"));
                map.putString("step", data.get("step"));
                map.putString("exerciseTime", data.get("ExerciseTime"));
                map.putString("calories", data.get("calories"));
                map.putString("exerciseMinutes", data.get("exerciseMinutes"));
                map.putString("tempData", data.get("TempData"));
                sendEvent(reactContext, "RealTimeStepsEmitter", map);
                break;
            }
            case "Battery": {
                WritableMap map = Arguments.createMap();
                Map<String, String> data = getData(reply);
                map.putString("BatteryLevel", data.get("batteryLevel"));
                sendEvent(reactContext, "BatteryEmitter", map);
                break;
            }
            case "deviceTime":
                 {
                WritableMap map = Arguments.createMap();
                Map<String, String> data = getData(reply);
                map.putString("deviceTime", data.get("strDeviceTime"));
                sendEvent(reactContext, "deviceTimeEmitter", map);
                break;
            }
            case "DeviceInfo": {
                WritableMap map = Arguments.createMap();
                Map<String, String> data = getData(reply);
                map.putString("DistanceUnit", data.get("distancUnit"));
                map.putString("TimeUnit", data.get("timeUnit"));
                map.putString("WristOn", data.get("wristOn"));
                map.putString("NightMode", data.get("NightMode"));
                map.putString("KBaseHeart", data.get("baseHeartRate"));
                map.putString("ScreenBrightness", data.get("dcreenBrightness"));
                sendEvent(reactContext, "deviceInfoEmitter", map);
                break;
            }
            case "ECG": {
                // Read from the top level of the reply, not from dicData; a missing value would
                // throw when unboxed by putBoolean below.
                Boolean dataEnd = (Boolean) reply.get("dataEnd");
                WritableMap map = Arguments.createMap();
                Map<String, String> data = getData(reply);
                Log.d("TAG", "callToData: dataEnd :: " + dataEnd + " Date :: " + data.get("ECGValue"));
                /*
                ECG History Call Back
                * */
                Log.d("ECG Call Back", data.toString());
                map.putBoolean("dataEnd", dataEnd);
                map.putString("Date", data.get("date"));
                map.putString("HeartRate", data.get("heartRate"));
                map.putString("ECGMoodValue", data.get("ECGMoodValue"));
                map.putString("HRV", data.get("hrv"));
                map.putString("ECGValue", data.get("ECGValue"));
                sendEvent(reactContext, "ECGHistoryEmitter", map);
                break;
            }
            // Only logged; no event reaches JS for this type.
            case "ScanSPO2": {
                /*
                SPO2 Value call back
                * */
                Log.d("SPO2 Scan Call Back", getData(reply).toString());
                break;
            }
            // Emits a fixed "Deleted" status without reading the reply.
            case "ECGStatus": {
                WritableMap map = Arguments.createMap();
                map.putString("ECGStatus", "Deleted");
                sendEvent(reactContext, "ECGStatus", map);
                break;
            }
            case "GetSPO2": {
                WritableMap map = Arguments.createMap();
                // For this type dicData holds a list of records rather than a single map.
                ArrayList<Map<String, String>> spo2List = getDataList(reply);
                Boolean dataEnd = (Boolean) reply.get("dataEnd");
                Log.d("SPO2 Call Back", spo2List.toString());
                WritableArray spo2Data = Arguments.createArray();
                for (int i = 0; i <= spo2List.size() - 1; i++) {
                    Map<String, String> spo2Map = spo2List.get(i);
                    WritableMap finalMap = Arguments.createMap();
                    finalMap.putString("date", spo2Map.get("date"));
                    finalMap.putString("Blood_oxygen", spo2Map.get("Blood_oxygen"));
                    spo2Data.pushMap(finalMap);
                }
                // dataEnd is wrapped in a one-element array, so JS receives {spo2_data: [...],
                // dataEnd: [{dataEnd: bool}]}.
                WritableArray dataEndArray = Arguments.createArray();
                WritableMap mapVal = Arguments.createMap();
                mapVal.putBoolean("dataEnd", dataEnd);
                dataEndArray.pushMap(mapVal);
                map.putArray("spo2_data", spo2Data);
                map.putArray("dataEnd", dataEndArray);
                sendEvent(reactContext, "SPO2Emitter", map);
                break;
            }
            case "personalInfo": {
                WritableMap map = Arguments.createMap();
                Map<String, String> data = getData(reply);
                Log.d("personalInfoReport: ", data.toString());
                map.putString("stride", data.get("MyStride"));
                map.putString("age", data.get("MyAge"));
                map.putString("weight", data.get("MyWeight"));
                map.putString("gender", data.get("MyGender"));
                map.putString("height", data.get("MyHeight"));
                sendEvent(reactContext, "personalInfoEmitter", map);
                break;

            }
            // Each record copies seven keys unchanged; unlike SPO2, no dataEnd flag is forwarded.
            case "vitals": {
                WritableMap map = Arguments.createMap();
                ArrayList<Map<String, String>> vitalsList = getDataList(reply);
                Log.d("Vitals Call Back", vitalsList.toString());
                WritableArray vitalsData = Arguments.createArray();
                for (int i = 0; i <= vitalsList.size() - 1; i++) {
                    Map<String, String> vitalsMap = vitalsList.get(i);
                    WritableMap finalMap = Arguments.createMap();
                    finalMap.putString("date", vitalsMap.get("date"));
                    finalMap.putString("highBP", vitalsMap.get("highBP"));
                    finalMap.putString("stress", vitalsMap.get("stress"));
                    finalMap.putString("lowBP", vitalsMap.get("lowBP"));
                    finalMap.putString("heartRate", vitalsMap.get("heartRate"));
                    finalMap.putString("hrv", vitalsMap.get("hrv"));
                    finalMap.putString("vascularAging", vitalsMap.get("vascularAging"));
                    vitalsData.pushMap(finalMap);
                }
                map.putArray("vitalsData", vitalsData);
                sendEvent(reactContext, "vitalsEmitter", map);
                Log.d("VitalsReportReached: ","22");
                break;
            }
        }
    }


    /**
     * For replies whose dicData is a single map; a list there fails the cast, and a missing
     * dicData returns null, so the caller's first get throws.
     */
    protected Map<String, String> getData(Map<String, Object> map) {
        return (Map) map.get("dicData");
    }

    /**
     * Unchecked cast for replies whose dicData is a list of maps; a wrong element type fails only
     * when an element is later read as a Map.
     */
    protected ArrayList<Map<String, String>> getDataList(Map<String, Object> map) {
        return (ArrayList<Map<String, String>>) map.get("dicData");
    }


    /*
     * Send React Event
     * */
    private void sendEvent(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
        Log.d("SEND EVENT", "sendEvent: fired");
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @Override
    public String getName() {
        // The name JS uses to reach this module through NativeModules.
        return "SmartWatch";
    }

    @Override
    public void granted(String permission) {
        // A grant clears earlier scan results before JS is told GRANTED, so the next scan starts
        // from an empty list.
        if(extendedBluetoothDevices != null){
            extendedBluetoothDevices.clear();
        }
        final WritableMap map = Arguments.createMap();
        map.putString("BT_request", "GRANTED");
        btSupport(map);
    }

    @Override
    public void needPermission() {
        final WritableMap map = Arguments.createMap();
        map.putString("BT_request", "NEED_PERMISSION");
        btSupport(map);
    }

    @Override
    public void disallow(String permission) {

    }

    @Override
    public void NeverAskAgain() {

    }

    @Override
    public void enableBtRequest() {
        // Sends the same ENABLE_BT request that getDevices sends when the adapter is off.
        final WritableMap map = Arguments.createMap();
        map.putString("BT_request", "ENABLE_BT");
        btSupport(map);
    }



}
