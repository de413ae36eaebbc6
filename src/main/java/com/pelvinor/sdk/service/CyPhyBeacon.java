/*
 * Represents one beacon sighting, built from one of three sources: an AltBeacon Beacon, a raw scan
 * record with its device and RSSI, or an Android ScanResult. Each of those constructors throws
 * unless the UUID is one of three accepted values. Identity comes from getEncryptedId, derived
 * from UUID, major and minor, so equals and hashCode treat two sightings of the same beacon as
 * equal whatever their signal or battery. toString emits Gson JSON, which is how beacons cross
 * broadcasts, and the Parcelable methods move the same eight fields as strings.
 */
package com.pelvinor.sdk.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.Locale;

import org.altbeacon.beacon.Beacon;

public class CyPhyBeacon implements Parcelable {

    public String mUUID = "";
    /**
     * -1 marks an unset major or minor; the scan-record and ScanResult constructors reject a
     * beacon that still has -1 here.
     */
    public int mMajor = -1, mMinor = -1;
    public String macAddress = "";
    public String name = "";
    public int mRssi = 0;
    /**
     * Kept as a string; getDistance parses it with Integer.parseInt, so it must hold a plain
     * integer such as "-59".
     */
    public String mMeasuredPower = "";
    public int mBatteryCapacity = -1;
    @SuppressWarnings("unused")
    public String getEncryptedId() {
        return Utility.getBeaconEncryptedID(mUUID, String.valueOf(mMajor), String.valueOf(mMinor)).toUpperCase(Locale.US);
    }

    /**
     * Shared Gson instance; being static, it is left out of the JSON that toString produces.
     */
    public static Gson mGson = new Gson();

    /**
     * JSON of the instance fields. CyPhyServiceReceiver turns this string back into a CyPhyBeacon
     * with Gson, so the field names act as the broadcast format.
     */
    @Override
    public String toString() {
        return mGson.toJson(this);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<CyPhyBeacon> CREATOR
            = new Parcelable.Creator<CyPhyBeacon>() {

        @Override
        public CyPhyBeacon createFromParcel(Parcel source) {
            return new CyPhyBeacon(source);
        }

        @Override
        public CyPhyBeacon[] newArray(int size) {
            return new CyPhyBeacon[size];
        }

    };

    /**
     * Rejects other UUIDs before parsing major and minor, so an unaccepted beacon throws with no
     * further work. Battery comes from the first data field, cast to Long, and defaults to 100
     * when there is no such field or it is null.
     */
    public CyPhyBeacon(Beacon b) throws Exception {
        mUUID = b.getId1().toString().toUpperCase(Locale.US);
        if (!mUUID.equalsIgnoreCase("B9407F30-F5F8-466E-AFF9-25556B57FE6D") && !mUUID.equalsIgnoreCase("43795068-794D-6564-6961-426561636F6E") && !mUUID.equalsIgnoreCase("FFFFFFFF-FFFF-FFFF-FFFF-FFFFFFFFFFFF")) {
            throw new Exception("Invalid CyPhyBeacon");
        }
        mMajor = Integer.parseInt(b.getId2().toString());
        mMinor = Integer.parseInt(b.getId3().toString());
        macAddress = b.getBluetoothAddress();
        name = b.getBluetoothName();
        mRssi = b.getRssi();
        mMeasuredPower = String.valueOf(b.getTxPower());
        mBatteryCapacity = b.getDataFields().size() > 0 && b.getDataFields().get(0) != null ? ((Long) b.getDataFields().get(0)).intValue() : 100;
    }

    /**
     * Reads the eight strings in exactly the order writeToParcel writes them; the array length
     * must match what was written.
     */
    public CyPhyBeacon(Parcel in) {
        String array[] = new String[8];
        in.readStringArray(array);
        mUUID = array[0];
        mMajor = Integer.valueOf(array[1]);
        mMinor = Integer.valueOf(array[2]);
        macAddress = array[3];
        name = array[4];
        mRssi = Integer.valueOf(array[5]);
        mMeasuredPower = array[6];
        mBatteryCapacity = Integer.valueOf(array[7]);
    }

    /**
     * Flattens every field to a string so one string array carries the beacon; the integers are
     * restored with Integer.valueOf on read.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        String array[] = {mUUID, String.valueOf(mMajor), String.valueOf(mMinor), macAddress, name, String.valueOf(mRssi), mMeasuredPower, String.valueOf(mBatteryCapacity)};
        parcel.writeStringArray(array);
    }

    /**
     * Parses UUID, major, minor, measured power and battery through Utility.BeaconParser, then
     * validates. Fields are set before the checks, but any failure throws, so a partly filled
     * object never reaches the caller.
     */
    @SuppressWarnings("SameParameterValue")
    public CyPhyBeacon(byte[] scanRecord, BluetoothDevice device, int rssi) throws Exception {
        macAddress = device.getAddress();
        name = device.getName();

        mUUID = Utility.BeaconParser.getUuidFromByteArray(scanRecord).toUpperCase(Locale.US);
        mMajor = Utility.BeaconParser.getMajorFromByteArray(scanRecord);
        mMinor = Utility.BeaconParser.getMinorFromByteArray(scanRecord);
        // The ScanResult constructor has the same 65535 fallback; change both together.
        mMeasuredPower = mMajor == 65535 && mMinor == 65535 ? "-66" : Utility.BeaconParser.getMeasuredPowerFromByteArray(scanRecord);
        mBatteryCapacity = Utility.BeaconParser.getBatteryFromByteArray(scanRecord);

        mRssi = rssi;

        if (!mUUID.equalsIgnoreCase("B9407F30-F5F8-466E-AFF9-25556B57FE6D") && !mUUID.equalsIgnoreCase("43795068-794D-6564-6961-426561636F6E") && !mUUID.equalsIgnoreCase("FFFFFFFF-FFFF-FFFF-FFFF-FFFFFFFFFFFF")) {
            throw new Exception("Invalid CyPhyBeacon");
        }

        // A zero RSSI, a -1 major or minor, or an empty power string is rejected. For example, a
        // record whose parser yields minor -1 throws here even with an accepted UUID.
        if (mRssi == 0 || mMajor == -1 || mMinor == -1 || mMeasuredPower.length() <= 0) {
            throw new Exception("Invalid CyPhyBeacon");
        }
    }

    /**
     * Same parsing and checks as the scan-record constructor, but the bytes and RSSI come from the
     * ScanResult. A result without a scan record throws before any field is set.
     */
    public CyPhyBeacon(ScanResult result) throws Exception {
        byte[] scanRecord = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();

        if (scanRecord == null) {
            throw new Exception("Invalid Advertisement");
        }

        macAddress = result.getDevice().getAddress();
        name = result.getDevice().getName();

        mUUID = Utility.BeaconParser.getUuidFromByteArray(scanRecord).toUpperCase(Locale.US);
        mMajor = Utility.BeaconParser.getMajorFromByteArray(scanRecord);
        mMinor = Utility.BeaconParser.getMinorFromByteArray(scanRecord);
        mMeasuredPower = mMajor == 65535 && mMinor == 65535 ? "-66" : Utility.BeaconParser.getMeasuredPowerFromByteArray(scanRecord);
        mBatteryCapacity = Utility.BeaconParser.getBatteryFromByteArray(scanRecord);

        mRssi = result.getRssi();

        if (!mUUID.equalsIgnoreCase("B9407F30-F5F8-466E-AFF9-25556B57FE6D") && !mUUID.equalsIgnoreCase("43795068-794D-6564-6961-426561636F6E") && !mUUID.equalsIgnoreCase("FFFFFFFF-FFFF-FFFF-FFFF-FFFFFFFFFFFF")) {
            throw new Exception("Invalid CyPhyBeacon");
        }

        if (mRssi == 0 || mMajor == -1 || mMinor == -1 || mMeasuredPower.length() <= 0) {
            throw new Exception("Invalid CyPhyBeacon");
        }
    }

    /**
     * Compares only the getEncryptedId value, so RSSI, name, MAC and battery never affect
     * equality. hashCode uses the same value, keeping hash-based collections consistent.
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    @Override
    public boolean equals(Object other) {
        if (other instanceof CyPhyBeacon) {
            return getEncryptedId().equals(((CyPhyBeacon) other).getEncryptedId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getEncryptedId().hashCode();
    }

    /**
     * Passes the measured power as an int and the RSSI as a double to Utility.calculateDistance;
     * throws NumberFormatException if mMeasuredPower is not an integer string.
     */
    @SuppressWarnings("SameParameterValue")
    public double getDistance() {
        return Utility.calculateDistance(Integer.parseInt(mMeasuredPower), mRssi * 1.0d);
    }

    @Override
    public int describeContents() {
        return 0;
    }


}
