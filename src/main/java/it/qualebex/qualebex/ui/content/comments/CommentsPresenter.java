/*
 * Holds a comment tree together with a flattened copy in which each entry carries its depth, read
 * by the adapter row by row. The flat list is built depth-first, so every comment is followed by
 * its whole reply subtree before its next sibling, and insert keeps that order when adding a
 * reply. Both lists are written to a Parcel, and after reading them back the flat entries are
 * pointed at the tree's comment objects so the two lists share instances again.
 */
package it.qualebex.qualebex.ui.content.comments;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import it.qualebex.qualebex.core.models.comment.Comment;

import java.util.ArrayList;
import java.util.List;

public class CommentsPresenter implements Parcelable {
    public final List<Comment> comments;
    public final ArrayList<IndentedComment> indentedComments;


    public CommentsPresenter(List<Comment> comments) {
        this.comments = comments;
        // Built entries start at depth 0 for top-level comments, have isReply false and take each
        // comment's own author name.
        this.indentedComments = buildIndentedComments(0, comments);
    }


    public CommentsPresenter(Parcel in) {
        comments = in.createTypedArrayList(Comment.CREATOR);
        indentedComments = in.createTypedArrayList(IndentedComment.CREATOR);
        // This must run after both lists are read, because the tree is rebuilt from comments to
        // find the matching instances.
        relinkToTree(indentedComments, comments);
    }

    /**
     * Points each flat entry at the comment instance in the tree with the same id.
     */
    private static void relinkToTree(List<IndentedComment> entries, List<Comment> tree) {
        // Every tree node is compared by id with every entry. Entries with a null comment stay as
        // they are, and the parceled indent, isReply and authorName are kept.
        for (IndentedComment node : buildIndentedComments(0, tree)) {
            for (int k = 0; k < entries.size(); k++) {
                IndentedComment entry = entries.get(k);
                if (entry.comment != null && node.comment.getId().equals(entry.comment.getId())) {
                    entries.set(k, new IndentedComment(node.comment, entry.indent, entry.isReply, entry.authorName));
                }
            }
        }
    }

    public static final Creator<CommentsPresenter> CREATOR = new Creator<CommentsPresenter>() {
        @Override
        public CommentsPresenter createFromParcel(Parcel in) {
            return new CommentsPresenter(in);
        }

        @Override
        public CommentsPresenter[] newArray(int size) {
            return new CommentsPresenter[size];
        }
    };

    public int getCount() {
        return indentedComments.size();
    }

    public List<Comment> getComments() {
        return comments;
    }

    public List<IndentedComment> getIndentedComments() {
        return indentedComments;
    }

    public IndentedComment get(int position) {
        return indentedComments.get(position);
    }

    /**
     * A reply is added to its parent in the tree and also placed in the flat list after the
     * parent's subtree. A top-level comment goes at the end of both lists.
     */
    public int insert(Comment comment, @Nullable Comment parent) {
        // Aggiunge il commento nella lista (sia flat che indented), e restituisce la posizione nella lista indentata
        List<IndentedComment> list = this.indentedComments;
        IndentedComment newComment;
        if (parent != null) {
            // Il commento è una risposta a un altro commento
            parent.addSubComment(comment, parent.getAuthorName());


            IndentedComment parentComment = null;
            for (IndentedComment item : list) {
                if (parent.getId().equals(item.comment.getId())) {
                    parentComment = item;
                    break;
                }
            }

            // The new entry's authorName is the parent's author name, i.e. the person being
            // replied to.
            newComment = new IndentedComment(comment, (parentComment != null ? parentComment.indent + 1 : 0), true, parent.getAuthorName());
            int insertAt = list.size();
            // The scan stops at the first entry not deeper than the parent, which ends the
            // parent's subtree. With A(0), B(1), C(0), a reply to A stops at C, so insertAt is 2
            // and the reply at depth 1 goes after B. If no entry stops the scan, the reply goes at
            // the end.
            for (int i = list.indexOf(parentComment) + 1; i < list.size(); i++) {
                if (list.get(i).indent <= (parentComment != null ? parentComment.indent : 0)) {
                    insertAt = i;
                    break;
                }
            }
            list.add(insertAt, newComment);
        } else {
            // Il commento non è una risposta, viene aggiunto in fondo
            this.comments.add(comment);
            newComment = new IndentedComment(comment, 0, true, "");
            list.add(newComment);
        }

        // IndentedComment does not override equals, so this finds the exact entry just added.
        return list.indexOf(newComment);
    }

    /**
     * Matching is by id, not by instance, so a copy of a comment still finds its row. The first
     * match is returned, or -1 if none.
     */
    public int indexOf(Comment comment) {
        // Restituisce la posizione indentata del commento
        List<IndentedComment> list = this.indentedComments;
        for (IndentedComment item : list) {
            if (comment.getId().equals(item.comment.getId())) {
                // Ho trovato il commento
                return list.indexOf(item);
            }
        }
        return -1;  // Commento non trovato
    }

    /**
     * The depth grows by one for each level of recursion into getSubComments.
     */
    public static ArrayList<IndentedComment> buildIndentedComments(int indent, List<Comment> comments) {
        ArrayList<IndentedComment> output = new ArrayList<>();
        for (Comment comment : comments) {
            output.add(new IndentedComment(comment, indent, false, comment.getAuthorName()));
            output.addAll(buildIndentedComments(indent + 1, comment.getSubComments()));
        }
        return output;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order, comments then indentedComments, must match the read order in the Parcel
        // constructor.
        parcel.writeTypedList(comments);
        parcel.writeTypedList(indentedComments);
    }


    public static class IndentedComment implements Parcelable {
        public final boolean isReply;
        public final Comment comment;
        public final int indent;
        public final String authorName;

        public IndentedComment(Comment comment, int indent, boolean isReply, String authorName) {
            this.comment = comment;
            this.indent = indent;
            this.isReply = isReply;
            this.authorName = authorName;
        }

        /**
         * Reads in the same order writeToParcel writes: flag byte, comment, indent, author name.
         */
        public IndentedComment(Parcel in) {
            isReply = in.readByte() != 0;
            comment = in.readParcelable(Comment.class.getClassLoader());
            indent = in.readInt();
            authorName = in.readString();
        }

        public static final Creator<IndentedComment> CREATOR = new Creator<IndentedComment>() {
            @Override
            public IndentedComment createFromParcel(Parcel in) {
                return new IndentedComment(in);
            }

            @Override
            public IndentedComment[] newArray(int size) {
                return new IndentedComment[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isReply ? 1 : 0));
            dest.writeParcelable(comment, flags);
            dest.writeInt(indent);
            dest.writeString(authorName);
        }
    }


}
