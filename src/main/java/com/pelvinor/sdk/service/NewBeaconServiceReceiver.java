package com.pelvinor.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;

import java.util.Locale;

/**
 * Turns the JSON strings broadcast under INTENT_ACTION_RECEIVED back into CyPhyBeacon objects for
 * the callback.
 */
public class NewBeaconServiceReceiver extends BroadcastReceiver {
    public BeaconServiceReceiverCallback mCallback;

    public interface BeaconServiceReceiverCallback{
		void receiveNotification(final CyPhyBeacon[] temp);
	}

	/**
	 * Nothing is delivered until mCallback is set.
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
    public void onReceive(Context arg0, Intent data) {
		if(data == null || data.getAction() == null) return;
    	
    	try
    	{
	        if(data.getAction().equals(NewBeaconService.INTENT_ACTION_RECEIVED)) {
	        	if(arg0 == null || data.getExtras() == null) return;
        		Bundle bundle = data.getExtras();
        		if(bundle == null || bundle.getBundle("test") == null) return;
        		String[] doc = bundle.getBundle("test").getStringArray(NewBeaconService.INTENT_ACTION_PARCEL_BEACON);
        		if(doc == null || doc.length <= 0) return;
				CyPhyBeacon temp[] = new CyPhyBeacon[doc.length];
		        for(int i = 0; i < temp.length; i++) {
					// A parse error or a null mUUID throws, and the catch drops the whole batch
					// without calling back.
					temp[i] = new Gson().fromJson(doc[i], CyPhyBeacon.class);
					temp[i].mUUID = temp[i].mUUID.toUpperCase(Locale.US);
				}
	    		if(mCallback != null)
	    			mCallback.receiveNotification(temp);
	    	} 
    	}
		catch(Exception e) { }
    }
}
