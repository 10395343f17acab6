/*
 * Shows letters as a row of thumbnail images and reports taps on them by position. The constructor
 * stores the caller's list, addLetters appends to that same list and redraws, and onBindViewHolder
 * fills each thumbnail from it. Each ThumbnailViewHolder makes its image call the adapter's
 * current OnLetterClickListener, which getListener reads at tap time. Because of that, the
 * listener can be set before or after rows exist.
 */
package app.feed.list;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.welbemex.vineentsocial.R;

import java.util.ArrayList;

import app.model.Letter;
import app.ui.AppUtils2;

public class LetterAdapter extends RecyclerView.Adapter<LetterAdapter.ThumbnailViewHolder> {
    public OnLetterClickListener listener;
    public Context context;

    public ArrayList<Letter> letters;

    public LetterAdapter(Context context, ArrayList<Letter> letters) {
        this.context = context;
        this.letters = letters;
    }

    public ArrayList<Letter> getLetters() {
        return letters;
    }

    //Inflates the layout for a single row and wraps it in a ThumbnailViewHolder
    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.letter_list_item, parent, false);
        return new ThumbnailViewHolder(itemView);
    }

    // The first row always shows the placeholder image; read letters get the framed background
    @Override
    public void onBindViewHolder(ThumbnailViewHolder holder, int groupPosition) {
        // Position 0 still reads a Letter, so the list needs an entry there even though its image
        // is replaced with the placeholder.
        Letter letter = letters.get(groupPosition);
        if (groupPosition == 0) {
            holder.thumbnailView.setImageResource(R.drawable.no_letter_img);
        } else {
            AppUtils2.loadImageWithDefaults(context, letter.getImageUrl(), holder.thumbnailView);
        }
        if (letter.isRead()){
            holder.thumbnailView.setBackgroundResource(R.drawable.letter_pic_bg);
        } else {
            // Unread letters get a flat colour instead of the drawable. Setting one of the two on
            // every bind stops a recycled view from keeping the other look.
            holder.thumbnailView.setBackgroundColor(Color.parseColor("#f8f8f8"));
        }
    }

    @Override
    public int getItemCount() {
        // letters must be non-null whenever the RecyclerView asks for the count.
        return letters.size();
    }

    /**
     * Appends to the list given to the constructor, so the caller's list grows too.
     * notifyDataSetChanged then rebinds every row.
     */
    public void addLetters(ArrayList letters) {
        this.letters.addAll(letters);
        notifyDataSetChanged();
    }

    public class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnailView;
        public ThumbnailViewHolder(View itemView) {
            super(itemView);
            thumbnailView = (ImageView) itemView.findViewById(R.id.thumbnail_iv);
            thumbnailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION is returned while the row is being removed or is not yet laid
                    // out, and such taps are dropped. Otherwise the position indexes getLetters().
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        if (getListener(LetterAdapter.this) != null) {
                            getListener(LetterAdapter.this).onLetterClick(view, position);
                        }
                    }
                }
            });
        }

    }

    public static OnLetterClickListener getListener(LetterAdapter letterAdapter) {
        return letterAdapter.listener;
    }

    //Interface for click listener
    public interface OnLetterClickListener {
        void onLetterClick(View view, int position);
    }

    public void setOnLetterClickListener(OnLetterClickListener listener) {
        this.listener = listener;
    }


}
