/*
 * Wraps one table row as a map from column name to value, with typed getters for the columns of
 * delegates, agenda items, nearby places and important-info contacts. The getters only read the
 * map, so a getter for a column the row lacks returns null rather than failing.
 */
package com.draterio.indoasian.iv.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A row shown in the app's lists (delegates, agenda, nearby places, important information), read
 * by column name.
 */
public class CommonModel {
    /**
     * Never reassigned after construction, and every getter reads through it.
     */
    private Map<String, String> row;

    /**
     * Keeps the given map itself, not a copy, so later changes to that map show through the
     * getters. Both a Package from the server and a row from the local query fit here, since each
     * is a map of strings.
     */
    public CommonModel(Map<String, String> row) {
        this.row = row;
    }

    /**
     * A delegate, in the order of tepc_deligate_details except that the name comes before the
     * company.
     */
    public CommonModel(String dd_id, String dd_designation, String dd_name, String dd_comp_name, String dd_email_id,
                       String dd_phone, String dd_country, String dd_booth, String dd_desc, String dd_type,
                       String dd_comp_logo, String dd_logo, String dd_website) {
        // Builds the map by hand under the same keys the getters read, so a delegate made here
        // reads like one loaded from a table. The agenda, nearby and contact getters return null
        // on such a row.
        row = new HashMap<>();
        row.put("dd_id", dd_id);
        row.put("dd_name", dd_name);
        row.put("dd_comp_name", dd_comp_name);
        row.put("dd_email_id", dd_email_id);
        row.put("dd_phone", dd_phone);
        row.put("dd_country", dd_country);
        row.put("dd_booth", dd_booth);
        row.put("dd_desc", dd_desc);
        row.put("dd_type", dd_type);
        row.put("dd_comp_logo", dd_comp_logo);
        row.put("dd_logo", dd_logo);
    }

    public String getDd_id() {
        return row.get("dd_id");
    }

    public String getDd_name() {
        return row.get("dd_name");
    }

    public String getDd_comp_name() {
        return row.get("dd_comp_name");
    }

    public String getDd_email_id() {
        return row.get("dd_email_id");
    }

    public String getDd_phone() {
        return row.get("dd_phone");
    }

    public String getDd_country() {
        return row.get("dd_country");
    }

    public String getDd_booth() {
        return row.get("dd_booth");
    }

    public String getDd_desc() {
        return row.get("dd_desc");
    }

    public String getDd_type() {
        return row.get("dd_type");
    }

    public String getDd_comp_logo() {
        return row.get("dd_comp_logo");
    }

    /**
     * Reads dd_logo; the dd_comp_logo column is read by getDd_comp_logo instead.
     */
    public String getB_comLogo() {
        return row.get("dd_logo");
    }

    public String getAgenda_title() {
        return row.get("a_title");
    }

    public String getA_fromTime() {
        return row.get("a_from_time");
    }

    public String getA_toTime() {
        return row.get("a_to_time");
    }

    public String getEvent_time() {
        return row.get("a_event_time");
    }

    public String getA_Place() {
        return row.get("a_place");
    }

    public String getDay_type() {
        return row.get("a_day_type");
    }

    public String getA_type() {
        return row.get("a_type");
    }

    public String getNb_title() {
        return row.get("nb_title");
    }

    public String getNb_desc() {
        return row.get("nb_desc");
    }

    public String getNb_dist() {
        return row.get("nb_dist");
    }

    public String getNb_img() {
        return row.get("nb_img");
    }

    public String getNd_add() {
        return row.get("nd_add");
    }

    public String getIm_desc() {
        return row.get("im_desc");
    }

    public String getIm_place() {
        return row.get("im_place");
    }

    public String getIm_add() {
        return row.get("im_add");
    }

    public String getIm_phn() {
        return row.get("im_phn");
    }

    public String getIm_email() {
        return row.get("im_email");
    }
}
