package com.draterio.indoasian.iv.model;

import java.util.HashMap;

/**
 * One row of an API answer: column name to value, as the server sends it.
 */
public class Package extends HashMap<String, String> {

    public String getUniqueCode() {
        return get("unique_code");
    }

    public String getMessage() {
        return get("message");
    }

    public String getDate() {
        return get("date");
    }
}
