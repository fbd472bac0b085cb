/*
 * Shows images supplied as raw byte arrays in a RecyclerView, loading each through Glide into a
 * center-cropped thumbnail with rounded corners. Clicks go from the GalleryClickListener set on
 * each bind to onItemClick and then to dispatchClick, which reports the position to the optional
 * ItemSelectListener. When a holder is recycled, its click listener is removed and GlideHelper
 * clears its image.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import app.dialogs.GlideHelper;
import app.flash.interlan.R;

import java.util.ArrayList;
import java.util.List;

public class ImageGalleryAdapter extends RecyclerView.Adapter<ImageGalleryAdapter.ImageViewHolder> {
    public interface ItemSelectListener {
        void onItemSelected(Integer itemIndex);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.imageview_image);
        }
    }

    private Context context;
    /**
     * The constructor adds the caller's elements to this list, so later adds or removes on the
     * caller's list do not change the item count.
     */
    private List<byte[]> images = new ArrayList<>();
    private ItemSelectListener listener = null;

    public ImageGalleryAdapter(Context context, List<byte[]> images, ItemSelectListener listener) {
        this.context = context;
        this.listener = listener;
        this.images.addAll(images);
    }

    /**
     * Does nothing when the adapter was built without a listener; only the position is reported,
     * and the view is not passed on.
     */
    private void dispatchClick(int position, View view) {
        if (this.listener != null) {
            this.listener.onItemSelected(position);
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_gallery_item, parent, false);
        ImageViewHolder vh = new ImageViewHolder(v);
        return vh;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // Each bind decodes the bytes again with Glide's disk cache and memory cache both off, so
        // no bitmap is kept between binds; the crop is applied first and then corners rounded by 8
        // pixels.
        Glide.with(context).asBitmap().load(images.get(position)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop().transform(new MultiTransformation<>(new RoundedCorners(8))).into(holder.imageView);
        // A fresh listener is attached on every bind and carries the position of that bind.
        holder.itemView.setOnClickListener(new GalleryClickListener(this, position));
    }

    @Override
    public void onViewRecycled(ImageViewHolder holder) {
        if (holder.itemView != null) {
            holder.itemView.setOnClickListener(null);
        }
        GlideHelper.clearGlideImage(context, holder.imageView);
    }

    public void onItemClick(int position, View view) {
        this.dispatchClick(position, view);
    }
}
