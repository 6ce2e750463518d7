/*
 * Shows a list of board posts in a RecyclerView, one row per post. The adapter keeps its own copy
 * of the posts and builds every row as a BoardPostViewHolder from the item_board_post layout. Each
 * bind passes the row's post along with the activity, the own-post flag and the callback fixed at
 * construction, and the holder fills the row from those.
 */
package app.board2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.responses.BoardPost;

public final class BoardPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final BaseActivity callback;
    private final BoardPostCallback boardCallback;
    /**
     * The adapter's own list. setPosts refills it, so changes to the caller's list show up only
     * after setPosts is called again.
     */
    private final ArrayList<BoardPost> boardPosts;
    private final boolean isOwnPost;

    public BoardPostAdapter(BaseActivity callback, boolean isOwnPost, BoardPostCallback boardAdapterCallback) {
        Intrinsics.checkNotNullParameter(boardAdapterCallback, "boardAdapterCallback");
        this.callback = callback;
        this.isOwnPost = isOwnPost;
        this.boardCallback = boardAdapterCallback;
        this.boardPosts = new ArrayList<>();
    }

    /**
     * Clears the list and copies the new contents in, then rebinds every row. An empty input
     * leaves the list with no rows.
     */
    public final void setPosts(ArrayList<BoardPost> boardPosts) {
        Intrinsics.checkNotNullParameter(boardPosts, "boardPosts");
        this.boardPosts.clear();
        this.boardPosts.addAll(boardPosts);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.boardPosts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        BoardPost boardPost = this.boardPosts.get(position);
        Intrinsics.checkNotNullExpressionValue(boardPost, "boardPostsList[position]");
        BoardPost boardPost2 = boardPost;
        // Only BoardPostViewHolder is ever created here, so any other holder type is skipped
        // rather than cast.
        if (viewHolder instanceof BoardPostViewHolder) {
            ((BoardPostViewHolder) viewHolder).bind(this.callback, boardPost2, this.isOwnPost, this.boardCallback);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // The view is inflated with attachToRoot false because RecyclerView attaches row views
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_board_post, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inf…oard_post, parent, false)");
        return new BoardPostViewHolder(view);
    }
}
