// Stand-in for BGA-QRCode's ScanBoxView (cn.bingoogolapple.qrcode.core), which no registry serves.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** Draws the scan frame (square for QR codes, wide for barcodes) and the tip text below it. */
public class ScanBoxView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String tipText = "";
    private boolean isBarcode;

    public ScanBoxView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setQRCodeTipText(String tipText) {
        this.tipText = tipText;
        invalidate();
    }

    public void setIsBarcode(boolean isBarcode) {
        this.isBarcode = isBarcode;
        invalidate();
    }

    /**
     * Draws only a plain rectangle and the tip text; the library's box also has corner marks and a
     * moving scan line.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float side = Math.min(getWidth(), getHeight()) * 0.6f;
        float height = isBarcode ? side / 3 : side;
        float left = (getWidth() - side) / 2, top = (getHeight() - height) / 2;
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(left, top, left + side, top + height, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(tipText, getWidth() / 2f, top + height + paint.getTextSize() * 2, paint);
    }
}
