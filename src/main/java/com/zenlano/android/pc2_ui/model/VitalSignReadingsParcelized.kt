/*
 * Wraps a VitalSignReadings reference so it can be passed as a Parcelable. Writing puts only the
 * marker int 1 into the parcel, and the wrapped readings are not written.
 */
package com.zenlano.android.pc2_ui.model

import android.os.Parcel
import android.os.Parcelable

import com.zenlano.pc.interfaces.lw.VitalSignReadings

class VitalSignReadingsParcelized : Parcelable {
    var vitalSignReadings: VitalSignReadings? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    class Creator : Parcelable.Creator<VitalSignReadingsParcelized> {

        override fun createFromParcel(`in`: Parcel): VitalSignReadingsParcelized? {
            // A nonzero marker yields a fresh wrapper whose vitalSignReadings is null, and a zero
            // marker yields null.
            return if (`in`.readInt() != 0) VitalSignReadingsParcelized() else null
        }

        override fun newArray(size: Int): Array<VitalSignReadingsParcelized?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR = Creator()
    }
}
