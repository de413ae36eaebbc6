/*
 * Static helpers that format bytes as hex, build beacon id strings, estimate distance from signal
 * strength and read fields at fixed byte offsets of a raw advertisement record.
 */
package com.pelvinor.sdk.service;

import java.util.Locale;

public class Utility {
	/**
	 * @return 將byte轉換成兩位數的Hex String.
	 */
	public static String To2HexStr(byte b) {
		int unsignedValue = b & 0xFF;
		return (unsignedValue <= 0xf) ? ("0" + Integer.toHexString(unsignedValue)) : Integer.toHexString(unsignedValue);
	}

	/**
	 * Left-pads with '0' up to length; longer input is unchanged, e.g. ("12", 5) gives "00012".
	 */
	public static String fillZero (String src, int length)
	{
		String zero = "";
		if(src.length() < length)
		{
			for(int c = 0; c <  (length - src.length()); c++)
				zero += "0";
		}
		return zero + src;
	}

	/**
	 * For example, ("abc", "12", "7") gives "ABC_00012_00007".
	 */
	public static String getBeaconEncryptedID(String uuid, String major, String minor) {
		return (uuid + "_" + fillZero(major, 5) + "_" + fillZero(minor, 5)).toUpperCase(Locale.US);
	}

	/**
	 * rssi 0 returns -1. With txPower -59: an rssi of -59 gives a ratio of 1.0 and a result of
	 * 0.89976 + 0.111 = 1.01076, and an rssi of -30 gives a ratio of about 0.508 and a result of
	 * about 0.00114.
	 */
	public static double calculateDistance(int txPower, double rssi) {
		if (rssi == 0) {
			return -1.0;
		}
		double ratio = rssi*1.0/txPower;
		if (ratio < 1.0) {
			return Math.pow(ratio,10);
		}
		else {
			double accuracy =  (0.89976)*Math.pow(ratio,7.7095) + 0.111;
			return accuracy;
		}
	}

	public static class BeaconParser {
		public static String getUuidFromByteArray(byte[] bytes) {
			byte[] uuidBytes = new byte[16];
			// The record needs at least 25 bytes; the UUID is taken from bytes 9 to 24.
			System.arraycopy(bytes, 9, uuidBytes, 0, 16);
			StringBuilder sb = new StringBuilder();
			sb.append(To2HexStr(uuidBytes[0])).append(To2HexStr(uuidBytes[1])).append(To2HexStr(uuidBytes[2])).append(To2HexStr(uuidBytes[3])).append("-");
			sb.append(To2HexStr(uuidBytes[4])).append(To2HexStr(uuidBytes[5])).append("-");
			sb.append(To2HexStr(uuidBytes[6])).append(To2HexStr(uuidBytes[7])).append("-");
			sb.append(To2HexStr(uuidBytes[8])).append(To2HexStr(uuidBytes[9])).append("-");
			sb.append(To2HexStr(uuidBytes[10])).append(To2HexStr(uuidBytes[11])).append(To2HexStr(uuidBytes[12])).append(To2HexStr(uuidBytes[13])).append(To2HexStr(uuidBytes[14])).append(To2HexStr(uuidBytes[15]));
			return sb.toString();
		}

		public static int getMajorFromByteArray(byte[] bytes) {
			byte firstByte = bytes[25];
			byte secondByte = bytes[26];
			// Reads an unsigned big-endian 16-bit value: bytes 0x01, 0x02 give 258.
			return ((firstByte & 0x0ff)<<8)|(secondByte & 0xff);
		}

		public static int getMinorFromByteArray(byte[] bytes) {
			byte firstByte = bytes[27];
			byte secondByte = bytes[28];
			return ((firstByte & 0x0ff)<<8)|(secondByte & 0xff);
		}

		public static String getMeasuredPowerFromByteArray(byte[] bytes) {
			byte power = bytes[29];
			// The byte is kept signed, so 0xC5 becomes "-59".
			return Byte.toString(power);
		}

		public static int getBatteryFromByteArray(byte[] bytes) {
			// The battery byte is read only from a record of exactly 62 bytes; any other length
			// gives -1.
			if (bytes.length != 62) {
				return -1;
			} else {
				return bytes[57] & 0xFF;
			}
		}
	}
}
