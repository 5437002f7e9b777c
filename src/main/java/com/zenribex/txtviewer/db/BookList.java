/*
 * A plain serializable record; ReadActivity carries it in an Intent extra, using bookname as the
 * title and bookpath as the file to read.
 */
package com.zenribex.txtviewer.db;

import java.io.Serializable;

/**
 * A book opened by the reader: its name, where it is and its id.
 */
public class BookList implements Serializable {
    private int id;
    private String bookname;
    private String bookpath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBookname() {
        return bookname;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public String getBookpath() {
        return bookpath;
    }

    public void setBookpath(String bookpath) {
        this.bookpath = bookpath;
    }
}
