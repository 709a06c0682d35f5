/*
 * Start and end times held as plain, unparsed strings.
 */
package com.fenberix.api.message;

public class TimeRange {
    public String startTime;
    public String endTime;
}
