/*
 * Lowercase string constants for the seven weekdays, declared inside an annotation type.
 */
package nl.fd.bnr.data.model.entity;

public @interface WeekDay {

    String FRIDAY = "friday";
    String MONDAY = "monday";
    String SATURDAY = "saturday";
    String SUNDAY = "sunday";
    String THURSDAY = "thursday";
    String TUESDAY = "tuesday";
    String WEDNESDAY = "wednesday";

}
