/*
 * Defines every local table in one map of table name to column names and creates them from it the
 * first time the database file is made. MyConnectionMethod uses the same map to decide which
 * fields of an API row are stored.
 */
package com.draterio.indoasian.iv.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's local copy of the event tables. Every column is TEXT and the first column of each
 * table is its key, so a refreshed row replaces the stored one.
 */
public class SqliteClass extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "indoasian.db";
    /**
     * With onUpgrade empty, raising this number leaves existing tables unchanged.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Table name to its columns, key first.
     */
    public static final Map<String, String[]> TABLES = new LinkedHashMap<>();

    static {
        // Insertion order is kept by LinkedHashMap, so onCreate creates the tables in this order.
        TABLES.put("tepc_general_detail_mast", new String[]{"gdm_id", "gdm_flag", "gdm_email", "gdm_name",
                "gdm_phone", "gdm_dd_id", "gdm_company", "gdm_type"});
        // Column 2 is the company and 3 the name: the delegate screens read them by index.
        TABLES.put("tepc_deligate_details", new String[]{"dd_id", "dd_designation", "dd_comp_name", "dd_name",
                "dd_email_id", "dd_phone", "dd_country", "dd_booth", "dd_desc", "dd_type", "dd_comp_logo",
                "dd_logo", "dd_website"});
        TABLES.put("tepc_common_content_mast", new String[]{"ccm_id", "ccm_menu_id", "ccm_desc", "ccm_url",
                "ccm_address", "ccm_lat", "ccm_lng", "ccm_place_name", "ccm_start_time", "ccm_end_time",
                "ccm_phone_no", "ccm_event_date"});
        TABLES.put("tepc_partner_sponsor_mast", new String[]{"psm_id", "psm_type", "psm_head", "psm_sort_order",
                "psm_comp_logo", "psm_comp_name"});
        TABLES.put("tepc_agenda_mast", new String[]{"a_id", "a_title", "a_from_time", "a_to_time", "a_event_time",
                "a_place", "a_day_type", "a_type"});
        TABLES.put("tepc_near_by", new String[]{"nb_id", "nb_category", "nb_title", "nb_desc", "nb_dist", "nb_img",
                "nd_add"});
        // b2b_id is the key, so refreshed slots with the same id replace the stored ones.
        TABLES.put("tepc_b2b_config", new String[]{"b2b_id", "start_time", "end_time", "curDate", "timeslot_status"});
        TABLES.put("tepc_seminar_mast", new String[]{"sm_id", "sm_title", "sm_date", "sm_place"});
    }

    public SqliteClass(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This runs only when the database file does not exist yet, so edits to TABLES reach new
        // installs only.
        for (Map.Entry<String, String[]> table : TABLES.entrySet()) {
            StringBuilder sql = new StringBuilder("create table " + table.getKey() + " (");
            for (String column : table.getValue()) {
                // For example, tepc_seminar_mast becomes "create table tepc_seminar_mast (sm_id
                // TEXT PRIMARY KEY, sm_title TEXT, sm_date TEXT, sm_place TEXT".
                sql.append(column).append(column.equals(table.getValue()[0]) ? " TEXT PRIMARY KEY, " : " TEXT, ");
            }
            // Removes the trailing ", " that the loop left after the last column.
            sql.setLength(sql.length() - 2);
            db.execSQL(sql.append(")").toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
