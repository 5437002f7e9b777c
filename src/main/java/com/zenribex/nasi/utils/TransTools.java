/*
 * Two mutable static names, a folder and a database file inside it.
 */
package com.zenribex.nasi.utils;

/**
 * Where the contacts backup keeps its log: a folder in the app's files and the database in it.
 */
public class TransTools {
    public static String CONTACTS_DB_FOLDER_PATH = "contacts_backup";
    public static String C_BAKLOG_DBNAME = "contacts_baklog.db";
}
