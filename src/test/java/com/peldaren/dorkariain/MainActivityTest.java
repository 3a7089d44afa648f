/*
 * Drives MainActivity and DetailActivity under Robolectric against the in-memory Firebase classes,
 * seeding posts and bookmarks straight into the shared tree and checking the lists, buttons and
 * started intents. Each test starts from an empty tree with no user, and u1 is the only user ever
 * signed in. Database writes reach attached listeners inside setValue itself, while fragment
 * transactions and layout wait for the main looper, so the helpers idle it after each step that
 * must show on screen.
 */
package com.peldaren.dorkariain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.peldaren.dorkariain.Activity.DetailActivity;
import com.peldaren.dorkariain.Activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One tree serves the whole process, so every test shares it and the cleanup before each test
     * matters.
     */
    private final DatabaseReference root = FirebaseDatabase.getInstance().getReference();

    @Before
    public void startClean() {
        // Writing null at the empty path drops the whole tree, and it also runs any listener still
        // attached from an earlier test.
        root.setValue(null);
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void homeListsCompletePostsNewestFirst() {
        FirebaseAuth.getInstance().signInWithUid("u1");
        post("a", "First");
        post("c", "Third");
        root.child("posts").child("b").child("title").setValue("No body");

        MainActivity main = start();

        assertEquals(Arrays.asList("Third", "First"), rows(main, R.id.home_content_recyclerView_id));
        assertEquals(View.GONE, main.findViewById(R.id.homeProgressBar_id).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bookmark_button_id).getVisibility());
    }

    @Test
    public void signedOutHomeFetchesOnlyTheFirstTwelveKeysAndNoBookmarks() {
        // Thirteen keys, k10 to k22, all with two digits, so string order matches numeric order
        // and the first twelve are k10 to k21.
        for (int i = 10; i <= 22; i++) {
            post("k" + i, "Post " + i);
        }

        MainActivity main = start();

        RecyclerView list = main.findViewById(R.id.home_content_recyclerView_id);
        // Asks the adapter rather than rows, since rows reads only the child views that are laid
        // out.
        assertEquals(12, list.getAdapter().getItemCount());
        // Newest first among the twelve fetched, so k21 leads and k22 lies outside the limit.
        assertEquals("Post 21", rows(main, R.id.home_content_recyclerView_id).get(0));
        assertEquals(View.GONE, main.findViewById(R.id.bookmark_button_id).getVisibility());
    }

    @Test
    public void tappingAHomeRowOpensThePost() {
        post("a", "First");
        post("b", "Second");

        // Shown newest first as Second then First, so row 1 is post a, opened as type 0.
        DetailActivity detail = openRow(start(), R.id.home_content_recyclerView_id, 1, "a", 0, "First");
        // Signed out, nothing is offered to bookmark.
        assertEquals(View.GONE, detail.findViewById(R.id.detail_bookmark_button_id).getVisibility());
    }

    @Test
    public void bookmarkButtonSavesThePostKey() {
        FirebaseAuth.getInstance().signInWithUid("u1");
        post("a", "First");

        DetailActivity detail = openRow(start(), R.id.home_content_recyclerView_id, 0, "a", 0, "First");
        detail.findViewById(R.id.detail_bookmark_button_id).performClick();

        // The whole u1 node: each pushed key maps to a map holding contentId.
        Map<?, ?> bookmarks = (Map<?, ?>) read(root.child("BookmarkContents").child("u1")).getValue();
        assertEquals(1, bookmarks.size());
        assertEquals("a", ((Map<?, ?>) bookmarks.values().iterator().next()).get("contentId"));
        assertEquals(View.GONE, detail.findViewById(R.id.detail_bookmark_button_id).getVisibility());
    }

    @Test
    public void bookmarksListThePostsAndOpenAsType1() {
        bookmarkBothPosts();

        MainActivity main = openBookmarks();
        // b was bookmarked first and push keys sort in call order, so Second comes before First.
        assertEquals(Arrays.asList("Second", "First"), rows(main, R.id.bookmark_content_recyclerView_id));
        assertEquals(View.GONE, main.findViewById(R.id.bookmarkProgressBar_id).getVisibility());

        // Row 1 is a's bookmark, and rows opened from Bookmarks carry type 1.
        DetailActivity detail = openRow(main, R.id.bookmark_content_recyclerView_id, 1, "a", 1, "First");
        assertEquals(View.GONE, detail.findViewById(R.id.detail_bookmark_button_id).getVisibility());
    }

    @Test
    public void aRemovedBookmarkLeavesTheListAndATapDuringTheUpdateOpensNothing() {
        DatabaseReference second = bookmarkBothPosts();
        MainActivity main = openBookmarks();

        // Deleting b's bookmark notifies listeners within this call, but the list is laid out
        // again only when the looper runs.
        second.setValue(null);
        // Tapped before the list is laid out again, the row has no position.
        ((RecyclerView) main.findViewById(R.id.bookmark_content_recyclerView_id)).getChildAt(0).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("First"), rows(main, R.id.bookmark_content_recyclerView_id));
        openRow(main, R.id.bookmark_content_recyclerView_id, 0, "a", 1, "First");
    }

    @Test
    public void aRecreatedBookmarksViewOpensTheRightPost() {
        DatabaseReference second = bookmarkBothPosts();
        MainActivity main = openBookmarks();
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment bookmarks = fragments.findFragmentById(R.id.main_container_id);

        // Detaching destroys the fragment's view, b's bookmark is deleted while no view exists,
        // and attaching builds a new view that must start from current data, with row 0 mapped to
        // a rather than the deleted b.
        fragments.beginTransaction().detach(bookmarks).commitNow();
        second.setValue(null);
        fragments.beginTransaction().attach(bookmarks).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("First"), rows(main, R.id.bookmark_content_recyclerView_id));
        openRow(main, R.id.bookmark_content_recyclerView_id, 0, "a", 1, "First");
    }

    @Test
    public void bookmarkListenersDoNotStackAndEndWithTheView() {
        FirebaseAuth.getInstance().signInWithUid("u1");
        post("a", "First");
        // The controller is kept so the same activity can be stopped and started again later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.bookmark_button_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Started again with no bookmarks, then one is saved.
        controller.pause().stop().restart().start().resume();
        // Had the restart attached a second listener, this one bookmark could show as two rows;
        // exactly one is expected.
        DatabaseReference first = bookmark("a");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("First"), rows(main, R.id.bookmark_content_recyclerView_id));

        // Once Home replaces Bookmarks, removing the last bookmark reaches no listener of it.
        main.findViewById(R.id.home_button_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is asserted after this: listeners run synchronously inside setValue, so the test
        // fails here only if one of them throws.
        first.setValue(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noBookmarksSaysSoAndStopsTheSpinner() {
        FirebaseAuth.getInstance().signInWithUid("u1");

        MainActivity main = openBookmarks();

        assertEquals("আপনার কোন বুকমার্ক কন্টেন্ট নেই", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.bookmarkProgressBar_id).getVisibility());
    }

    private void post(String key, String title) {
        // The body is always the title plus " body", the text openRow expects on the detail
        // screen.
        Map<String, Object> post = new HashMap<>();
        post.put("title", title);
        post.put("body", title + " body");
        root.child("posts").child(key).setValue(post);
    }

    private DatabaseReference bookmark(String postKey) {
        // Always under u1; each push key sorts after the previous one, so bookmark order is call
        // order.
        DatabaseReference bookmark = root.child("BookmarkContents").child("u1").push();
        bookmark.child("contentId").setValue(postKey);
        return bookmark;
    }

    /** Signs u1 in, posts a "First" and b "Second", and bookmarks b, then a; returns b's bookmark. */
    private DatabaseReference bookmarkBothPosts() {
        FirebaseAuth.getInstance().signInWithUid("u1");
        post("a", "First");
        post("b", "Second");
        DatabaseReference second = bookmark("b");
        bookmark("a");
        return second;
    }

    private static MainActivity start() {
        // setup runs create, start and resume; idling the main looper then carries out the
        // committed fragment transaction and pending layout, since commit only schedules it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static MainActivity openBookmarks() {
        MainActivity main = start();
        // The click only commits the swap to Bookmarks; the idle that follows carries it out.
        main.findViewById(R.id.bookmark_button_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static List<String> rows(MainActivity main, int recyclerViewId) {
        RecyclerView list = main.findViewById(recyclerViewId);
        List<String> titles = new ArrayList<>();
        // Reads the laid-out child views in screen order; rows in both lists use the
        // home_content_title_id view.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.home_content_title_id)).getText().toString());
        }
        return titles;
    }

    /**
     * Taps a row, checks the DetailActivity intent it starts, opens that intent as the system would
     * and checks that it shows the post.
     */
    private static DetailActivity openRow(MainActivity main, int recyclerViewId, int position,
                                          String contentKey, int type, String title) {
        ((RecyclerView) main.findViewById(recyclerViewId)).getChildAt(position).performClick();
        // Takes the intent off Robolectric's queue of started activities; null here would fail on
        // the next line.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(contentKey, intent.getStringExtra("contentKey"));
        // Defaults to -1 so a missing extra fails rather than passing as type 0.
        assertEquals(type, intent.getIntExtra("type", -1));

        // Robolectric records started intents without launching them, so the activity is built
        // from the intent here.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) detail.findViewById(R.id.detail_title_id)).getText().toString());
        assertEquals(title + " body", ((TextView) detail.findViewById(R.id.detail_body_id)).getText().toString());
        return detail;
    }

    private static DataSnapshot read(DatabaseReference reference) {
        // A one-element array lets the anonymous listener hand the snapshot out, since it can only
        // capture a final local.
        final DataSnapshot[] read = new DataSnapshot[1];
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Holds only because the in-memory query calls onDataChange before
        // addListenerForSingleValueEvent returns.
        assertNotNull(read[0]);
        return read[0];
    }
}
