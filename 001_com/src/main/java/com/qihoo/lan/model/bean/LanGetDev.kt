/*
 * Holds two strings, dn and pk, and carries them between Android components either by Parcel,
 * through the CREATOR companion, or by Java serialization.
 */
package com.qihoo.lan.model.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.io.Serializable

@Keep
class LanGetDev() : Parcelable, Serializable {
    var dn: String = ""
    var pk: String = ""

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(dn)
            writeString(pk)
        }
    }

    constructor(parcel: Parcel) : this() {
        // Fields are read in the order writeToParcel wrote them, and a null string read back
        // becomes the text "null" through toString().
        dn = parcel.readString().toString()
        pk = parcel.readString().toString()
    }

    override fun describeContents() = 0

    override fun toString(): String {
        return "LanGetDev(dn='$dn', pk='$pk')"
    }


    companion object CREATOR : Parcelable.Creator<LanGetDev>{
        override fun createFromParcel(parcel: Parcel): LanGetDev = LanGetDev(parcel)

        override fun newArray(size: Int): Array<LanGetDev?> = kotlin.arrayOfNulls(size)
    }

}
