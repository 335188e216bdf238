/*
 * Parcelable wrapper around a VitalSignReadings reference named as a base helper. Only the marker
 * int 1 is written, so a parcel round trip gives back an instance whose
 * vitalSignsReadingBaseHelper is null.
 */
package com.zenlano.android.pc2_ui.model

import android.os.Parcel
import android.os.Parcelable

import com.zenlano.pc.interfaces.lw.VitalSignReadings

class VitalSignsReadingBaseHelperParcelized : Parcelable {
    var vitalSignsReadingBaseHelper: VitalSignReadings? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    class Creator : Parcelable.Creator<VitalSignsReadingBaseHelperParcelized> {

        override fun createFromParcel(`in`: Parcel): VitalSignsReadingBaseHelperParcelized? {
            // Returns null only when the marker read back is 0.
            return if (`in`.readInt() != 0) VitalSignsReadingBaseHelperParcelized() else null
        }

        override fun newArray(size: Int): Array<VitalSignsReadingBaseHelperParcelized?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR = Creator()
    }
}
