/*
 * Immutable beacon event record that Android can pass between components as a Parcel.
 * writeToParcel writes the fourteen properties in declaration order, and CREATOR rebuilds an
 * instance through the Parcel constructor, which reads them back in that same order. Every field
 * is a nullable string except touchTime, a Date.
 */
package com.nd.cyphybeacon.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar
import java.util.Date

/**
 * touchTime defaults to the current time at construction, so each instance built without it is
 * stamped with its own creation moment.
 */
data class BeaconDataModel(
        val message: String? = null,
        val url: String? = null,
        val image: String? = null,
        val creativeClickTracking: String? = null,
        val creativeId: String? = null,
        val beaconId: String? = null,
        val beaconDistance: String? = null,
        val beaconBattery: String? = null,
        val eventId: String? = null,
        val eventName: String? = null,
        val beaconGroup: String? = null,
        val touchTime: Date = Calendar.getInstance().time,
        val adType: String? = null,
        val adTagName: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BeaconDataModel> = object : Parcelable.Creator<BeaconDataModel> {
            override fun createFromParcel(source: Parcel): BeaconDataModel = BeaconDataModel(source)
            override fun newArray(size: Int): Array<BeaconDataModel?> = arrayOfNulls(size)
        }
    }

    /**
     * Values are read by position, so adding or reordering a property needs the same change in
     * writeToParcel, or every later field is misread.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readSerializable() as Date,
            source.readString(),
            source.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(message)
        dest.writeString(url)
        dest.writeString(image)
        dest.writeString(creativeClickTracking)
        dest.writeString(creativeId)
        dest.writeString(beaconId)
        dest.writeString(beaconDistance)
        dest.writeString(beaconBattery)
        dest.writeString(eventId)
        dest.writeString(eventName)
        dest.writeString(beaconGroup)
        // Written as a Serializable between the strings; the constructor's cast to Date relies on
        // this slot always holding a non-null Date.
        dest.writeSerializable(touchTime)
        dest.writeString(adType)
        dest.writeString(adTagName)
    }
}
