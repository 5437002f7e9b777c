/*
 * The subclass decides what the rows are: listFiles(null) gives the first page, and listFiles(dir)
 * gives the contents of an opened folder. showDir refills mFiles and the list in the same order,
 * so a ListView position indexes mFiles directly. mDirStack records the opened folders so that
 * back walks out of them before the screen closes. The checked rows become DMFiles for
 * doFileOperation, and UPLOAD_FINISHED triggers the event and finish.
 */
package com.zenribex.nasi.ui;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.RxBus;
import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.dmsdk.model.DMFileCategoryType;
import com.zenribex.dmsdk.model.DMStorageInfo;
import com.zenribex.dmsdk.util.DMFileTypeUtil;
import com.zenribex.nasi.R;
import com.zenribex.nasi.event.UploadEndEvent;
import com.zenribex.nasi.filemanager.FileOperationHelper;
import com.zenribex.nasi.filemanager.FileOperationService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Base of the screens that pick phone files and upload them to the folder of the disk given as
 * "CurPath" ("CLASSIFY" from the category view: the first storage). A folder opens on a tap, a file
 * is checked; when the upload ends an UploadEndEvent is sent and the screen closes.
 */
public abstract class UploadBaseActivity extends BaseActionActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * The ordinal of this enum is passed as the "FileType" extra that UploadFileActivity reads.
     */
    public enum FileType {
        AUDIO, VIODE
    }

    /**
     * In the order of the UploadEndEvent types.
     */
    public enum UploadType {
        Video, Picture, Audio, Text
    }

    private String mDestPath;
    private ListView mListView;
    private Button mUploadButton;
    private TextView mTitle;
    /**
     * Parallel to the adapter's rows: position i is mFiles.get(i).
     */
    private final List<File> mFiles = new ArrayList<>();
    /**
     * The last element is the folder on screen, and an empty stack means the first page.
     */
    private final List<File> mDirStack = new ArrayList<>();

    /**
     * The rows of the folder, or of the first page when dir is null.
     */
    protected abstract List<File> listFiles(File dir);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        mDestPath = getIntent().getStringExtra("CurPath");
        mTitle = (TextView) findViewById(R.id.titlebar_title);
        ((ImageView) findViewById(R.id.titlebar_left)).setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
        findViewById(R.id.layout_back).setOnClickListener(this);
        mUploadButton = (Button) findViewById(R.id.btn_upload);
        mUploadButton.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.lv_upload);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setOnItemClickListener(this);
        // Opens on the subclass's first page.
        showDir(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        init(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unInit();
    }

    private void showDir(File dir) {
        mFiles.clear();
        mFiles.addAll(listFiles(dir));
        List<String> names = new ArrayList<>();
        for (File f : mFiles) {
            // A trailing slash marks folders in the row text.
            names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
        }
        // Clearing the checks before the new adapter is set keeps old positions from checking
        // unrelated rows, so a selection never survives a folder change.
        mListView.clearChoices();
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        mTitle.setText(dir == null ? "" : dir.getName());
        updateUploadButton();
    }

    private void updateUploadButton() {
        // Counts only the rows checked in the list now shown.
        mUploadButton.setText(String.format(getString(R.string.DM_Navigation_Upload_Num),
                String.valueOf(getSelectedFiles().size())));
    }

    private List<DMFile> getSelectedFiles() {
        List<DMFile> list = new ArrayList<>();
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        for (int i = 0; i < mFiles.size(); i++) {
            // Positions never touched read as false.
            if (checked.get(i)) {
                File f = mFiles.get(i);
                // Builds the upload entry from the local file: name, absolute path, size,
                // modification time and a category taken from the name.
                DMFile file = new DMFile(f.getName(), f.getAbsolutePath(), false, f.length(), f.lastModified(),
                        DMFileTypeUtil.getFileCategoryTypeByName(f.getName()));
                list.add(file);
            }
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File f = mFiles.get(position);
        // The list toggles a row's check on any tap; a folder tap replaces the list, which clears
        // that check, while a file tap only refreshes the count.
        if (f.isDirectory()) {
            mDirStack.add(f);
            showDir(f);
        } else {
            updateUploadButton();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            onBackPressed();
        } else if (v.getId() == R.id.btn_upload) {
            List<DMFile> list = getSelectedFiles();
            // With nothing checked, the button does nothing.
            if (list.size() > 0) {
                if ("CLASSIFY".equals(mDestPath)) {
                    // "CLASSIFY" is replaced by the first storage's path, and the replacement is
                    // kept, so UploadEndEvent carries the real destination.
                    DMStorageInfo info = DMSdk.getInstance().getStorageInfo();
                    mDestPath = info.getStorages().get(0).mPath;
                }
                doFileOperation(FileOperationService.FILE_OP_UPLOAD, list, mDestPath);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mDirStack.isEmpty()) {
            super.onBackPressed();
        } else {
            mDirStack.remove(mDirStack.size() - 1);
            // For example, with the stack [A, A/B], back shows A; the next back shows the first
            // page; a third back closes the screen.
            showDir(mDirStack.isEmpty() ? null : mDirStack.get(mDirStack.size() - 1));
        }
    }

    @Override
    public void onOperationEnd(int op, Object result) {
        if (op == FileOperationService.UPLOAD_FINISHED) {
            FileOperationService.OperationResult r = (FileOperationService.OperationResult) result;
            // The event type is the ordinal of the subclass's UploadType, sent with the uploaded
            // files and the destination.
            RxBus.getDefault().send(new UploadEndEvent(getCurFilrType().ordinal(), r.successList, mDestPath));
            finish();
        }
    }

    /**
     * The phone's storage, where the pickers start.
     */
    protected static File getPhoneRoot() {
        return new File(FileOperationHelper.getInstance().getLocalRootPath());
    }

    /**
     * The entries of a folder without hidden ones, folders first, each part by name.
     */
    protected static List<File> listDir(File dir) {
        File[] files = dir.listFiles(f -> !f.isHidden());
        // listFiles returns null for a non-folder or on an I/O error, which becomes an empty list.
        List<File> list = files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
        // Folders come before files, and each group is ordered by name ignoring case, e.g. "b/",
        // "A.txt", "a/" becomes "a/", "b/", "A.txt".
        Collections.sort(list, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                : a.getName().compareToIgnoreCase(b.getName()));
        return list;
    }

    /**
     * Adds the files of the folder and its sub-folders whose names are of the category.
     */
    protected static void findFiles(File dir, DMFileCategoryType type, List<File> out) {
        // Searches depth-first in listDir order, so hidden entries and hidden folders are skipped.
        for (File f : listDir(dir)) {
            if (f.isDirectory()) {
                findFiles(f, type, out);
            } else if (DMFileTypeUtil.getFileCategoryTypeByName(f.getName()) == type) {
                out.add(f);
            }
        }
    }
}
