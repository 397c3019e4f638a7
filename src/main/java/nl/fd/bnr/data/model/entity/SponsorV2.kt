/*
 * Carries a sponsor's id, logo URL, name and website URL, and can be serialized with
 * kotlinx.serialization or passed through Android Parcels. writeToParcel and
 * Creator.createFromParcel must keep the same field order: id flag, optional id, logoUrl, name,
 * websiteUrl.
 */
package nl.fd.bnr.data.model.entity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class SponsorV2(
    val id: Int?,
    val logoUrl: String?,
    val name: String?,
    val websiteUrl: String?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading flag marks whether the nullable id follows
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        parcel.writeString(logoUrl)
        parcel.writeString(name)
        parcel.writeString(websiteUrl)
    }

    class Creator : Parcelable.Creator<SponsorV2> {
        override fun createFromParcel(parcel: Parcel): SponsorV2 {
            // A flag of 0 means no id was written, so the next read goes straight to logoUrl.
            return SponsorV2(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<SponsorV2?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SponsorV2> = Creator()
    }
}
