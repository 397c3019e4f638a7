/*
 * Wraps one image URL so it can be put in an Android Parcel and serialized with
 * kotlinx.serialization.
 */
package nl.fd.bnr.data.model.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class Photo(val URL: String) : Parcelable
