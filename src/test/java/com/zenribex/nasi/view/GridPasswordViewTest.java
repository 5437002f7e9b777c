/*
 * Checks GridPasswordView's listener: every text change reports the whole text, and onInputFinish
 * fires only once the text reaches sixteen characters, with longer input cut to sixteen.
 */
package com.zenribex.nasi.view;

import org.robolectric.RuntimeEnvironment;

import com.zenribex.nasi.view.passwordview.GridPasswordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GridPasswordViewTest {

    @Test
    public void reportsEveryChangeAndFinishesAtSixteenCharacters() {
        GridPasswordView view = new GridPasswordView(RuntimeEnvironment.getApplication(), null);
        List<String> changes = new ArrayList<>();
        List<String> finished = new ArrayList<>();
        view.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                changes.add(psw);
            }

            @Override
            public void onInputFinish(String psw) {
                finished.add(psw);
            }
        });

        view.setText("ABCD1234");
        assertEquals("ABCD1234", changes.get(0));
        // Eight characters are not enough to finish.
        assertEquals(0, finished.size());

        // Eight plus eleven would make nineteen characters; the view is expected to keep the first
        // sixteen, "ABCD1234efgh5678", and report exactly that as finished.
        view.append("efgh5678XYZ");
        assertEquals("ABCD1234efgh5678", view.getPassWord());
        assertEquals("ABCD1234efgh5678", finished.get(0));
    }
}
