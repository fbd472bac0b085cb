/*
 * Describes a chosen file: its URI, display name, FileType and two flags. Instances compare and
 * hash by all five fields, and are parcelled by writing them in a fixed order that
 * createFromParcel reads back, with the type stored as its enum name.
 */
package app.backup2

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.util.CommonUtils

class FileInfo(
    val uri: Uri,
    val fileName: String,
    val fileType: FileType,
    val isVirtualFile: Boolean,
    private val isGoogleDriveFile: Boolean
) : Parcelable {

    /**
     * Returns the text before the first dot, so "deck.v2.csv" gives "deck"; a name with no dot is
     * cut to 100 characters, and an empty name gives the empty string.
     */
    fun getBaseName(): String?{
        if (CommonUtils.isNotEmpty(fileName)){
            var indexBaseNameBreak = fileName.indexOf(".")
            return if (indexBaseNameBreak != -1) {
                // usually it's xxx.csv or xxx.xls one dot in filename
                return fileName.substring(0, indexBaseNameBreak)
            }else{
                // otherwise break by length if more than 100
                return if (fileName.length > 100){
                    fileName.substring(0, 100)
                }else{
                    fileName
                }
            }
        }else{
            return CommonUtils.getEmptyString()
        }
    }

    override fun toString(): String {
        return "FileInformation(uri=$uri, fileName=$fileName, fileType=$fileType, isVirtualFile=$isVirtualFile, isGoogleDriveFile=$isGoogleDriveFile)"
    }

    override fun equals(other: Any?): Boolean {        
        if (this === other) return true
        if (other !is FileInfo) return false
		if (uri != other.uri) return false
		if (fileName != other.fileName) return false
		if (fileType != other.fileType) return false
		if (isVirtualFile != other.isVirtualFile) return false
		if (isGoogleDriveFile != other.isGoogleDriveFile) return false
		return true
    }

    /**
     * Combines the fields with the usual multiply-by-31 scheme, with booleans as 1 or 0, so equal
     * instances hash alike.
     */
    override fun hashCode(): Int {        
        var result = uri.hashCode()
		result = 31 * result + fileName.hashCode()
		result = 31 * result + fileType.hashCode()
		result = 31 * result + (if (isVirtualFile) 1 else 0)
		result = 31 * result + (if (isGoogleDriveFile) 1 else 0)
		return result
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(uri, flags)
        out.writeString(fileName)
        out.writeString(fileType.name)
        out.writeInt(if (isVirtualFile) 1 else 0)
        out.writeInt(if (isGoogleDriveFile) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<FileInfo> {
        override fun createFromParcel(parcel: Parcel): FileInfo {
            // FileType.valueOf throws IllegalArgumentException when the stored name matches no
            // constant, so renaming an enum constant breaks reading parcels written under the old
            // name.
            return FileInfo(
                parcel.readParcelable(FileInfo::class.java.classLoader),
                parcel.readString(),
                FileType.valueOf(parcel.readString()),
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<FileInfo?> = arrayOfNulls(size)
    }

}
