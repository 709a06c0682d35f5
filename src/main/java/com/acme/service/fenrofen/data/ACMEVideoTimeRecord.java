/*
 * Describes one recorded span within a day. Start and end times are kept as separate public hour,
 * minute and second fields, alongside a record type code and a LocalDate.
 */
package com.acme.service.fenrofen.data;

import java.time.LocalDate;

public class ACMEVideoTimeRecord implements Comparable<ACMEVideoTimeRecord> {

    public int StartHour;
    public int StartMinute;
    public int StartSecond;
    public int EndHour;
    public int EndMinute;
    public int EndSecond;
    public int bHasVideo;
    public boolean bInit;
    public static int TYPE_PIR = 1;
    public static int TYPE_MOVE = 2;
    public static int TYPE_VISIT = 3;
    public static int TYPE_CRY = 7;
    public static int TYPE_NOISE = 6;
    public static int TYPE_CALL = 9;
    public static int TYPE_TEAR = 10;
    public static int TYPE_FACE = 12;
    public static final int TYPE_SMART_CAT = 17;
    public static final int TYPE_SMART_PET = 18;
    public static final int TYPE_SMART_PACKAGE = 19;
    public static final int TYPE_SMART_PERSON = 20;
    public int recordType;
    public LocalDate dayTime;

    @Override
    public String toString() {
        // Leaves dayTime out of the text, so two records from different days that share the
        // printed fields print the same.
        return "VideoTimeRecord{" +
                "StartHour=" + StartHour +
                ", StartMinute=" + StartMinute +
                ", StartSecond=" + StartSecond +
                ", EndHour=" + EndHour +
                ", EndMinute=" + EndMinute +
                ", EndSecond=" + EndSecond +
                ", bHasVideo=" + bHasVideo +
                ", bInit=" + bInit +
                ", recordType=" + recordType +
                '}';
    }

    @Override
    public int compareTo(ACMEVideoTimeRecord o) {
        // Orders records only by start time of day in seconds. For example, 01:02:03 gives 3723
        // and 00:59:59 gives 3599, so the result is 124 and the first record sorts after. Records
        // with equal starts compare as 0 even when dayTime differs. Within normal clock ranges the
        // difference cannot overflow an int.
        return StartHour * 3600 + StartMinute * 60 + StartSecond - (o.StartHour * 3600 + o.StartMinute * 60 + o.StartSecond);
    }
}
