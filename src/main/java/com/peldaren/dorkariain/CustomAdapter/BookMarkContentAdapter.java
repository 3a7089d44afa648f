/*
 * Shows a list of bookmarked items in a RecyclerView. Each row shows only the title of one list
 * entry. The list is held by reference, not copied, so the owner changes it and then calls a
 * notify method to refresh the rows. A tap on a row is passed, with the row's adapter position, to
 * the listener set through setClickListener; with no listener set, taps do nothing.
 */
package com.peldaren.dorkariain.CustomAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldaren.dorkariain.Interface.ListItemClickListener;
import com.peldaren.dorkariain.Model.BookMarkContent;
import com.peldaren.dorkariain.R;

import java.util.List;

public class BookMarkContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public and shared with the caller. getItemCount and onBindViewHolder read it directly, so
     * its size is the row count and its order is the row order.
     */
    public List<BookMarkContent> bookMarkContentsArrayList;
    private ListItemClickListener clickListener;
    Context ctx;

    public BookMarkContentAdapter(List<BookMarkContent> bookMarkContents, Context ctx) {
        this.bookMarkContentsArrayList = bookMarkContents;
        this.ctx = ctx;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the home item layout for each row; attachToRoot is false because the RecyclerView
        // adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_content_recyclerview, parent, false);
        return new BookmarkContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever creates BookmarkContentViewHolder.
        BookmarkContentViewHolder bookmarkContentViewHolder = (BookmarkContentViewHolder) holder;
        BookMarkContent item = bookMarkContentsArrayList.get(position);
        bookmarkContentViewHolder.title.setText(item.getTitle());

    }

    @Override
    public int getItemCount() {
        return bookMarkContentsArrayList.size();
    }

    public class BookmarkContentViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public BookmarkContentViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.home_content_title_id);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition can be NO_POSITION (-1) while the adapter is updating,
                    // and the listener receives that value unchanged.
                    if (clickListener != null) clickListener.onClick(view, getAdapterPosition());
                }
            });

        }
    }

    //custom click listener
    public void setClickListener(ListItemClickListener itemClickListener) {
        // Replaces any earlier listener. The holders read this field at tap time, so setting it
        // after the rows exist still takes effect.
        this.clickListener = itemClickListener;
    }
}
