/*
 * Hosts Home or Bookmarks in one container and swaps them through show when the buttons are
 * tapped. Home is placed only on a fresh start, and the bookmark button is hidden if no user is
 * signed in when the activity is created.
 */
package com.peldaren.dorkariain.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.peldaren.dorkariain.Fragment.BookmarkFragment;
import com.peldaren.dorkariain.Fragment.HomeFragment;
import com.peldaren.dorkariain.R;

/**
 * The start: shows Home in the container, and offers Bookmarks to a signed-in user.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // After a recreation the fragment manager restores whichever fragment was shown, so adding
        // Home again would replace it.
        if (savedInstanceState == null) {
            show(new HomeFragment());
        }

        findViewById(R.id.home_button_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(new HomeFragment());
            }
        });

        View bookmarkButton = findViewById(R.id.bookmark_button_id);
        // BookmarkFragment needs a signed-in user.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            bookmarkButton.setVisibility(View.GONE);
        }
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(new BookmarkFragment());
            }
        });
    }

    /**
     * Replaces with no back stack entry, so Back does not return to the previous fragment.
     */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container_id, fragment).commit();
    }
}
