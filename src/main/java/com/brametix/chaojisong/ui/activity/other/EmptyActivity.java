/*
 * Shows the text passed as the message extra on a plain page whose back text closes it.
 */
package com.brametix.chaojisong.ui.activity.other;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brametix.R;

/**
 * Shows the server's message of a request answered with code 201 (extra "message").
 */
public class EmptyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        TextView messageView = findViewById(R.id.tv_message);
        // With no message extra the text view is left empty.
        messageView.setText(getIntent().getStringExtra("message"));
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
    }
}
