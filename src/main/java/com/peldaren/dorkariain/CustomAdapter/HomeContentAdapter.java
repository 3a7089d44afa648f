/*
 * Binds a list of Content items to RecyclerView rows, setting only each row's title text in the
 * shared item layout. The caller owns the list and must notify the adapter after changing it,
 * because the adapter reads the list on every bind and count. A row tap goes, with its adapter
 * position, to whichever listener was registered last, if any.
 */
package com.peldaren.dorkariain.CustomAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldaren.dorkariain.Interface.ListItemClickListener;
import com.peldaren.dorkariain.Model.Content;
import com.peldaren.dorkariain.R;

import java.util.List;

public class HomeContentAdapter extends RecyclerView.Adapter< RecyclerView.ViewHolder > {

    /**
     * The same list object the caller passes in; an item's index in it equals its row position.
     */
    private List<Content> contentArrayList;
    private ListItemClickListener clickListener;
    private Context context;

    public HomeContentAdapter(Context context, List<Content> contentList)
    {
        this.contentArrayList = contentList;
        this.context=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_content_recyclerview,parent,false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only ContentViewHolder instances come from onCreateViewHolder, so this cast does not
        // fail.
        ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
        Content item = contentArrayList.get(position);
        contentViewHolder.title.setText(item.getTitle());

    }

    @Override
    public int getItemCount() {
        return contentArrayList.size();
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public ContentViewHolder(final View itemView) {
            super(itemView);
            title= itemView.findViewById(R.id.home_content_title_id);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position may be NO_POSITION (-1) during an adapter update; the receiving
                    // fragment checks for it.
                    if (clickListener != null) clickListener.onClick(view, getAdapterPosition());
                }
            });

        }
    }

    //custom click listener
    public void setClickListener(ListItemClickListener itemClickListener) {
        // Passing null turns tap handling off, because the click handler checks for null first.
        this.clickListener = itemClickListener;
    }



}
