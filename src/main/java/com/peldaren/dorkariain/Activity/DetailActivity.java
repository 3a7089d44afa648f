package com.peldaren.dorkariain.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.peldaren.dorkariain.R;

/**
 * Shows one post. Opened from Home (type 0) it offers a signed-in user to bookmark it; opened
 * from Bookmarks (type 1) it is one already.
 */
public class DetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        Intent intent = getIntent();
        // Read once and final so the click listener below stores this same key.
        final String contentKey = intent.getStringExtra("contentKey");
        ((TextView) findViewById(R.id.detail_title_id)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.detail_body_id)).setText(intent.getStringExtra("body"));

        // The user is read only at creation; signing in or out while this screen is open changes
        // nothing here.
        final FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // A missing type reads as 0, so any intent without it counts as opened from Home.
        if (intent.getIntExtra("type", 0) == 0 && currentUser != null) {
            final View bookmarkButton = findViewById(R.id.detail_bookmark_button_id);
            bookmarkButton.setVisibility(View.VISIBLE);
            // Each tap pushes a new key, so a second tap would store the post twice.
            bookmarkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The shape BookmarkFragment reads: BookmarkContents/<uid>/<new key>/contentId.
                    FirebaseDatabase.getInstance().getReference().child("BookmarkContents")
                            .child(currentUser.getUid()).push().child("contentId").setValue(contentKey);
                    // Now a bookmark, so it is not offered again.
                    bookmarkButton.setVisibility(View.GONE);
                }
            });
        }
    }
}
