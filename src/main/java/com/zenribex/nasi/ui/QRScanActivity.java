/*
 * The static startActivity copies an optional bundle into the intent, and those extras become
 * QRScanFragment's arguments. The fragment is loaded only on first creation, so after recreation
 * the restored fragment stays in place. The album picture result reaches this activity and is
 * forwarded to the fragment's requeBcCode.
 */
package com.zenribex.nasi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenribex.nasi.R;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Hosts the scanner (QRScanFragment, with the bundle's "flag") and the pages it starts; hands it
 * the picture chosen from the album.
 */
public class QRScanActivity extends SupportActivity {

    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, QRScanActivity.class);
        // With a null bundle the intent carries no extras, and the fragment is then created from
        // getExtras().
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_scan;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A saved state means the fragment was restored already; loading it again would stack a
        // duplicate.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.flyt_content, QRScanFragment.newInstance(getIntent().getExtras()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data for the scanner's image request is forwarded; a cancelled
        // pick is ignored.
        if (requestCode == QRScanFragment.IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            ((QRScanFragment) findFragment(QRScanFragment.class)).requeBcCode(data.getData());
        }
    }
}
