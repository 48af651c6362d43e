/*
 * Base activity that carries smartwatch BLE traffic to a SmartWatchModule callback. subscribe
 * stores that callback and listens on RxBus for BleData. Data-available packets go to
 * BleSDK.DataParsingWithData with this activity as the DataListener2025, and dataCallback(Map)
 * forwards each parsed map with a label chosen by its dataType. sendValue writes commands through
 * the shared BleManager while it reports a connection. onDestroy unregisters the local receiver
 * that init registers and disposes the subscription.
 */
package com.meldeza.healthapp.SmartWatch;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meldeza.healthapp.R;
import com.jstyle.blesdk2025.callback.DataListener2025;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class BaseActivity extends AppCompatActivity implements DataListener2025 {
    /**
     * Holds the RxBus subscription so onDestroy can dispose it; a later subscribe call replaces
     * it.
     */
    private Disposable subscription;
    private ProgressDialog progressDialog;
    private BroadcastReceiver mMessageReceiver;
    CallBackIntF callBackIntF;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String value = intent.getStringExtra("bytecode");
                Log.d("receiver", "Got message: " + value);
            }
        };
    }

    /**
     * Must run after onCreate, because the receiver it registers is created there. It listens for
     * local "dataevent" broadcasts and only logs their "bytecode" extra.
     */
    public void init() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("dataevent"));
    }

    protected void subscribe(final SmartWatchModule callBackIntF) {
        // The field's type is CallBackIntF, so SmartWatchModule implements that interface. It is
        // set before the subscription starts, so the callback is in place before any BleData is
        // parsed.
        this.callBackIntF = callBackIntF;
        Log.d("MessageDy Value", "Message");
        // subscribeOn puts the subscription on an io thread, while observeOn delivers each BleData
        // to accept on the Android main thread, so accept and the parsing it starts run there.
        subscription = RxBus.getInstance().toObservable(BleData.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BleData>() {
                    @Override
                    public void accept(BleData bleData) throws Exception {
                        final String action = bleData.getAction();
                        // Only BleData carrying the data-available action is parsed; any other
                        // action is ignored.
                        if (action.equals("com.jstylelife.ble.service.ACTION_DATA_AVAILABLE")) {
                            byte[] value = bleData.getValue();
                            Log.d("Dynamic Value", value.toString());
                            // This activity is passed as the DataListener2025 that receives the
                            // parsed results.
                            BleSDK.DataParsingWithData(value, BaseActivity.this);
                        }
                    }
                });

    }

    protected void unSubscribe(Disposable disposables) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregister since the activity is about to be closed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
        // The subscription is disposed after super.onDestroy; unSubscribe skips it when it is
        // null, as when subscribe was never called, or when it is already disposed.
        unSubscribe(subscription);
    }

    @Override
    public void dataCallback(Map<String, Object> map) {
        Log.e("info", map.toString());
        // getDataType returns "" for a null map, and "" matches none of the cases below.
        final String dataType = getDataType(map);
        Log.d("DataType", dataType);
        // Example: a map whose dataType is "9" reaches callToData with the label "Battery". A
        // dataType matching none of the ten cases is not forwarded.
        switch (dataType) {

            case "68":

                callBackIntF.callToData(map, "ScanSPO2");
                break;
            case "55":
                callBackIntF.callToData(map, "GetSPO2");
                break;
            case "0":
                callBackIntF.callToData(map, "deviceTime");
                break;
            case "42":
                callBackIntF.callToData(map, "vitals");
                break;
            case "9":
                callBackIntF.callToData(map, "Battery");
                break;
            case "67":
                callBackIntF.callToData(map, "ECG");
                break;
            case "38":
                callBackIntF.callToData(map, "ECGStatus");
                break;
            case "4":
                callBackIntF.callToData(map, "DeviceInfo");
                break;
            case "2":
                callBackIntF.callToData(map, "personalInfo");
                break;
            case "23":
                callBackIntF.callToData(map, "RealTimeStep");
                break;
        }
    }

    @Override
    public void dataCallback(byte[] value) {

    }

    protected void sendValue(byte[] value) {
        // Writes are dropped while BleManager reports no connection, leaving only a log line. The
        // connection test comes before the null test, so a null value sent while disconnected
        // still logs the pairing message.
        if (!BleManager.getInstance().isConnected()) {
            Log.d("BLEMANAGER", getString(R.string.pair_device));
            return;
        }
        if (value == null) {
            return;
        }
        BleManager.getInstance().writeValue(value);
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * get return data type
     */

    protected String getDataType(Map<String, Object> map) {
        // A null map yields the empty string rather than an exception.
        if (map == null) {
            return "";
        }
        return (String) map.get("dataType");
    }

    /**
     * get the end of the data
     */
    protected boolean getEnd(Map<String, Object> map) {
        // Unboxes the "dataEnd" entry, so the map is expected to hold a Boolean under that key.
        return (Boolean) map.get("dataEnd");
    }

    /**
     * get data
     */
    protected Map<String, String> getData(Map<String, Object> map) {
        // Unchecked cast: the "dicData" entry is expected to be a map of string keys to string
        // values.
        return (Map<String, String>) map.get("dicData");
    }

    /**
     * The type argument is one of the labels chosen in dataCallback(Map), such as "ECG" or
     * "Battery".
     */
    interface CallBackIntF {
        void callToData(Map<String, Object> map, String type);
    }

}
