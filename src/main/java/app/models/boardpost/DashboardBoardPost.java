/*
 * Holds one board post for the dashboard and converts it to and from BoardPost.
 * Companion.fromBoardPost copies each field of a BoardPost and adds an isOwn flag supplied by the
 * caller. toBoardPost passes every field except isOwn back to BoardPost and supplies a new empty
 * ArrayList as the last argument. The fromBoardPost$default helper forces isOwn to false when the
 * mask has bit value 2 set.
 */
package app.models.boardpost;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import pl.ixtevel.galretra.models.responses.BoardPost;

public final class DashboardBoardPost {
    public static final Companion Companion = new Companion(null);
    private final int id;

    private final String name;

    private String dateUpdated;

    private int likesCount;

    private final String description;

    /**
     * Nullable, unlike the String fields, which the constructor rejects when they are null.
     */
    private final Boolean isNew;

    private String authorFullName;

    private int authorId;

    private boolean isOwn;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Bit value 2 in the mask marks isOwn as omitted; for example, mask 2 or 3 forces isOwn to
         * false, and no other bit is checked.
         */
        public static DashboardBoardPost fromBoardPost$default(Companion $this, BoardPost boardPost, boolean isOwn, int mask, Object handler) {
            if ((mask & 2) != 0) {
                isOwn = false;
            }
            return $this.fromBoardPost(boardPost, isOwn);
        }

        public final DashboardBoardPost fromBoardPost(BoardPost boardPost, boolean isOwn) {
            Intrinsics.checkNotNullParameter(boardPost, "boardPost");
            return new DashboardBoardPost(boardPost.getId(), boardPost.getName(), boardPost.getDateUpdated(), boardPost.getLikesCount(), boardPost.getDescription(), boardPost.isNew(), boardPost.getAuthorFullName(), boardPost.getAuthorId(), isOwn);
        }
    }

    /**
     * Throws if name, dateUpdated, description or authorFullName is null; id, likesCount, authorId
     * and isOwn are stored as given.
     */
    public DashboardBoardPost(int id, String name, String dateUpdated, int likesCount, String description, Boolean isNew, String authorFullName, int authorId, boolean isOwn) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(dateUpdated, "dateUpdated");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(authorFullName, "authorFullName");
        this.id = id;
        this.name = name;
        this.dateUpdated = dateUpdated;
        this.likesCount = likesCount;
        this.description = description;
        this.isNew = isNew;
        this.authorFullName = authorFullName;
        this.authorId = authorId;
        this.isOwn = isOwn;
    }

    public final int getAuthorId() {
        return this.authorId;
    }

    public final String getDateUpdated() {
        return this.dateUpdated;
    }

    public final String getDescription() {
        return this.description;
    }

    public final int getId() {
        return this.id;
    }

    public final int getLikesCount() {
        return this.likesCount;
    }

    public final String getName() {
        return this.name;
    }

    public final String getAuthorFullName() {
        return this.authorFullName;
    }

    public final Boolean isNew() {
        return this.isNew;
    }

    public final boolean isOwn() {
        return this.isOwn;
    }

    /**
     * isOwn is not passed to BoardPost, and the last argument is always a new empty ArrayList
     * because this class keeps no such list.
     */
    public final BoardPost toBoardPost() {
        return new BoardPost(this.id, this.name, this.dateUpdated, this.likesCount, this.description, this.isNew, this.authorFullName, this.authorId, new ArrayList());
    }
}
