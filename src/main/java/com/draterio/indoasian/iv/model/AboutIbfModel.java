package com.draterio.indoasian.iv.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The API's answer: a status, a message, the rows of a table and, for a brochure, its url and file
 * name.
 */
public class AboutIbfModel {
    private String status;
    private String message;
    @SerializedName("package")
    private List<Package> packageList = new ArrayList<>();
    private String url;
    private String file_name;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Package> getPackage() {
        return packageList;
    }

    public String getUrl() {
        return url;
    }

    public String getFile_name() {
        return file_name;
    }
}
