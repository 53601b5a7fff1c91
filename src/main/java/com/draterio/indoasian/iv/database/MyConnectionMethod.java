/*
 * Opens the app's SQLite database and is the one way the rest of the code reads or writes it. The
 * insert_* methods store an API model's package rows into one table each through the shared
 * insert, which keeps only the columns listed for that table in SqliteClass.TABLES and replaces
 * rows with the same key. query returns rows as maps of column name to value, and the
 * general-detail methods write and read the single logged-in user row.
 */
package com.draterio.indoasian.iv.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draterio.indoasian.iv.model.AboutIbfModel;
import com.draterio.indoasian.iv.model.Package;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores the API's rows in the local tables and reads them back.
 */
public class MyConnectionMethod {

    private SQLiteDatabase sqLiteDatabase;

    public MyConnectionMethod(Context context) {
        // Each instance opens the database through a new SqliteClass, which creates the tables the
        // first time the file is made.
        sqLiteDatabase = new SqliteClass(context).getWritableDatabase();
    }

    public void insert_tepc_agenda_mast1(AboutIbfModel model) {
        // Every insert_* wrapper sends the model's package rows to insert under one table name.
        insert("tepc_agenda_mast", model.getPackage());
    }

    public void insert_tepc_b2b_config(AboutIbfModel model) {
        insert("tepc_b2b_config", model.getPackage());
    }

    public void insertIntoTepcCommonContent(AboutIbfModel model) {
        insert("tepc_common_content_mast", model.getPackage());
    }

    public void insert_delegation_detail(AboutIbfModel model) {
        insert("tepc_deligate_details", model.getPackage());
    }

    public void insert_tepc_seminar_mast1(AboutIbfModel model) {
        insert("tepc_seminar_mast", model.getPackage());
    }

    public void insert_tepc_partner_sponsor_mast(AboutIbfModel model) {
        insert("tepc_partner_sponsor_mast", model.getPackage());
    }

    public void insert_tepc_nearby1(AboutIbfModel model) {
        insert("tepc_near_by", model.getPackage());
    }

    /**
     * Stores the logged-in user's row, the answer of the login call, as row 1.
     */
    public void insert_general_detail(Package user) {
        ContentValues values = new ContentValues();
        // The fixed id "1" means each login replaces the one stored user row, and getQRDetails
        // reads that same id.
        values.put("gdm_id", "1");
        values.put("gdm_flag", "1");
        values.put("gdm_email", user.get("email"));
        values.put("gdm_name", user.get("name"));
        values.put("gdm_phone", user.get("phone"));
        values.put("gdm_dd_id", user.get("dd_id"));
        values.put("gdm_company", user.get("company"));
        values.put("gdm_type", user.get("type"));
        sqLiteDatabase.insertWithOnConflict("tepc_general_detail_mast", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The logged-in user: 0 email, 1 name, 2 phone, 3 dd id, 4 company, 5 type; all null when
     * nobody has logged in.
     */
    public String[] getQRDetails() {
        // Slots that stay null mean no user row exists.
        String[] details = new String[6];
        Cursor c = sqLiteDatabase.rawQuery("select gdm_email, gdm_name, gdm_phone, gdm_dd_id, gdm_company, gdm_type" +
                " from tepc_general_detail_mast where gdm_id = ?", new String[]{"1"});
        if (c.moveToFirst()) {
            for (int i = 0; i < details.length; i++) {
                // Index i follows the column order of the select above, so slot 3 is gdm_dd_id.
                details[i] = c.getString(i);
            }
        }
        c.close();
        return details;
    }

    /**
     * The rows of a query, each a map of column name to value.
     */
    public List<Map<String, String>> query(String sql, String... args) {
        List<Map<String, String>> rows = new ArrayList<>();
        Cursor c = sqLiteDatabase.rawQuery(sql, args);
        while (c.moveToNext()) {
            Map<String, String> row = new HashMap<>();
            // Column names become the keys; with select * these are the table's own column names,
            // as CommonModel and the fragments read them.
            for (int i = 0; i < c.getColumnCount(); i++) {
                row.put(c.getColumnName(i), c.getString(i));
            }
            rows.add(row);
        }
        c.close();
        return rows;
    }

    /**
     * Each row's values for the table's own columns; a row whose key is stored already replaces
     * it.
     */
    private void insert(String table, List<Package> rows) {
        // All rows are stored as one transaction. If an exception is thrown before
        // setTransactionSuccessful, endTransaction rolls back every row of the batch. An empty
        // list commits nothing.
        sqLiteDatabase.beginTransaction();
        try {
            for (Package row : rows) {
                ContentValues values = new ContentValues();
                // The table must be a key of TABLES; only its listed columns are copied, and any
                // other fields of the row are ignored.
                for (String column : SqliteClass.TABLES.get(table)) {
                    values.put(column, row.get(column));
                }
                // The first column is the primary key, so a row whose dd_id, a_id or other key is
                // already stored replaces the old row instead of failing.
                sqLiteDatabase.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }
}
