// Stand-in for Alibaba Baichuan's FeedbackAPI (com.alibaba.sdk.android.feedback.impl), which no
// registry serves. Its page is a text box and a send button; sent text is only logged.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.concurrent.Callable;

public class FeedbackAPI {
    public static Activity activity;
    private static Fragment feedbackFragment;

    /**
     * Does nothing with the key and secret, where the SDK sets up its feedback service with them.
     */
    public static void init(Application application, String appKey, String appSecret) {
    }

    public static void setTranslucent(boolean translucent) {
    }

    public static Fragment getFeedbackFragment() {
        if (feedbackFragment == null) feedbackFragment = new FeedbackFragment();
        return feedbackFragment;
    }

    /** The page is ready at once, so the success callback runs now. */
    public static void setFeedbackFragment(Callable success, Callable fail) {
        try {
            success.call();
        } catch (Exception e) {
            Log.e("FeedbackAPI", "feedback page", e);
        }
    }

    public static void cleanFeedbackFragment() {
        feedbackFragment = null;
    }

    public static void cleanActivity() {
        activity = null;
    }

    public static class FeedbackFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            final EditText text = new EditText(getContext());
            Button send = new Button(getContext());
            send.setText("Send");
            send.setOnClickListener(v -> {
                Log.i("FeedbackAPI", "feedback: " + text.getText());
                text.setText("");
            });
            layout.addView(text);
            layout.addView(send);
            return layout;
        }
    }
}
