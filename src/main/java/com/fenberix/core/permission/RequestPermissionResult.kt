/*
 * Carries one permission request outcome across a Parcel: the permission string and its State,
 * written as the enum's name. createFromParcel must read the two strings in the same order
 * writeToParcel writes them.
 */
package com.fenberix.core.permission

import android.os.Parcel
import android.os.Parcelable

class RequestPermissionResult(val permission: String, val state: State) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.permission)
        out.writeString(this.state.name)
    }

    class Creator : Parcelable.Creator<RequestPermissionResult> {
        override fun createFromParcel(parcel: Parcel): RequestPermissionResult {
            // Null strings fail the !! checks, and an unknown name makes valueOf throw.
            return RequestPermissionResult(parcel.readString()!!, State.valueOf(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<RequestPermissionResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RequestPermissionResult> = Creator()
    }
}
