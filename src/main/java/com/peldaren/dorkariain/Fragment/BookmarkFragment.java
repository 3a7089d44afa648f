/*
 * Lists the signed-in user's bookmarked posts and opens one in DetailActivity when tapped. A child
 * listener on BookmarkContents/<uid> takes each bookmark's contentId and reads the matching posts
 * node once. From it, the listener builds a BookMarkContent row and records the post key at the
 * same index in a parallel list. A value listener on the same node handles the case where the node
 * is empty. Both listeners are attached in onStart only when none are live, and they are removed
 * in onDestroyView, so a view never holds two sets.
 */
package com.peldaren.dorkariain.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.peldaren.dorkariain.Activity.DetailActivity;
import com.peldaren.dorkariain.CustomAdapter.BookMarkContentAdapter;
import com.peldaren.dorkariain.Interface.ListItemClickListener;
import com.peldaren.dorkariain.Model.BookMarkContent;
import com.peldaren.dorkariain.R;

import java.util.ArrayList;
import java.util.List;

public class BookmarkFragment extends Fragment implements ListItemClickListener {
    private RecyclerView bookmarkContentRecyclerView;
    private BookMarkContentAdapter bookmarkContentsAdapter;
    /**
     * Row data for the adapter. It is kept index-aligned with bookmarkContentKey, which onClick
     * and onChildRemoved rely on.
     */
    private List<BookMarkContent> bookmarkContents=new ArrayList<>();
    /**
     * Post keys, one for each row in bookmarkContents at the same index.
     */
    private List<String> bookmarkContentKey = new ArrayList<>();
    private int currentPosition = 0;
    private FirebaseUser currentUser;
    private ProgressBar bookmarkProgressBar;
    private LinearLayoutManager layoutManager;
    private FirebaseAuth userAuth;
    private String userId;
    private DatabaseReference bookmarkContentDatabase;
    private ValueEventListener bookmarkValueListener;
    /**
     * Non-null exactly while both listeners are attached; onStart and onDestroyView use it as that
     * flag.
     */
    private ChildEventListener bookmarkChildListener;
   public BookmarkFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_bookmark, container, false);
        Initialization(view);
        // Clears what an earlier view loaded. The new adapter is built on these same lists, and
        // onStart fills them again because onDestroyView nulled the listener.
        bookmarkContents.clear();
        bookmarkContentKey.clear();

        // The adapter gets the lists themselves, so later adds and removes reach it once
        // notifyDataSetChanged is called.
        bookmarkContentsAdapter=new BookMarkContentAdapter(bookmarkContents, getActivity().getApplicationContext());
        layoutManager=new LinearLayoutManager(getActivity());

        bookmarkContentRecyclerView.setNestedScrollingEnabled(false);
        bookmarkContentRecyclerView.setHasFixedSize(true);
        bookmarkContentRecyclerView.setLayoutManager(layoutManager);
        bookmarkContentRecyclerView.setAdapter(bookmarkContentsAdapter);

        bookmarkContentsAdapter.setClickListener(this);

        return view;
    }

    @Override
    public void onStart() {

        super.onStart();
        // Attaches the listeners only while none are, so returning to the fragment does not stack
        // a second set of listeners.
        if (bookmarkChildListener == null) {
            currentPosition = 0;
            LoadBookmarkContents();
        }


    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listeners fill this view, so they go with it; onStart attaches new ones.
        if (bookmarkChildListener != null) {
            bookmarkContentDatabase.removeEventListener(bookmarkValueListener);
            bookmarkContentDatabase.removeEventListener(bookmarkChildListener);
            bookmarkChildListener = null;
        }
    }

    private void Initialization(View view) {
        bookmarkContentRecyclerView= view.findViewById(R.id.bookmark_content_recyclerView_id);
        bookmarkProgressBar=view.findViewById(R.id.bookmarkProgressBar_id);

        userAuth=FirebaseAuth.getInstance();
        currentUser=userAuth.getCurrentUser();
        // Needs a signed-in user here: userId keys the bookmark node that LoadBookmarkContents
        // reads.
        userId=currentUser.getUid();

    }
    private void LoadBookmarkContents() {


        // Each user's bookmarks live under BookmarkContents/<uid>, with one child per bookmark
        // holding a contentId.
        bookmarkContentDatabase= FirebaseDatabase.getInstance().getReference().child("BookmarkContents").child(userId);
        // Stays attached while the view lasts, so an empty node later also ends the spinner and
        // shows the "no bookmarks" toast.
        bookmarkValueListener = bookmarkContentDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Only a missing node is handled here. When bookmarks exist, the post lookups in
                // the child listener hide the spinner instead.
                if (!snapshot.exists()){
                    bookmarkContentsAdapter.notifyDataSetChanged();
                    bookmarkProgressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "আপনার কোন বুকমার্ক কন্টেন্ট নেই", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                bookmarkProgressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        bookmarkChildListener = bookmarkContentDatabase.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(final DataSnapshot dataSnapshot, String s) {
                if (dataSnapshot.exists()){

                    // A bookmark without contentId makes getValue() return null. The
                    // NullPointerException is caught and only logged, so contentId stays null.
                    String contentId = null;
                    try {
                        contentId = dataSnapshot.child("contentId").getValue().toString();
                    } catch (NullPointerException e){
                        e.printStackTrace();
                    }

                    // The bookmark stores only a post id, so title, body and wordCount come from
                    // posts/<contentId>, read once.
                    DatabaseReference contentDatabase=FirebaseDatabase.getInstance().getReference()
                            .child("posts").child(contentId);
                    contentDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // A post without a title or body gets no row, and the spinner is left
                            // as it is.
                            if (dataSnapshot.exists() && dataSnapshot.child("title").exists() && dataSnapshot.child("body").exists() ){
                                BookMarkContent singleContentItem = new BookMarkContent();
                                singleContentItem.title = dataSnapshot.child("title").getValue().toString();
                                singleContentItem.body = dataSnapshot.child("body").getValue().toString();

                                if (dataSnapshot.child("wordCount").exists()) {
                                    singleContentItem.wordCount = dataSnapshot.child("wordCount").getValue().toString(); //wordCount
                                } else {
                                    // Word count used when the post has no wordCount child.
                                    singleContentItem.wordCount = "150";
                                }

                                // A row is added only when the list does not already hold an equal
                                // item, so both lists grow together or not at all.
                                if (!bookmarkContents.contains(singleContentItem)) {
                                    bookmarkContents.add(singleContentItem);

                                    // This snapshot is the post itself, so its key is the
                                    // contentId; onChildRemoved looks rows up by that value.
                                    String bContentKey = dataSnapshot.getKey();
                                    bookmarkContentKey.add(bContentKey);

                                }
                                // Runs even for a duplicate. Each finished lookup hides the
                                // spinner, so the first post to arrive ends it.
                                bookmarkContentsAdapter.notifyDataSetChanged();
                                bookmarkProgressBar.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            bookmarkProgressBar.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    // Same empty message and spinner handling as the value listener.
                    bookmarkProgressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "আপনার কোন বুকমার্ক কন্টেন্ট নেই", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {

            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                // Both lists hold the post key at the same index, so its row goes from both.
                int index = bookmarkContentKey.indexOf(String.valueOf(snapshot.child("contentId").getValue()));
                // indexOf gives -1 when the post never became a row, for example because it had no
                // title; then nothing is removed. Example: with keys [a, b, c], removing b gives
                // index 1, and both lists drop their second entry.
                if (index >= 0) {
                    bookmarkContents.remove(index);
                    bookmarkContentKey.remove(index);
                }
                bookmarkContentsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });


    }
    @Override
    public void onClick(View view, int position) {

        // Both lists are read at the same index; a tap during an adapter update gives -1.
        if (position == RecyclerView.NO_POSITION) return;
        BookMarkContent contentItem = bookmarkContents.get(position);
        String contentKey = bookmarkContentKey.get(position);

        String title=contentItem.getTitle();
        String body=contentItem.getBody();

        Intent intent=new Intent(getActivity(), DetailActivity.class);
        // contentKey is the post's key under posts, and title and body are taken from the row at
        // the same index.
        intent.putExtra("contentKey",contentKey);
        intent.putExtra("title",title);
        intent.putExtra("body",body);
        // type 1 marks an open from the bookmark list; HomeFragment sends 0.
        intent.putExtra("type",1);

        startActivity(intent);
    }



}
