/*
 * Serializable push rule: time windows plus repeating week days.
 */
package com.fenberix.api.message;

import java.io.Serializable;
import java.util.ArrayList;

public class PushRule2 implements Serializable {
    public ArrayList<TimeRange> timeRanges;
    public ArrayList<Integer> repWeekDays;
}
