/*
 * Wraps one time-slot row as a column map and reads its start, end, date and status columns by
 * name. An absent column reads as null.
 */
package com.draterio.indoasian.iv.model;

import java.util.Map;

/**
 * One B2B meeting time slot, a row of tepc_b2b_config.
 */
public class Datum {
    private Map<String, String> row;

    public Datum(Map<String, String> row) {
        this.row = row;
    }

    public String getStart_time() {
        return row.get("start_time");
    }

    public String getEnd_time() {
        return row.get("end_time");
    }

    public String getCurDate() {
        return row.get("curDate");
    }

    public String getTimeslot_status() {
        return row.get("timeslot_status");
    }
}
