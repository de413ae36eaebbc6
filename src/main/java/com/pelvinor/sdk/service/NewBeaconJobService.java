/*
 * Runs a periodic Bluetooth LE scan inside a JobService and republishes what it finds as app-local
 * broadcasts. onStartJob reads interval, timeout and mode from the job extras and starts scanning.
 * Scan callbacks record each accepted CyPhyBeacon and its last-seen time in two maps keyed by
 * getEncryptedId. A handler runnable fires about every interval and launches a BroadcastHandle
 * task. That task may restart or stop the scan, drops beacons not seen within timeout, and
 * serializes the rest to JSON in two intents, the second sent only in certain modes. onStopJob
 * stops the scan, clears the maps and cancels the runnable.
 */
package com.pelvinor.sdk.service;

import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.pelvinor.sdk.utility.Constants;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import static com.pelvinor.sdk.controller.CyPhyConfig.BeaconScanningConfig.MODE_ALL;
import static com.pelvinor.sdk.controller.CyPhyConfig.BeaconScanningConfig.MODE_BACKGROUND_SERVICES;
import static com.pelvinor.sdk.controller.CyPhyConfig.BeaconScanningConfig.MODE_FOREGROUND_SERVICES;
import static com.pelvinor.sdk.controller.CyPhyConfig.BeaconScanningConfig.MODE_SERVICES_ONLY;

@SuppressLint("NewApi")
public class NewBeaconJobService extends JobService {

    /**
     * Action of the first broadcast, which is sent whenever a pass has beacons to report.
     */
    public static final String INTENT_ACTION_RECEIVED = "com.pelvinor.service.CyPhyBeacon.RECEIVED";
    /**
     * Bundle key for the JSON string array in both broadcasts; CyPhyServiceReceiver reads the same
     * literal.
     */
    public static final String INTENT_ACTION_PARCEL_BEACON = "com.pelvinor.service.CyPhyBeacon.ADVERTISEMENT";

    public BluetoothAdapter mBluetoothAdapter;
    /**
     * Set by scanLeDevice to the requested state and back to true by any scan callback;
     * testRunnable uses it to decide whether to restart the scan.
     */
    public boolean isScanning = false;
    /**
     * Bound to the looper of the thread that creates the service, which is where testRunnable
     * runs.
     */
    public Handler mHandler = new Handler();
    /**
     * Milliseconds between polling ticks, and below it the age in milliseconds after which an
     * unseen beacon is dropped; onStartJob replaces both from the job extras.
     */
    public Long interval = 5000l;
    public Long timeout = 120000l;
    /**
     * Label from the job's "package" extra, used in the debug log lines.
     */
    public String TAG = "N/A";
    /**
     * Decides whether the second broadcast is sent and what onStartJob and onStopJob return.
     */
    public int mode;

    /**
     * Gives two lowercase hex digits, padding values up to 0x0F. For example, byte 10 gives "0a",
     * and byte -1, masked to 255, gives "ff".
     */
    private String To2HexStr(byte b) {
        int i = b & 0xFF;
        if (i <= 0x0F)
            return "0" + Integer.toHexString(i);

        return Integer.toHexString(i);
    }

    /**
     * Formats the first 16 bytes as 8-4-4-4-12 lowercase hex groups; a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getGuidFromByteArray(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        sb.append(To2HexStr(bytes[0]));
        sb.append(To2HexStr(bytes[1]));
        sb.append(To2HexStr(bytes[2]));
        sb.append(To2HexStr(bytes[3]));
        sb.append("-");
        sb.append(To2HexStr(bytes[4]));
        sb.append(To2HexStr(bytes[5]));
        sb.append("-");
        sb.append(To2HexStr(bytes[6]));
        sb.append(To2HexStr(bytes[7]));
        sb.append("-");
        sb.append(To2HexStr(bytes[8]));
        sb.append(To2HexStr(bytes[9]));
        sb.append("-");
        sb.append(To2HexStr(bytes[10]));
        sb.append(To2HexStr(bytes[11]));
        sb.append(To2HexStr(bytes[12]));
        sb.append(To2HexStr(bytes[13]));
        sb.append(To2HexStr(bytes[14]));
        sb.append(To2HexStr(bytes[15]));
        return sb.toString();
    }

    /**
     * One polling tick. With Bluetooth on and no scan running, it asks the task to start one; with
     * a scan running, the task only prunes and publishes. With Bluetooth off or absent, it asks
     * the task to stop scanning. The task reschedules this runnable afterwards, so polling
     * continues while Bluetooth is off and restarts the scan once it is back on.
     */
    public Runnable testRunnable = new Runnable() {

        @Override
        public void run() {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            boolean bleEnabled = (mBluetoothAdapter != null) && mBluetoothAdapter.isEnabled();
            if (bleEnabled) {
                if (!isScanning) {
                    new BroadcastHandle().execute(true);
                } else {
                    new BroadcastHandle().execute();
                }
            } else if (!bleEnabled) {
                new BroadcastHandle().execute(false);
            } else {
                mHandler.removeCallbacks(testRunnable);
                mHandler.postDelayed(testRunnable, interval);
            }
        }

    };

    /**
     * Hold the latest sighting and last-seen millisecond time per getEncryptedId key; repeated
     * sightings overwrite, so each beacon appears once. Both maps are swapped for fresh ones when
     * scanning stops, and volatile makes the new references visible to the callback and task
     * threads.
     */
    public volatile ConcurrentHashMap<String, CyPhyBeacon> name2DetailMap = new ConcurrentHashMap<>();
    public volatile ConcurrentHashMap<String, Long> name2TimeMap = new ConcurrentHashMap<>();

    /**
     * Used before Lollipop or when the newer scanner throws; the CyPhyBeacon constructor's
     * exception is the only filter on what gets stored.
     */
    public BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi,
                                     final byte[] scanRecord) {

                    isScanning = true;

                    try {
                        CyPhyBeacon scannedBeacon = new CyPhyBeacon(scanRecord, device, rssi);
                        name2DetailMap.put(scannedBeacon.getEncryptedId(), scannedBeacon);
                        name2TimeMap.put(scannedBeacon.getEncryptedId(), new Date(System.currentTimeMillis()).getTime());
                    } catch (Exception e) {
                        // not a CyPhy beacon advertisement
                    }
                }
            };

    /**
     * The Lollipop scanner is started with no filters, so every advertisement arrives here and the
     * CyPhyBeacon constructor acts as the filter. Batch and single results update the maps the
     * same way.
     */
    public ScanCallback mScanCallback = new ScanCallback() {

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            isScanning = true;
            for (ScanResult scanResult : results) {
                try {
                    CyPhyBeacon scannedBeacon = new CyPhyBeacon(scanResult);
                    name2DetailMap.put(scannedBeacon.getEncryptedId(), scannedBeacon);
                    name2TimeMap.put(scannedBeacon.getEncryptedId(), new Date(System.currentTimeMillis()).getTime());
                } catch (Exception e) {
                    // not a CyPhy beacon advertisement
                }
            }

        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            isScanning = true;
            try {
                CyPhyBeacon scannedBeacon = new CyPhyBeacon(result);
                name2DetailMap.put(scannedBeacon.getEncryptedId(), scannedBeacon);
                name2TimeMap.put(scannedBeacon.getEncryptedId(), new Date(System.currentTimeMillis()).getTime());
            } catch (Exception e) {
                // not a CyPhy beacon advertisement
            }
        }
    };

    /**
     * One polling pass off the main thread: doInBackground builds the intents, and onPostExecute
     * sends them and reschedules. A true or false argument starts or stops the scan first; no
     * argument skips that step.
     */
    public class BroadcastHandle extends AsyncTask<Boolean, Void, Boolean> {

        public Intent notifyIntent = null;
        public Intent notifyIntent2 = null;

        @Override
        public Boolean doInBackground(Boolean... param) {

            try {
                if (param != null && param.length > 0) {
                    scanLeDevice(param[0]);
                }
                if (name2DetailMap != null && name2DetailMap.entrySet().size() > 0) {

                    if (name2TimeMap != null && name2TimeMap.entrySet().size() > 0) {

                        // ConcurrentHashMap iteration tolerates removal, so stale keys can be
                        // dropped inside the loop. For example, with timeout 120000, a beacon last
                        // seen at 1000000 is removed on the first pass at or after 1120000.
                        for (String keyBeaconId : name2TimeMap.keySet()) {

                            if (name2TimeMap.get(keyBeaconId)
                                    + timeout <= new Date(
                                    System.currentTimeMillis()).getTime()) {
                                name2TimeMap.remove(keyBeaconId);
                                name2DetailMap.remove(keyBeaconId);
                            }
                        }
                    }

                    // Snapshot of the remaining beacons; each one is sent as its Gson JSON string.
                    CyPhyBeacon[] beacons = name2DetailMap.values().toArray(new CyPhyBeacon[name2DetailMap.values().size()]);
                    if (beacons.length > 0) {
                        Bundle tmpBundle = new Bundle();
                        String[] devices = new String[beacons.length];

                        for (int i = 0; i < devices.length; i++) {
                            devices[i] = beacons[i].toString();
                        }

                        tmpBundle.putStringArray(INTENT_ACTION_PARCEL_BEACON, devices);
                        // The first intent carries the bundle under the "test" extra, and
                        // setPackage limits delivery to receivers in this app.
                        notifyIntent = new Intent(INTENT_ACTION_RECEIVED).putExtra("test", tmpBundle);
                        notifyIntent.setPackage(getPackageName());

                        Bundle tmpBundle2 = new Bundle();
                        tmpBundle2.putStringArray(INTENT_ACTION_PARCEL_BEACON, devices);
                        // The second intent uses the action and extra key that
                        // CyPhyServiceReceiver listens for.
                        notifyIntent2 = new Intent("com.pelvinor.service.CyPhy.BEACON_RECEIVED").putExtra("com.pelvinor.service.CyPhy.ACTION2", tmpBundle2);
                        notifyIntent2.setPackage(getPackageName());

                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                // Any failure while scanning or building intents just skips this round's
                // broadcasts; onPostExecute still reschedules.
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                if (notifyIntent != null) {
                    sendBroadcast(notifyIntent);
                }
                // The second broadcast is limited to the four service modes, while the first is
                // sent regardless of mode.
                if (notifyIntent2 != null && (mode == MODE_ALL || mode == MODE_BACKGROUND_SERVICES || mode == MODE_FOREGROUND_SERVICES || mode == MODE_SERVICES_ONLY)) {
                    sendBroadcast(notifyIntent2);
                }
            }

            // Runs on every outcome and replaces any pending tick with one delayed by interval, so
            // the loop survives failures and empty rounds.
            mHandler.removeCallbacks(testRunnable);
            mHandler.postDelayed(testRunnable, interval);
        }

    }

    /**
     * Starts or stops scanning and resets the polling tick; a null adapter cancels the tick and
     * returns. On Lollipop and later it uses the LE scanner, falling back to startLeScan or
     * stopLeScan if that throws; earlier versions use those legacy calls directly. Every stop path
     * replaces both maps with empty ones, so no beacon survives a stop.
     */
    @SuppressLint("NewApi")
    private void scanLeDevice(final boolean enable) {
        isScanning = enable;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            mHandler.removeCallbacks(testRunnable);
            return;
        }
        if (mBluetoothAdapter.isEnabled()) {
            // start classic discovery alongside the LE scan
            mBluetoothAdapter.startDiscovery();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                BluetoothLeScanner mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
                // A null scanner ends the call here; on a stop request the maps are still cleared
                // first.
                if (mBluetoothLeScanner == null) {
                    if (!enable) {
                        name2DetailMap = new ConcurrentHashMap<String, CyPhyBeacon>();
                        name2TimeMap = new ConcurrentHashMap<String, Long>();
                    }
                    mHandler.removeCallbacks(testRunnable);
                    return;
                }

                if (enable) {
                    ScanSettings.Builder tmpBuilder = new ScanSettings.Builder();
                    // Match options are set only on API 23 and later; below that the scan uses the
                    // builder defaults.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        tmpBuilder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
                        tmpBuilder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
                        tmpBuilder.setScanMode(ScanSettings.SCAN_MODE_BALANCED);
                        tmpBuilder.setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT);
                    }
                    // Null filters report every advertisement. Posting testRunnable right away
                    // starts the first pass at once instead of after interval.
                    mBluetoothLeScanner.startScan(null, tmpBuilder.build(), mScanCallback);
                    mHandler.removeCallbacks(testRunnable);
                    mHandler.post(testRunnable);
                } else {
                    name2DetailMap = new ConcurrentHashMap<String, CyPhyBeacon>();
                    name2TimeMap = new ConcurrentHashMap<String, Long>();
                    mBluetoothLeScanner.stopScan(mScanCallback);
                    mHandler.removeCallbacks(testRunnable);
                }

            } catch (Exception e) {
                // fall back to the legacy LE scan API
                if (enable) {
                    mBluetoothAdapter.startLeScan(mLeScanCallback);
                    mHandler.removeCallbacks(testRunnable);
                    mHandler.post(testRunnable);
                } else {
                    name2DetailMap = new ConcurrentHashMap<String, CyPhyBeacon>();
                    name2TimeMap = new ConcurrentHashMap<String, Long>();
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    mHandler.removeCallbacks(testRunnable);
                }
            }

        } else {
            if (enable) {
                mBluetoothAdapter.startLeScan(mLeScanCallback);
                mHandler.removeCallbacks(testRunnable);
                mHandler.post(testRunnable);
            } else {
                name2DetailMap = new ConcurrentHashMap<String, CyPhyBeacon>();
                name2TimeMap = new ConcurrentHashMap<String, Long>();
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                mHandler.removeCallbacks(testRunnable);
            }
        }
    }

    /**
     * Extras override the defaults, and a missing "mode" extra gives 0. For the four service
     * modes, returning true tells the system the job keeps running. If scanLeDevice throws, false
     * is returned.
     */
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        interval = 5000l;
        timeout = 120000l;
        TAG = jobParameters.getExtras().getString("package", "N/A");
        interval = jobParameters.getExtras().getLong("interval", 5000l);
        timeout = jobParameters.getExtras().getLong("timeout", 120000l);
        mode = jobParameters.getExtras().getInt("mode", 0);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (Constants.DEBUG) {
            Log.d("CyPhySDK", "CyPhyJobService<"+TAG+"> started");
        }

        try {
            scanLeDevice(true);
        } catch (Exception e) {
            return false;
        }
        return mode == MODE_ALL || mode == MODE_BACKGROUND_SERVICES || mode == MODE_FOREGROUND_SERVICES || mode == MODE_SERVICES_ONLY;
    }

    /**
     * Stops the scan and clears the maps, then cancels the tick; returning true for the service
     * modes asks the system to reschedule the job.
     */
    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        scanLeDevice(false);
        mHandler.removeCallbacks(testRunnable);
        if (Constants.DEBUG) {
            Log.d("CyPhySDK", "CyPhyJobService<"+TAG+"> destroyed");
        }
        return mode == MODE_ALL || mode == MODE_BACKGROUND_SERVICES || mode == MODE_FOREGROUND_SERVICES || mode == MODE_SERVICES_ONLY;
    }
}
