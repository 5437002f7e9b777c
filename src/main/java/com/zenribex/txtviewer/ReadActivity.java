/*
 * openBook puts a BookList into an Intent; onCreate reads it back, titles the screen with the
 * book's name and shows its text in a scrolling TextView. The file is read on a background thread
 * and the text is set on the UI thread.
 */
package com.zenribex.txtviewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenribex.txtviewer.db.BookList;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The txt reader: shows the text of a book on the phone.
 */
public class ReadActivity extends Activity {
    /**
     * Key shared by openBook and onCreate.
     */
    private static final String EXTRA_BOOK = "bookList";

    public static void openBook(BookList book, Activity context) {
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra(EXTRA_BOOK, book);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read back as the Serializable that openBook stored.
        final BookList book = (BookList) getIntent().getSerializableExtra(EXTRA_BOOK);
        setTitle(book.getBookname());
        final TextView text = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
        // The file is read off the main thread, and the result is posted back because views may
        // only be changed on the UI thread.
        new Thread(() -> {
            String content = read(book.getBookpath());
            runOnUiThread(() -> text.setText(content));
        }).start();
    }

    private static String read(String path) {
        StringBuilder sb = new StringBuilder();
        // Always decoded as UTF-8; try-with-resources closes the reader on both success and
        // failure.
        try (Reader reader = new InputStreamReader(new FileInputStream(path), "UTF-8")) {
            char[] buf = new char[8192];
            int n;
            // read returns -1 at end of stream, which stops the loop.
            while ((n = reader.read(buf)) > 0) {
                sb.append(buf, 0, n);
            }
        } catch (IOException e) {
            // On failure the exception message follows any text already read, so partial content
            // shows with the error after it.
            sb.append(e.getMessage());
        }
        return sb.toString();
    }
}
