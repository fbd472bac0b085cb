/*
 * Drives an image-picking panel that switches its views between an empty placeholder state and a
 * preview state. It forwards gallery and toggle clicks to the host EditingView, and loads chosen
 * bitmaps or files into the preview with Glide. The host supplies the activity, a fallback bitmap
 * and the item callbacks. The bound EditorPanel supplies the panel pair given to host.showError
 * and the layout used to hide the keyboard, so setBoundItem must be called before any load or any
 * click on the primary or empty icons. clearPreview clears the preview image and drops
 * pendingBitmap, while markBusy and markIdle set the loading flag that isLoading reports.
 */
package com.syladex.fc.editing;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.dialogs.GlideHelper;
import app.util.CommonUtils;
import com.syladex.fc.editing.callbacks.EditingView;
import com.syladex.fc.editing.image.ImageSource;

import java.io.File;

public class ImagePickerView {
    private LinearLayout cameraLayout;
    private EditorPanel boundItem;
    /**
     * Set by markBusy on clicks and loads, and cleared only by markIdle.
     */
    private boolean loading = false;
    private ImageView defaultIconView;
    private LinearLayout galleryLayout;
    private EditingView host;
    /**
     * Alias of this, used by the anonymous listeners to pass the picker itself to host callbacks.
     */
    private ImagePickerView self;
    /**
     * True while the placeholder state is showing; kept in step by setPlaceholderShown.
     */
    public boolean placeholderShown;
    private ImageView emptyIconView;
    private LinearLayout placeholderLayout;
    private ImageView primaryButton;
    private LinearLayout previewContainer;
    private ImageView previewView;
    /**
     * Last bitmap given to the preview, returned by getPreviewBitmap(true); null after
     * clearPreview or after a failed or cleared file load.
     */
    public Bitmap pendingBitmap;
    private View.OnClickListener userClickListener;
    private LinearLayout toggleLayout;

    public ImagePickerView(EditingView host,
                           LinearLayout previewContainer,
                           final ImageView previewView,
                           final ImageView defaultIconView,
                           final ImageView primaryButton,
                           final ImageView emptyIconView,
                           final LinearLayout placeholderLayout,
                           LinearLayout galleryLayout,
                           LinearLayout cameraLayout,
                           LinearLayout toggleLayout) {
        this.host = host;
        this.self=this;
        placeholderShown = true;
        this.previewContainer = previewContainer;
        this.previewView = previewView;
        this.defaultIconView = defaultIconView;
        this.emptyIconView = emptyIconView;
        this.primaryButton = primaryButton;
        this.placeholderLayout = placeholderLayout;
        this.galleryLayout = galleryLayout;
        this.cameraLayout = cameraLayout;
        this.toggleLayout = toggleLayout;

        // Starts in the placeholder state; setPlaceholderShown dereferences the empty icon,
        // primary button, placeholder, preview and default icon views directly.
        setPlaceholderShown(true);
        if (primaryButton != null) {
            // Primary button: discards any preview and puts the host's fallback bitmap in the
            // default icon. It then tells the host to show this item and lets the user listener
            // react. Finally it marks busy and reports the panel pair through showError, which
            // needs boundItem to be set.
            primaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImagePickerView.this.showDefaultIcon();
                    emptyIconView.setVisibility(View.GONE);
                    placeholderLayout.setVisibility(View.VISIBLE);
                    previewView.setImageBitmap(null);
                    previewView.setVisibility(View.GONE);
                    clearPreview();
                    ImagePickerView.this.host.showItem(ImagePickerView.this.self);
                    if (ImagePickerView.this.userClickListener != null) {
                        ImagePickerView.this.userClickListener.onClick(view);
                    }
                    markBusy();
                    ImagePickerView.this.host.showError(boundItem.getPanelPair());
                }
            });
        }
        if (emptyIconView != null) {
            View.OnClickListener emptyIconListener;
            // Empty icon: same reset as the primary button, but it also forces the default icon
            // visible, skips the user listener and calls showError before showItem.
            emptyIconListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ImagePickerView.this.showDefaultIcon();
                    emptyIconView.setVisibility(View.GONE);
                    placeholderLayout.setVisibility(View.VISIBLE);
                    previewView.setImageBitmap(null);
                    previewView.setVisibility(View.GONE);

                    clearPreview();
                    defaultIconView.setVisibility(View.VISIBLE);
                    markBusy();
                    ImagePickerView.this.host.showError(boundItem.getPanelPair());
                    ImagePickerView.this.host.showItem(ImagePickerView.this.self);
                }
            };
            emptyIconView.setOnClickListener(emptyIconListener);
        }
        if (galleryLayout != null) {
            galleryLayout.setOnClickListener(new GalleryClickListener(this));
        }

        if (cameraLayout != null) {
            cameraLayout.setOnClickListener(new PanelClickListener(this));
        }
        if (toggleLayout != null) {
            toggleLayout.setOnClickListener(new ToggleClickListener(this));
        }
    }

    /**
     * Fills the default icon with the host's fallback bitmap; used whenever the preview is
     * discarded or made visible.
     */
    private void showDefaultIcon() {
        if (this.defaultIconView != null) {
            this.defaultIconView.setImageBitmap(this.host.getBitmap());
        }
    }

    private void clearThumbnail() {
        if (this.defaultIconView != null) {
            this.defaultIconView.setImageDrawable(null);
        }
    }

    private void openGallery(View view) {
        this.host.pickImage(this.self, ImageSource.GALLERY);
    }

    private void openCamera(View view) {
        this.host.pickImage(this.self, ImageSource.CAMERA);
    }

    /**
     * When the host reports ready, the item is hidden; otherwise only the host's progress
     * indicator is hidden.
     */
    private void toggleSource(View view) {
        if (this.host.isReady()) {
            this.host.hideItem(this.self);
            return;
        }
        this.host.hideProgress();
    }

    public void setBoundItem(EditorPanel item) {
        this.boundItem = item;
    }

    /**
     * Two layouts. Shown leaves the placeholder and default icon visible with the preview and
     * empty icon gone; not shown is the reverse. The primary button stays visible in both.
     */
    protected void setPlaceholderShown(boolean shown) {
        this.placeholderShown = shown;
        if (shown) {
            this.emptyIconView.setVisibility(View.GONE);
            this.primaryButton.setVisibility(View.VISIBLE);
            this.placeholderLayout.setVisibility(View.VISIBLE);
            this.previewView.setVisibility(View.GONE);
            this.defaultIconView.setVisibility(View.VISIBLE);
            return;
        }

        this.emptyIconView.setVisibility(View.VISIBLE);
        this.primaryButton.setVisibility(View.VISIBLE);
        this.placeholderLayout.setVisibility(View.GONE);
        this.previewView.setVisibility(View.VISIBLE);
        this.defaultIconView.setVisibility(View.GONE);
    }

    /**
     * Only an empty load makes the host show the item again; a successful load calls updateItem
     * for GOOGLE and does nothing for other sources. Example: setBitmap(bmp, GALLERY) makes no
     * host call here, while setBitmap(null, CAMERA) calls showItem.
     */
    protected void updateSourceSelection(boolean loaded, ImageSource source) {
        if (loaded) {
            if (source == ImageSource.GOOGLE) {
                this.host.updateItem(this.self);
            }
        } else {
            this.host.showItem(this.self);
        }
    }

    protected void clearPreview() {
        GlideHelper.clearGlideImage(this.host.getActivity(), this.previewView);
        // Dropping the stored bitmap here means getPreviewBitmap(true) returns null until the next
        // successful load.
        this.pendingBitmap=null;
    }

    public void markIdle() {
        this.loading = false;
    }

    /**
     * Returns null whenever the preview container is not visible. With storedOnly it returns the
     * bitmap kept from the last load; otherwise it reads the bitmap from the drawable currently on
     * the preview, cast to BitmapDrawable.
     */
    public Bitmap getPreviewBitmap(boolean storedOnly) {
        if (this.previewView == null || this.previewContainer.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (storedOnly)
        {
            return this.pendingBitmap;
        }
        BitmapDrawable drawable=(BitmapDrawable) this.previewView.getDrawable();
        if (null!=drawable)
        {
            return drawable.getBitmap();
        }
        return null;
    }

    public EditorPanel getBoundItem()
    {
        return this.boundItem;
    }


    public boolean isLoading()
    {
        return loading;
    }

    public  void  markBusy()
    {
        loading = true;
    }

    /**
     * Clears both the preview and the default icon, leaving visibility unchanged.
     */
    public void reset() {
        clearPreview();
        clearThumbnail();
    }

    public void setBitmap(Bitmap bitmap, ImageSource source) {
        // Cleared first so the previous image and stored bitmap cannot outlive the new state.
        clearPreview();
        boolean hasBitmap = bitmap != null;
        // The host is notified before any view changes.
        updateSourceSelection(hasBitmap, source);
        if (bitmap != null) {
            this.previewContainer.setVisibility(View.VISIBLE);
            setPlaceholderShown(false);
            this.pendingBitmap=bitmap;
            markBusy();
            this.placeholderLayout.setVisibility(View.GONE);
            this.previewView.setVisibility(View.VISIBLE);
            clearThumbnail();
            // Loaded with no disk or memory cache, so the preview is drawn from this bitmap
            // itself; center crop runs before the corners are rounded with radius 8.
            com.bumptech.glide.Glide.with(this.host.getActivity())
                    .asBitmap().load(this.pendingBitmap)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .transform(new com.bumptech.glide.load.MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                            new com.bumptech.glide.load.resource.bitmap.RoundedCorners(8)))
                    .into(this.previewView);
        } else {
            // Null bitmap: return to the placeholder and hide the whole preview container.
            setPlaceholderShown(true);
            this.previewContainer.setVisibility(View.GONE);
            this.previewView.setVisibility(View.GONE);
            this.placeholderLayout.setVisibility(View.VISIBLE);
        }
        // Runs in both branches, so boundItem must be set even for a null bitmap.
        this.host.showError(this.boundItem.getPanelPair());
        CommonUtils.instance.hideKeyboard(this.host.getActivity(),this.boundItem.layout);
    }

    /**
     * Showing the preview puts the host's fallback bitmap in the default icon; hiding it clears
     * that icon.
     */
    public void setPreviewVisible(boolean visible) {
        if (this.previewContainer != null) {
            if (visible) {
                showDefaultIcon();
            } else {
                clearThumbnail();
            }
            this.previewContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setImageFile(File file, ImageSource source) {
        // Reported before the null check, so a null file still makes the host show the item.
        updateSourceSelection(file != null, source);
        if (file == null || this.previewView == null) {
            return;
        }
        Uri uri=Uri.fromFile(file);
        // Marked busy when decoding starts, not when it finishes.
        markBusy();
        // decode the file into a bitmap first, then show it in the preview
        com.bumptech.glide.Glide.with(this.host.getActivity())
                    .asBitmap().load(uri)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .centerCrop()
        .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>(320, 240) {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                ImagePickerView.this.pendingBitmap = resource;
                clearThumbnail();
                // Switches to the preview state only once decoding has produced a bitmap.
                setPlaceholderShown(false);

                ImagePickerView.this.host.showError(ImagePickerView.this.boundItem.getPanelPair());
                CommonUtils.instance.hideKeyboard(ImagePickerView.this.host.getActivity(), ImagePickerView.this.boundItem.layout);

                com.bumptech.glide.Glide.with(ImagePickerView.this.host.getActivity())
                    .asBitmap().load(ImagePickerView.this.pendingBitmap)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .transform(new com.bumptech.glide.load.MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                            new com.bumptech.glide.load.resource.bitmap.RoundedCorners(8)))
                .into(ImagePickerView.this.previewView);
            }

            @Override
            public void onLoadFailed(Drawable drawable) {
                // A failed decode reverts to the fallback icon; any exception thrown while
                // resetting is swallowed.
                try {
                    clearPreview();
                    showDefaultIcon();
                    ImagePickerView.this.pendingBitmap = null;
                } catch (Exception ignored) {}
            }
            @Override
            public void onLoadCleared(Drawable drawable) {
                // Glide calls this when the target is cleared, so the stored bitmap is dropped as
                // well.
                try {
                    clearPreview();
                    showDefaultIcon();
                    ImagePickerView.this.pendingBitmap = null;
                } catch (Exception ignored) {}
            }
        });
    }

    /**
     * Invoked only from the primary button click, after the preview is reset and showItem has run.
     */
    public void setUserClickListener(View.OnClickListener listener) {
        this.userClickListener = listener;
    }

    /**
     * Takes a View visibility constant and applies it to the container without touching the
     * default icon, unlike setPreviewVisible.
     */
    public void setPreviewVisibility(int visibility) {
        if (this.previewContainer != null) {
            this.previewContainer.setVisibility(visibility);
        }
    }

    public void onGalleryClicked(View view) {
        openGallery(view);
    }

    public void onCameraClicked(View view) {
        openCamera(view);
    }

    public void onToggleClicked(View view) {
        toggleSource(view);
    }

}
