/*
 * Searches the disk for a typed name and lists what it finds; tapping a file opens it. Each search
 * runs the SDK's search on an io thread and hands the collected files to the adapter on the main
 * thread, and a new search first drops the previous subscription and clears the list. A picture
 * opens in a pager over all the picture results, while another file opens directly or after being
 * downloaded to the cache. Operations chosen in the pager or the vault flow are started through
 * the base class, whose bridge is bound from onStart to onStop.
 */
package com.zenribex.nasi.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.dmsdk.model.DMFileCategoryType;
import com.zenribex.dmsdk.model.DMIsOpeningVault;
import com.zenribex.dmsdk.model.DMSearch;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.BaseView;
import com.zenribex.nasi.R;
import com.zenribex.nasi.adapter.FileSearchAdapter;
import com.zenribex.nasi.filemanager.FileOperationHelper;
import com.zenribex.nasi.filemanager.FileOperationService;
import com.zenribex.nasi.model.ImagePagerStatu;
import com.zenribex.nasi.present.FileSearchActivityP;
import com.zenribex.nasi.ui.imagereader.ImagePagerDialogFragment;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.base.RecyclerItemCallback;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Searches the disk by name, below the folder given as "PATH" (the root without it), and opens
 * the files found.
 */
public class FileSearchActivity extends BaseActionActivity implements BaseView<FileSearchActivityP>,
        ImagePagerDialogFragment.OnImagePagerDialogListener {

    private EditText mSearchText;
    private FileSearchAdapter mAdapter;
    /**
     * The search in progress; it is replaced by each new search and dropped in onDestroy.
     */
    private Subscription mSearchSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_search);
        ((ImageView) findViewById(R.id.titlebar_left)).setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
        findViewById(R.id.layout_back).setOnClickListener(v -> finish());
        mSearchText = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.iv_search).setOnClickListener(v -> search());
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_search);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FileSearchAdapter(this, new ArrayList<DMFile>());
        mAdapter.setRecItemClick(new RecyclerItemCallback<DMFile, FileSearchAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, DMFile file, int tag, FileSearchAdapter.ViewHolder holder) {
                openFile(file);
            }
        });
        list.setAdapter(mAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The bridge is bound only while the screen is started, so operation results reach this
        // screen only in that time.
        init(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the latest search can still be running, because search drops the one before it.
        if (mSearchSubscription != null) {
            mSearchSubscription.unsubscribe();
        }
    }

    @Override
    public FileSearchActivityP newP() {
        return new FileSearchActivityP();
    }

    /**
     * The device reports the matches inside the search call.
     */
    private void search() {
        // Trimmed, so a query made only of spaces starts nothing.
        final String text = mSearchText.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        String path = getIntent().getStringExtra("PATH");
        // Without PATH the search starts at "/", so the whole disk is searched.
        final String dir = path == null ? "/" : path;
        // Dropping the old subscription keeps its late results from being added to the new list.
        if (mSearchSubscription != null) {
            mSearchSubscription.unsubscribe();
        }
        mAdapter.data.clear();
        mAdapter.notifyDataSetChanged();
        mSearchSubscription = Observable.fromCallable(() -> {
            List<DMFile> found = new ArrayList<>();
            // found::addAll gathers every batch that is reported, so the returned list holds all
            // of them once search returns.
            DMSdk.getInstance().search(new DMSearch(dir, text, found::addAll));
            return found;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(found -> mAdapter.addData(found));
    }

    private void openFile(DMFile file) {
        // Folders found by the search are not opened.
        if (file.isDir()) {
            return;
        }
        if (file.getType() == DMFileCategoryType.E_PICTURE_CATEGORY) {
            // The pager pages through the picture results only: for example, results [a.mp4,
            // b.jpg, c.jpg] with c tapped give pictures [b, c] and index 1.
            ArrayList<DMFile> pictures = new ArrayList<>();
            for (DMFile f : mAdapter.data) {
                if (f.getType() == DMFileCategoryType.E_PICTURE_CATEGORY) {
                    pictures.add(f);
                }
            }
            // The start index and the list are left in the helper's static fields before the pager
            // is shown.
            FileOperationHelper.imgPostionInAll = pictures.indexOf(file);
            FileOperationHelper.mGroupDatas = pictures;
            Bundle args = new Bundle();
            // Tells the pager it was opened from search.
            args.putInt("cn.dm.longsys.library.imagereader.universalimageloader.IMAGE_FROM",
                    ImagePagerDialogFragment.IS_FROM_Search);
            ImagePagerDialogFragment.newInstance(args).show(getSupportFragmentManager(), "ImagePagerDialogFragment");
        } else if (!FileOperationHelper.getInstance().openFile(file, this)) {
            downloadFileToDO(this, file, DOWN_TO_OPEN);
        }
    }

    /**
     * The files go into the vault when it is open.
     */
    public void onEncryptedFiles(DMIsOpeningVault bean, List<DMFile> files) {
        // A null bean, a non-zero error code or a closed vault starts nothing.
        if (bean != null && bean.errorCode == 0 && bean.isOpen) {
            doFileOperation(FileOperationService.FILE_OP_ENCRYPTED, files, BaseValue.ValutPath);
        }
    }

    @Override
    public void OnImagePagerClick(ImagePagerStatu statu) {
        // Each pager action maps to a service operation on the pager's selection; share uses only
        // the first selected file.
        if (statu.op == ImagePagerStatu.OP_DELETE) {
            doFileOperation(FileOperationService.FILE_OP_DELETE, statu.selectList);
        } else if (statu.op == ImagePagerStatu.OP_DOWNLOAD) {
            doFileOperation(FileOperationService.FILE_OP_DOWNLOAD, statu.selectList);
        } else if (statu.op == ImagePagerStatu.OP_UPLOAD) {
            doFileOperation(FileOperationService.FILE_OP_UPLOAD, statu.selectList, statu.dest);
        } else if (statu.op == ImagePagerStatu.OP_SHARE) {
            shareFile(statu.selectList.get(0));
        }
    }
}
