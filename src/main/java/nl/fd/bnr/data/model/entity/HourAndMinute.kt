/*
 * Stores a time of day as seconds since midnight and prints it as "HH:mm:ss". Values come from an
 * "HH:mm" string or from the current clock, and both drop the seconds. Equality and hash both use
 * only that second count, so two instances built from the same hour and minute compare equal.
 */
package nl.fd.bnr.data.model.entity

import kotlinx.serialization.Serializable
import util.LOCALE_NL
import java.util.Calendar
import java.util.Locale

@Serializable
class HourAndMinute(private val _secondOfDay: Long) {

    fun asLong(): Long {
        return _secondOfDay
    }

    override fun equals(other: Any?): Boolean {
        return (other != null
                && other.javaClass == HourAndMinute::class.java
                && this._secondOfDay == (other as HourAndMinute)._secondOfDay)
    }

    override fun hashCode(): Int {
        return _secondOfDay.toInt()
    }

    override fun toString(): String {
        // Splits the second count into parts, e.g. 30600 gives 8 hours, 30 minutes and 0 seconds,
        // printed as "08:30:00".
        val hours = (_secondOfDay / (60*60)).toInt()
        val minutes = ((_secondOfDay % (60*60)) / 60).toInt()
        val seconds = (_secondOfDay % (60)).toInt()
       return String.format(Locale.US,"%02d:%02d:%02d", hours, minutes, seconds)
    }

    companion object {
        /**
         * Reads only the first two colon-separated parts, e.g. "08:30" gives 8*3600+30*60 = 30600.
         * Input without a colon fails on the second index.
         */
        fun fromString(hourAndMinuteString: String): HourAndMinute {
            val hoursAndMinutes = hourAndMinuteString.split(":")
            return HourAndMinute(
                (hoursAndMinutes[0].toInt() * 60 * 60
                        + hoursAndMinutes[1].toInt() * 60).toLong()
            )
        }

        fun now(): HourAndMinute {
            // Reads the hour and minute from a Calendar made with LOCALE_NL, ignoring the current
            // seconds.
            val calendar = Calendar.getInstance(LOCALE_NL)
            return HourAndMinute(
                (calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60
                        + calendar.get(Calendar.MINUTE) * 60).toLong()
            )
        }
    }
}
