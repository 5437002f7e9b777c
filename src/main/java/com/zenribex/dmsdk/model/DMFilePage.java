/*
 * Carries one page of a file listing: counts, page size, total size and the files, plus errorCode,
 * which the one-argument constructor sets alone. The list constructor stores the caller's list as
 * it is. The array constructor instead rebuilds the entries as LOCATION_UDISK items with derived
 * categories and turns directories into DMDir objects. Only errorCode is public; outside the
 * package the other fields are reached through the getters and setters.
 */
package com.zenribex.dmsdk.model;

import com.zenribex.dmsdk.util.DMFileTypeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DMFilePage {
    public int errorCode;
    int count;

    int totalCount;

    int totalPage;

    int pageSize;

    long totalSize;

    List<DMFile> files;

    public DMFilePage() {

    }

    /**
     * All counts stay 0 and files stays null.
     */
    public DMFilePage(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Keeps the given list reference, so later changes to that list show through getFiles.
     */
    public DMFilePage(int count,int totalCount,int totalPage,int pageSize,long totalSize, List<DMFile> file) {
        this.count = count;
        this.totalCount=totalCount;
        this.totalPage=totalPage;
        this.pageSize=pageSize;
        this.totalSize=totalSize;
        this.files = file;
    }

    public DMFilePage(int count, int totalCount, int totalPage, int pageSize, long totalSize, DMFile[] files) {
        this.count = count;
        this.totalCount = totalCount;
        this.totalPage = totalPage;
        this.totalSize = totalSize;
        this.pageSize = pageSize;
        // A null or empty array leaves files null rather than an empty list, so callers of
        // getFiles must check for null.
        if (files != null && files.length > 0) {
            System.out.println("already get:" + new Date(System.currentTimeMillis()));
            this.files = new ArrayList<>();
            DMFile f = null;
            for (int i = 0; i < files.length; i++) {
                f = files[i];
                // Changes each input element: its category is derived from mName, not from mPath
                // as getType would do, and its location is forced to LOCATION_UDISK.
                f.mType = DMFileTypeUtil.getFileCategoryTypeByName(f.mName);
                f.mLocation = DMFile.LOCATION_UDISK;
                // A directory is replaced by a new DMDir that copies name, path, size, time and
                // the hidden flag and takes the directory category. Plain files are added as the
                // original objects, and the input order is kept.
                if (f.isDir) {
                    DMDir child = new DMDir();
                    child.mName = f.mName;
                    child.mPath = f.mPath;
                    child.isDir = f.isDir;
                    child.mLocation = DMFile.LOCATION_UDISK;
                    child.mLastModify = f.mLastModify;
                    child.mSize = f.mSize;
                    child.mHidden = f.mHidden;
                    child.mType = DMFileCategoryType.E_XLDIR_CATEGORY;
                    this.files.add(child);
                } else {
                    this.files.add(f);
                }
            }
        }
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
    public int getTotalCount(){
        return totalCount;
    }
    public void setTotalCount(int totalCount){
        this.totalCount=totalCount;
    }
    public int getTotalPage(){
        return totalPage;
    }
    public void setTotalPage(int totalPage){
        this.totalPage=totalPage;

    }
    public int getPageSize(){
        return pageSize;
    }
    public void setPageSize(int pacgeSize){
        this.pageSize=pacgeSize;

    }


    /**
     * Null when no files were given or for an error page.
     */
    public List<DMFile> getFiles() {
        return files;
    }

    public void setFiles(List<DMFile> files) {
        this.files = files;
    }
    public long getTotalSize(){
        return totalSize;
    }
    public void setTotalSize(long totalSize){
        this.totalSize=totalSize;

    }



}
