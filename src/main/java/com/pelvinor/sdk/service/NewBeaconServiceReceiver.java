/*
 * Receives the service's beacon broadcast, turns each JSON string back into a CyPhyBeacon with
 * Gson, upper-cases its UUID and passes the array to the callback. Other actions, empty payloads
 * and any exception make it return without a call.
 */
package com.pelvinor.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;

import java.util.Locale;

public class NewBeaconServiceReceiver extends BroadcastReceiver {
    public BeaconServiceReceiverCallback mCallback;

    public interface BeaconServiceReceiverCallback{
		void receiveNotification(final CyPhyBeacon[] beacons);
	}

	/**
	 * With no callback set, broadcasts are parsed but never delivered.
	 */
	public NewBeaconServiceReceiver() {
		super();
		mCallback = null;
	}

    public NewBeaconServiceReceiver(BeaconServiceReceiverCallback callback)
    {
    	super();
        mCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent data) {
		if(data == null || data.getAction() == null) return;
    	
    	try
    	{
	        if(data.getAction().equals(NewBeaconService.INTENT_ACTION_RECEIVED)) {
	        	if(context == null || data.getExtras() == null) return;
        		Bundle bundle = data.getExtras();
        		// "test" is the extra key the service uses for its first broadcast.
        		if(bundle == null || bundle.getBundle("test") == null) return;
        		String[] beaconJsons = bundle.getBundle("test").getStringArray(NewBeaconService.INTENT_ACTION_PARCEL_BEACON);
        		if(beaconJsons == null || beaconJsons.length <= 0) return;
				CyPhyBeacon beacons[] = new CyPhyBeacon[beaconJsons.length];
		        for(int i = 0; i < beacons.length; i++) {
					beacons[i] = new Gson().fromJson(beaconJsons[i], CyPhyBeacon.class);
					// A beacon with a null UUID throws here, and the catch below then drops the
					// whole batch.
					beacons[i].mUUID = beacons[i].mUUID.toUpperCase(Locale.US);
				}
	    		if(mCallback != null)
	    			mCallback.receiveNotification(beacons);
	    	} 
    	}
		catch(Exception e) { }
    }
}
