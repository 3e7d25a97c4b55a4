package it.qualebex.qualebex.dataAdapters;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.FragmentActionClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataHolder.NewContentMediaHolder;
import it.qualebex.qualebex.ui.utils.touchhelper.RecyclerTouchHelper;

import java.net.URLConnection;

/**
 * Horizontal list of the photos and videos picked for a new content, followed by an "add" item
 * that opens the picker. The list itself lives with the upload screen (contentList); a long press
 * switches to editing, where taps remove items, and items can be dragged to reorder them.
 */
public class NewContentMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecyclerTouchHelper.ItemTouchHelperAdapter {
    public static final int TYPE_MEDIA = 0;
    public static final int TYPE_UPLOAD = 1;

    /**
     * Picks new media and follows the editing state.
     */
    public interface NewContentUploadListener {
        void onDialogPicker(boolean isLayoutVideoAllowed);

        void onEditContent(boolean isEditable);
    }

    /**
     * The media list held by the upload screen.
     */
    public interface NewContentMediaDataProvider {
        void move(int position1, int position2);

        NewMedia getImagePath(int position);

        void remove(int position);

        int getSize();
    }

    /**
     * A picked file: its path (a content URI or a file path) and its type, 0 photo, 1 video. The
     * first photo is the cover.
     */
    public static class NewMedia implements Parcelable {
        public final String path;
        public final int type;
        public boolean isCover;

        public static final Creator<NewMedia> CREATOR = new Creator<NewMedia>() {
            @Override
            public NewMedia createFromParcel(Parcel in) {
                return new NewMedia(in);
            }

            @Override
            public NewMedia[] newArray(int size) {
                return new NewMedia[size];
            }
        };

        /**
         * A "file://" URI becomes a plain path, the form the upload takes for files. Videos are told
         * apart by their media-store URI or their file name.
         */
        public NewMedia(String uri) {
            this.path = uri.startsWith("file://") ? Uri.parse(uri).getPath() : uri;
            String mime = URLConnection.guessContentTypeFromName(path);
            this.type = uri.contains("/video/") || (mime != null && mime.startsWith("video")) ? 1 : 0;
        }

        protected NewMedia(Parcel in) {
            path = in.readString();
            type = in.readInt();
            isCover = in.readByte() != 0;
        }

        public void setCover(boolean cover) {
            this.isCover = cover;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            dest.writeString(path);
            dest.writeInt(type);
            dest.writeByte((byte) (isCover ? 1 : 0));
        }
    }

    /**
     * The trailing "add" item.
     */
    public static class MediaUploadHolder extends RecyclerView.ViewHolder {
        public final NewContentMediaAdapter adapter;

        public MediaUploadHolder(ViewGroup parent, NewContentMediaAdapter adapter) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_content_media_upload, parent, false));
            this.adapter = adapter;
            itemView.setOnClickListener(new FragmentActionClickListener(0, this, adapter.uploadListener));
        }
    }

    public final NewContentMediaDataProvider contentList;
    public final NewContentUploadListener uploadListener;
    public final boolean deletable;
    public final boolean allowMultipleChoice;
    public boolean editing;

    public NewContentMediaAdapter(NewContentMediaDataProvider contentList, NewContentUploadListener uploadListener, boolean deletable, boolean allowMultipleChoice) {
        this.contentList = contentList;
        this.uploadListener = uploadListener;
        this.deletable = deletable;
        this.allowMultipleChoice = allowMultipleChoice;
    }

    /**
     * Editing is only entered when items may be removed; leaving it always works.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setEditing(boolean editing) {
        this.editing = editing && deletable;
        uploadListener.onEditContent(this.editing);
        notifyDataSetChanged();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= contentList.getSize() || toPosition >= contentList.getSize())
            return;
        contentList.move(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemViewType(int position) {
        return position == contentList.getSize() ? TYPE_UPLOAD : TYPE_MEDIA;
    }

    @Override
    public int getItemCount() {
        return contentList.getSize() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == TYPE_UPLOAD ? new MediaUploadHolder(parent, this) : new NewContentMediaHolder(parent, this);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NewContentMediaHolder)
            ((NewContentMediaHolder) holder).bind(contentList.getImagePath(position), editing);
    }
}
