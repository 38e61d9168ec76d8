/*
 * Holds one LAN scan hit: a device IP address, its UDP port and a typed payload, set by the
 * constructor and read through the getters. Equality uses address and port, while the hash uses
 * only the address, so equal results always hash alike. The class is Parcelable and Serializable,
 * but a parcel carries only address and port.
 */
package com.qihoo.udpscan

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class ScanResult2<T> : Parcelable, Serializable
{
    /**
     * 设备ip
     */
    private var address: String? = null

    /**
     * 设备UDP端口号
     */
    private var port: Int = 0
    /**
     *  设备信息
     */
    private var data: T? = null
    constructor()

    constructor(address: String?, port: Int, data: T?) {
        this.address = address
        this.port = port
        this.data = data;
    }

    // The payload cannot be restored from a parcel, so this always throws
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readInt(), TODO("data"))

    override fun equals(other: Any?): Boolean {
        if (other is ScanResult2<*>) {
            return (other.address.equals(this.address)) and (other.port == port)
        }
        // Any other type falls back to the inherited equals.
        return super.equals(other)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeInt(port)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun  getAddress():String?{
        return address
    }

    fun getPort():Int{
        return port
    }

    fun getData():T?{
        return data
    }


    override fun hashCode(): Int {
        return address?.hashCode()?: 0
    }

    companion object CREATOR: Parcelable.Creator<ScanResult2<Any>> {
        override fun createFromParcel(parcel: Parcel): ScanResult2<Any> {
            return ScanResult2(parcel)
        }

        override fun newArray(size: Int): Array<ScanResult2<Any>?> {
            return arrayOfNulls(size)
        }
    }
}
