/*
 * Carries an export destination URI and a write flag across Android parcels. The flag is written
 * as an int, 1 or 0, after the URI, and createFromParcel must read both in that same order.
 */
package app.backup2

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class ExportTarget(val uri: Uri, private val writable: Boolean) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(uri, flags)
        out.writeInt(if (writable) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ExportTarget> {
        override fun createFromParcel(parcel: Parcel): ExportTarget {
            return ExportTarget(
                parcel.readParcelable(ExportTarget::class.java.classLoader),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ExportTarget?> = arrayOfNulls(size)
    }

}
