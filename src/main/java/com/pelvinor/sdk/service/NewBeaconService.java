/*
 * Runs as a started Android service that keeps a Bluetooth LE scan running and periodically
 * broadcasts the beacons seen recently. onStartCommand reads settings from the intent extras, then
 * scanLeDevice(true) starts the scan and posts testRunnable. testRunnable launches a
 * BroadcastHandle task each round. The scan callback and the task share two maps keyed by the
 * beacon's encrypted id: one holds the last parsed beacon, the other its last-seen time. Each task
 * prunes stale entries and builds intents from the rest, and its onPostExecute sends them and
 * reposts testRunnable after interval until onDestroy sets destroyed.
 */
package com.pelvinor.sdk.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.pelvinor.sdk.utility.Constants;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import static com.pelvinor.sdk.controller.CyPhyConfig.BeaconScanningConfig.MODE_ALL;
import static com.pelvinor.sdk.controller.CyPhyConfig.BeaconScanningConfig.MODE_BACKGROUND_SERVICES;
import static com.pelvinor.sdk.controller.CyPhyConfig.BeaconScanningConfig.MODE_FOREGROUND_SERVICES;
import static com.pelvinor.sdk.controller.CyPhyConfig.BeaconScanningConfig.MODE_SERVICES_ONLY;

public class NewBeaconService extends Service {

	/**
	 * Read from the "mode" extra. It decides whether the service is restarted as sticky and
	 * whether the second broadcast is sent.
	 */
	public int mode;

	public static final String INTENT_ACTION_RECEIVED = "com.pelvinor.service.CyPhyBeacon.RECEIVED";
	public static final String INTENT_ACTION_PARCEL_BEACON = "com.pelvinor.service.CyPhyBeacon.ADVERTISEMENT";

	public boolean isScanning = false;
	/**
	 * Set by onDestroy and checked in onPostExecute, so the task that is still running does not
	 * schedule another round.
	 */
	private volatile boolean destroyed = false;
	public Handler mHandler = new Handler();
	/**
	 * Milliseconds between broadcast rounds; timeout is how many milliseconds after its last
	 * sighting a beacon is dropped.
	 */
	public Long interval = 5000L;
	public Long timeout = 120000L;
	public String TAG = "N/A";
	public int count = 0;

	@Override
	public IBinder onBind(Intent intent) { return null; }

	/**
	 * Formats a byte as two lowercase hex digits: (byte)0x0A masks to 10 and becomes "0a", and
	 * (byte)-1 masks to 255 and becomes "ff".
	 */
	private String To2HexStr(byte b) {
		int unsignedValue = b & 0xFF;
		return (unsignedValue <= 0xf) ? ("0" + Integer.toHexString(unsignedValue)) : Integer.toHexString(unsignedValue);
	}

	// Device scan callback.
	public BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Marking the scan as running makes the next tick call execute() with no argument,
			// which only publishes and does not restart the scan.
			isScanning = true;
			try
			{
				CyPhyBeacon scannedBeacon = new CyPhyBeacon(scanRecord, device, rssi);
				// Both maps use the same key, so a new advertisement from the same beacon replaces
				// the stored copy and refreshes its timestamp. A record that fails to parse is
				// dropped.
				name2DetailMap.put(scannedBeacon.getEncryptedId(), scannedBeacon);
				name2TimeMap.put(scannedBeacon.getEncryptedId(), new Date(System.currentTimeMillis()).getTime());
			}
			catch (Exception e)
			{

			}
		}
	};

	public Runnable testRunnable = new Runnable() {
		public void run() {
			// With the adapter on, a scan not yet flagged is restarted with execute(true);
			// otherwise execute() only publishes. With the adapter off, execute(false) stops the
			// scan and empties the maps.
			boolean isBLEPrepared = mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
			if(isBLEPrepared) {
				if(!isScanning){
					new BroadcastHandle().execute(true);
				} else {
					new BroadcastHandle().execute();
				}
			} else if(!isBLEPrepared){
				new BroadcastHandle().execute(false);
			}else {
				mHandler.removeCallbacks(testRunnable);
				mHandler.postDelayed(testRunnable, interval);
			}
		}
	};

	public BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * scanLeDevice(false) swaps in new instances instead of clearing these maps. volatile makes
	 * the new references visible to the scan callback and the task threads.
	 */
	public volatile ConcurrentHashMap<String, CyPhyBeacon> name2DetailMap = new ConcurrentHashMap<String, CyPhyBeacon> ();
	public volatile ConcurrentHashMap<String, Long> name2TimeMap = new ConcurrentHashMap<String, Long> ();

	/**
	 * Also called from doInBackground, so it can run off the main thread. true starts the scan and
	 * posts testRunnable at once. false resets both maps, stops the scan and cancels any pending
	 * round.
	 */
	private void scanLeDevice(boolean status)
	{
		isScanning = status;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// With no adapter the pending round is removed and nothing reposts it, so the loop ends.
		if(mBluetoothAdapter == null)
		{
			mHandler.removeCallbacks(testRunnable);
			return;
		}

		if(status) {
			if(mBluetoothAdapter != null) {
				mBluetoothAdapter.startLeScan(mLeScanCallback);
			}
			mHandler.removeCallbacks(testRunnable);
			mHandler.post(testRunnable);
		} else {
			// Reset map
			name2DetailMap = new ConcurrentHashMap<String, CyPhyBeacon> ();
			name2TimeMap = new ConcurrentHashMap<String, Long> ();
			if(mBluetoothAdapter != null)
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			mHandler.removeCallbacks(testRunnable);
		}
	}

	/**
	 * Formats the first 16 bytes in 8-4-4-4-12 groups of hex; the array needs at least 16 bytes.
	 */
	public String getGuidFromByteArray(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		sb.append(To2HexStr(bytes[0])).append(To2HexStr(bytes[1])).append(To2HexStr(bytes[2])).append(To2HexStr(bytes[3])).append("-");
		sb.append(To2HexStr(bytes[4])).append(To2HexStr(bytes[5])).append("-");
		sb.append(To2HexStr(bytes[6])).append(To2HexStr(bytes[7])).append("-");
		sb.append(To2HexStr(bytes[8])).append(To2HexStr(bytes[9])).append("-");
		sb.append(To2HexStr(bytes[10])).append(To2HexStr(bytes[11])).append(To2HexStr(bytes[12])).append(To2HexStr(bytes[13])).append(To2HexStr(bytes[14])).append(To2HexStr(bytes[15]));
		return sb.toString();
	}

	@Override
	public void onCreate() {
		interval = 5000L;
		timeout = 120000L;
		TAG = "N/A";
		mode = 0;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or missing extras leave the current values in place; each missing key
		// falls back to its default.
		if(intent != null && intent.getExtras() != null) {
			TAG = intent.getExtras().getString("package", "N/A");
			interval = intent.getExtras().getLong("interval", 5000);
			timeout = intent.getExtras().getLong("timeout", 120000);
			mode = intent.getExtras().getInt("mode", 0);
		}
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		if(Constants.DEBUG) { Log.d("CyPhySDK", "CyPhyService<" + TAG + "> started"); }
		scanLeDevice(true);

		// Only the four listed modes ask Android to restart the service after it is killed.
		return (mode == MODE_ALL || mode == MODE_BACKGROUND_SERVICES || mode == MODE_FOREGROUND_SERVICES || mode == MODE_SERVICES_ONLY) ? START_STICKY : START_NOT_STICKY;
	}

	public void onDestroy() {
		// Set before stopping, so a task that is still in flight sees it in onPostExecute.
		destroyed = true;
		scanLeDevice(false);
		mHandler.removeCallbacks(testRunnable);
		if(Constants.DEBUG) { Log.d("CyPhySDK", "CyPhyService<" + TAG + "> destroyed"); }
		super.onDestroy();
	}

	/**
	 * A true or false argument first starts or stops the scan; with no argument the task only
	 * prunes and publishes.
	 */
	public class BroadcastHandle extends AsyncTask<Boolean, Void, Boolean> {
		public Intent notifyIntent = null;
		public Intent notifyIntent2 = null;

		public void onPreExecute() {
			super.onPreExecute();
		}

		public Boolean doInBackground(Boolean... param) {
			if(param != null && param.length > 0) {
				scanLeDevice(param[0]);
			}
			boolean status = false;

			if(name2DetailMap != null && name2DetailMap.entrySet().size() > 0) {
				if(name2TimeMap != null && name2TimeMap.entrySet().size() > 0) {
					// Iterating a ConcurrentHashMap key set allows removal inside the loop. With a
					// timeout of 120000, a beacon last seen at 1000 is removed once the time
					// reaches 121000.
					for(String s: name2TimeMap.keySet()) {
						long t = name2TimeMap.get(s);
						if(t + timeout <= new Date(System.currentTimeMillis()).getTime()) {
							name2TimeMap.remove(s);
							name2DetailMap.remove(s);
						}
					}
				}
				// The same JSON strings go into both intents, which differ only in action and
				// extra key.
				CyPhyBeacon[] beacons = name2DetailMap.values().toArray(new CyPhyBeacon[name2DetailMap.values().size()]);
				if(beacons.length > 0)
				{
					status = true;
					String beaconJsons[] = new String[beacons.length];
					Bundle bundle = new Bundle();
					for(int i = 0; i < beaconJsons.length; i++) {
						beaconJsons[i] = beacons[i].toString();
					}
					bundle.putStringArray(INTENT_ACTION_PARCEL_BEACON, beaconJsons);
					notifyIntent = new Intent(INTENT_ACTION_RECEIVED).putExtra("test",bundle);
					Bundle bundle2 = new Bundle();
					bundle2.putStringArray(INTENT_ACTION_PARCEL_BEACON, beaconJsons);
					notifyIntent2 = new Intent("com.pelvinor.service.CyPhy.BEACON_RECEIVED").putExtra("com.pelvinor.service.CyPhy.ACTION2", bundle2);

				}
			}
			return status;
		}

		public void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result) {
				if(notifyIntent != null) {
					sendBroadcast(notifyIntent);
				}
				if(notifyIntent2 != null) {
					if(mode == MODE_ALL || mode == MODE_BACKGROUND_SERVICES || mode == MODE_FOREGROUND_SERVICES || mode == MODE_SERVICES_ONLY) {
						sendBroadcast(notifyIntent2);
					}
				}

			}
			// Always reschedules, even when nothing was sent, until the service is destroyed.
			if(destroyed) {
				// doInBackground may have restarted the scan after onDestroy, so it is stopped
				// again here instead of being rescheduled.
				scanLeDevice(false);
				return;
			}
			mHandler.removeCallbacks(testRunnable);
			mHandler.postDelayed(testRunnable, interval);

		}
	}
}
