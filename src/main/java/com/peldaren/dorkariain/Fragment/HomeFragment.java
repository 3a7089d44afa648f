/*
 * Shows posts from the posts node in reverse key order and opens a tapped one in DetailActivity
 * with type 0. Signed-out users get only the 12 posts with the lowest keys; signed-in users get
 * all of them. A child listener gathers matching posts into staging lists. A single value listener
 * on the same query, which Firebase fires after that query's initial child events, then reverses
 * the staged lists and appends them to the shown lists in one step. onStart loads only while
 * nothing is shown, and onStop detaches both listeners.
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
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.peldaren.dorkariain.Activity.DetailActivity;
import com.peldaren.dorkariain.CustomAdapter.HomeContentAdapter;
import com.peldaren.dorkariain.Interface.ListItemClickListener;
import com.peldaren.dorkariain.Model.Content;
import com.peldaren.dorkariain.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class HomeFragment extends Fragment implements ListItemClickListener {

    private HomeContentAdapter homeContentAdapter;
    FirebaseUser currentUser;
    FirebaseAuth userAuth;
    DatabaseReference database;
    private RecyclerView homeContentRecyclerView;
    private ProgressBar homeProgressBar;
    private LinearLayoutManager layoutManager;
    private Query contentListQuery;
    private ChildEventListener contentListener;
    private ValueEventListener contentListValueListener;
    /**
     * Post keys aligned by index with contents; onClick reads both lists at the tapped position.
     */
    List<String> key=new ArrayList<String>();
    /**
     * Keys gathered during one load, before reversal, paired index by index with tempContents.
     */
    List<String> tempkey=new ArrayList<String>();


    private List<Content> contents = new ArrayList<>();
    /**
     * Staging list for one load; nothing reaches the adapter until the value listener copies it
     * into contents.
     */
    List<Content> tempContents = new ArrayList<>();

    int count = 0;
    int value = 0;


    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_home, container, false);
        Initialization(view);
        // The adapter keeps this list, so items appended in the value listener show up after
        // notifyDataSetChanged.
        homeContentAdapter = new HomeContentAdapter (getActivity().getApplicationContext(), contents);
        homeContentRecyclerView.setNestedScrollingEnabled(false);
        homeContentRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        homeContentRecyclerView.setLayoutManager(layoutManager);
        homeContentRecyclerView.setAdapter(homeContentAdapter);

        //itemclick call
        homeContentAdapter.setClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        // Loads only when contents is empty, so returning to the fragment after a finished load
        // does not fetch again.
        if (contents.isEmpty()) {
            LoadContents();
        }

        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends this load; onStart loads again while nothing is shown.
        contentListQuery.removeEventListener(contentListener);
        contentListQuery.removeEventListener(contentListValueListener);
    }

    private void Initialization(View view) {

        userAuth = FirebaseAuth.getInstance();
        currentUser = userAuth.getCurrentUser();

        database= FirebaseDatabase.getInstance().getReference();

        homeContentRecyclerView=view.findViewById(R.id.home_content_recyclerView_id);
        homeProgressBar=view.findViewById(R.id.homeProgressBar_id);

    }

    public void LoadContents() {

        count = 0;
        value = 0;
        tempContents.clear();
        tempkey.clear();

        if (currentUser == null) {
            // Signed out: the 12 posts with the lowest keys. Signed in: the whole posts node, with
            // no limit.
            contentListQuery = database.child("posts").orderByKey().limitToFirst(12);
        } else {
            contentListQuery = database.child("posts");
        }

        // Each added child is only staged here; the adapter does not change yet.
        contentListener = contentListQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                if (dataSnapshot.exists() && dataSnapshot.child("title").exists() && dataSnapshot.child("body").exists()){

                    Content contentItem = new Content();
                    String contentKey = dataSnapshot.getKey();
                    // The key and the content are added in the same guarded block, which keeps
                    // both staging lists the same length and order.
                    tempkey.add(contentKey);

                    contentItem.title = dataSnapshot.child("title").getValue().toString(); //title
                    contentItem.body = dataSnapshot.child("body").getValue().toString();

                    if (dataSnapshot.child("wordCount").exists()) {
                        contentItem.wordCount = dataSnapshot.child("wordCount").getValue().toString(); //wordCount
                    } else {
                        // Word count used when the post has no wordCount child.
                        contentItem.wordCount = "150";
                    }

                    tempContents.add(contentItem);  //tempContents new item get inserted

                }


            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {


            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // The value event for a query comes after its initial child events, so the staging lists
        // are complete here.
        contentListQuery.addListenerForSingleValueEvent(contentListValueListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Example: items staged as k1, k2, k3 by ascending key become k3, k2, k1, so the
                // highest key becomes row 0. Both lists are reversed so they stay aligned.
                Collections.reverse(tempContents); //reverse sorting

                Collections.reverse(tempkey);
                // Appends rather than replaces; onStart calls LoadContents only when contents is
                // empty.
                key.addAll(tempkey);
                contents.addAll(tempContents);

                homeContentAdapter.notifyDataSetChanged();
                homeProgressBar.setVisibility(View.GONE);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                homeProgressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View view, int position) {
        // A tap during an adapter update gives -1 (NO_POSITION).
        if (position == RecyclerView.NO_POSITION) return;

        Content contentItem = contents.get(position);
        String contentKey=key.get(position);

        String title=contentItem.getTitle();
        String body=contentItem.getBody();
        Intent intent=new Intent(getActivity(), DetailActivity.class);

        intent.putExtra("contentKey",contentKey);
        intent.putExtra("title",title);
        intent.putExtra("body",body);
        // type 0 marks an open from the home list; the bookmark list sends 1.
        intent.putExtra("type",0);

        startActivity(intent);



    }

}
