package com.draterio.indoasian.iv.model;

/**
 * The answer of the login and forgot-password calls; on a login the package holds the user's row.
 */
public class LoginModel extends AboutIbfModel {
}
