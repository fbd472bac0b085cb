/*
 * A checkable compound view that shows a word, an image or both inside an inflated container,
 * painting background and text color from theme attributes for its press state. Clicks on the
 * container reach onClick through ToggleClickListener; when clicks are enabled they flip the
 * checked flag and notify the listener. Setting text, image or visualization type updates child
 * visibility and sets needsLayout. onLayout then runs layoutViews, which fills the Bounds and
 * Padding fields for container, image and text before positioning the children, mirroring x when
 * gravity is END. init must run before the setters, since they use the inflated children.
 */
package com.syladex.fc.game.learn.controls.togglebutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import app.resources.StyleableIds;
import app.dialogs.GlideHelper;
import app.util.CommonUtils;
import app.flash.interlan.R;
import com.syladex.fc.game.learn.field.layout.Bounds;
import com.syladex.fc.game.learn.field.layout.Padding;
import com.syladex.fc.game.learn.field.layout.VisualizationType;

public class CustomToggleButton extends LinearLayout implements Checkable {
    // OnCheckedChangeListener =========================================
    public interface OnCheckedChangeListener {
        void onCheckedChanged(CustomToggleButton mView, boolean isChecked);
    };

    // background drawables and text colors per state
    public enum ButtonState {
        /**
         * Each state pairs a theme attribute for the container background with one for the text
         * color, and both are resolved against the current theme on every use.
         */
        NORMAL(
                R.attr.pairItBackgroundDrawable,
                R.attr.colorForText),
        ANY_PRESSED(
                R.attr.pairItPressedBackgroundDrawable,
                R.attr.colorForGameButtonAnyPressedText),
        RIGHT_PRESSED(
                R.attr.pairItPressedRightBackgroundDrawable,
                R.attr.colorForGameButtonRightPressedText),
        WRONG_PRESSED(
                R.attr.pairItPressedWrongBackgroundDrawable,
                R.attr.colorForGameButtonWrongPressedText);

        public int background;
        public int textColor;

        ButtonState(int background, int textColor) {
            this.background = background;
            this.textColor = textColor;
        };

        Drawable getBackgroundDrawable(Context context) {
            Drawable drawable = CommonUtils.INSTANCE.getThemeDrawable(context, background);

            return drawable;
        }

        int getTextColor(Context context) {
            int color = CommonUtils.INSTANCE.getThemeAttrData(context, textColor);
            return color;
        }

        /**
         * Every state except NORMAL counts as highlighted, which makes setButtonState recolor the
         * spans in the text.
         */
        boolean isHighlighted() {
            boolean highlighted = !this.equals(NORMAL);
            return highlighted;
        }
    };

    protected boolean checked = false;
    protected CharSequence text = CommonUtils.INSTANCE.getEmptyString();
    protected OnCheckedChangeListener checkedChangeListener;

    protected CustomToggleButton selfView;
    protected RelativeLayout container;
    protected ImageView imageView;
    protected TextView textView;
    protected Bitmap image;
    protected VisualizationType fieldVisualizationType = VisualizationType.TEXT_IMAGE;
    /**
     * Set whenever content or visibility changes, so the next onLayout recomputes child positions
     * even if the view's own bounds did not change.
     */
    protected boolean needsLayout = true;
    /**
     * Read from the first attribute of the styleable set; END mirrors the x positions of the image
     * and text inside the container.
     */
    protected int gravity = Gravity.START;

    private boolean toggleEnabled = true;
    private ButtonState buttonState = ButtonState.NORMAL;

    /**
     * Working rectangles reused across layout passes; the container bounds are filled first and
     * the image and text rectangles are derived from them.
     */
    Bounds containerBounds = new Bounds();
    Padding containerPadding = new Padding();

    Bounds imageBounds = new Bounds();
    Padding imagePadding = new Padding();

    Bounds imageLayout = new Bounds();

    Padding textPadding = new Padding();
    Bounds textLayout = new Bounds();

    public CustomToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public CustomToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Rewrites the color of each ForegroundColorSpan in the button's text to the current state's
     * text color, keeping each span's range; text without such spans gets its color from the
     * TextView instead.
     */
    private CharSequence colorizeText(CharSequence plainText) {
        SpannableString spanText = new SpannableString(text);

        CharacterStyle[] spans = spanText.getSpans(0, spanText.length(), CharacterStyle.class);
        int textColor = buttonState.getTextColor(getContext());

        for (CharacterStyle span : spans) {
            if (span instanceof ForegroundColorSpan) {
                int spanStart = spanText.getSpanStart(span);
                int spanEnd = spanText.getSpanEnd(span);
                spanText.removeSpan(span);
                spanText.setSpan(new ForegroundColorSpan(textColor), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spanText;
    }

    /**
     * Does nothing while clicks are disabled; otherwise it flips the checked flag, which also
     * repaints through setChecked, and only then tells the listener the new value.
     */
    private void onToggleClick(View v) {
        if (toggleEnabled) {
            toggle();
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(selfView, (boolean) isChecked());
            }
        }

    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableIds.attrIdSet2);
            // Keeps the START default when the attribute is absent; the array is recycled
            // afterwards, as TypedArray requires.
            if (attributes.hasValue(0)) {
                gravity = attributes.getInt(0, Gravity.START);
            }
            attributes.recycle();
        }
    }

    /**
     * Works from the container's current size, which is zero before its first layout, with a 5 dp
     * padding on every side.
     */
    protected void layoutViews() {
        final int containerHeight = container.getHeight();
        final int containerWidth = container.getWidth();

        final CommonUtils utils = CommonUtils.INSTANCE;
        final int leftPad = utils.dpToPx(5);
        final int topPad = utils.dpToPx(5);
        final int rightPad = utils.dpToPx(5);
        final int bottomPad = utils.dpToPx(5);
        containerPadding.set(leftPad, topPad, rightPad, bottomPad);

        containerBounds.setTopLeft(0, 0);
        containerBounds.setBottomRight(containerWidth, containerHeight);

        layoutImageAndText();

        // The image view is positioned only when a bitmap is set, while the text view is always
        // sized, even when hidden.
        if (image != null) {
            layoutImageView(); // позиция, размеры
        }
        layoutTextView(); // позиция, размеры
    }

    protected void layoutImageAndText() {

        // All image and text rectangles are reset first, so an image area from an earlier pass
        // cannot shift the text.
        imageBounds.clear();
        imageLayout.clear();

        imagePadding.clear();

        textPadding.clear();

        // In TEXT_IMAGE with a bitmap, the image region starts as the whole container and gets a
        // right offset of its width divided by 2.3 (230 px gives 100), and the text takes the top
        // padding. IMAGE with a bitmap gives the image the whole container. Every other case lays
        // out text alone.
        if (fieldVisualizationType.equals(VisualizationType.TEXT_IMAGE)) {
            if (image != null) {
                // reset image view size
                imageBounds.copyFrom(containerBounds);
                imageBounds.setRightOffset((int) ((float) imageBounds.getWidth() / 2.3f));
                imagePadding.copyFrom(containerPadding);

                textPadding.setTop(containerPadding.getTop());

                layoutImage();
                layoutText();

            } else {
                layoutText();
            }
        } else if (fieldVisualizationType.equals(VisualizationType.IMAGE)) {
            if (image != null) {
                // reset image view size
                imageBounds.copyFrom(containerBounds);
                imagePadding.copyFrom(containerPadding);

                layoutImage();

            } else {
                layoutText();
            }
        } else {
            layoutText();
        }

    }

    /**
     * Fits the bitmap into the padded image region after extra insets: the top by a fifteenth of
     * the container width, right and bottom by a fifth (TEXT_IMAGE) or an eighth (IMAGE) of the
     * region height. The scale factor is the larger of the width and height ratios, so the aspect
     * ratio is kept and one side fills the region. Example: a 400x200 bitmap in a 200x150 region
     * gives ratios 2 and 1.33, so delta is 2 and the layout is 200x100.
     */
    protected void layoutImage() {
        Bounds fullImageBounds = imageBounds.withPadding(imagePadding);

        Padding addPadding = new Padding();

        // margins
        int visualizationImageSizeDenominator = fieldVisualizationType.equals(VisualizationType.TEXT_IMAGE) ? 5 : 8;
        int topPad = containerBounds.getWidth() / 15;
        int rightPad = fullImageBounds.getHeight() / visualizationImageSizeDenominator;
        int bottomPad = fullImageBounds.getHeight() / visualizationImageSizeDenominator;
        addPadding.setRight(rightPad);
        addPadding.setBottom(bottomPad);
        addPadding.setTop(topPad);

        // imageLayout takes the region before the inset is applied, and only its size is then
        // replaced by the scaled bitmap size.
        imageLayout.copyFrom(fullImageBounds);
        fullImageBounds.inset(addPadding);

        float deltaX = (float) image.getWidth() / fullImageBounds.getWidth();
        float deltaY = (float) image.getHeight() / fullImageBounds.getHeight();

        float delta = deltaX > 1 || deltaY > 1 ? Math.max(deltaX, deltaY) : Math.max(deltaX, deltaY);

        imageLayout.setRightOffset((int) ((float) image.getWidth() / delta));
        imageLayout.setBottomOffset((int) ((float) image.getHeight() / delta));

    }

    /**
     * Text starts at the right edge of the image region, widened by textPadding when an image
     * region exists, and spans the full container height. Its width is the container width minus
     * the image region width, and 5 dp less again when an image sits beside it.
     */
    protected void layoutText() {

        Bounds fullImageBounds = imageBounds.getBottomRight().x > 0 ? imageBounds.withPadding(textPadding) : imageBounds;

        textLayout.setTopLeft(fullImageBounds.getBottomRight().x, containerBounds.getTopLeft().y);
        textLayout.setRightOffset(containerBounds.getWidth() - fullImageBounds.getWidth());
        textLayout.setBottomOffset(containerBounds.getHeight());

        if (imageBounds.getBottomRight().x > 0) {
            textLayout.setRightOffset(textLayout.getWidth() - CommonUtils.INSTANCE.dpToPx(5));
        }
    }

    /**
     * Unhooks the container's click listener and clears any image Glide loaded into the image
     * view; subclasses extend it.
     */
    public void release() {
        if (container != null) {
            container.setOnClickListener(null);
        }

        if (imageView != null) {
            GlideHelper.clearGlideImage(getContext(), imageView);
        }

    }

    /**
     * Requires init to have run; text, text color and background are changed together so they
     * always match one state.
     */
    public void setButtonState(ButtonState state) {
        buttonState = state;

        // update textView
        textView.setText(buttonState.isHighlighted() ? colorizeText(text) : text);
        textView.setTextColor(buttonState.getTextColor(getContext()));

        // update container
        container.setBackground(buttonState.getBackgroundDrawable(getContext()));
    }

    public void disableClick() {
        toggleEnabled = false;
    }

    public void enableClick() {
        toggleEnabled = true;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    public void init(final Context context, AttributeSet attrs) {
        if (attrs != null) {
            readAttributes(context, attrs);
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.toggle_custom_button_layout, this);

        selfView = this;
        container = (RelativeLayout) findViewById(R.id.relativelayout_main);
        imageView = (ImageView) findViewById(R.id.imageview_image);
        textView = (TextView) findViewById(R.id.textview_word);

        imageView.setVisibility(View.GONE);
        container.setBackground(buttonState.getBackgroundDrawable(context));
        textView.setTextColor(buttonState.getTextColor(context));

        // The listener forwards to onClick, so the button toggles only on taps on the container.
        container.setOnClickListener(new ToggleClickListener(this));

        updateVisibility();
    }

    // Called by the container's click listener
    public void onClick(View v) {
        onToggleClick(v);
    }

    /**
     * Reapplies visibility and lays out at once instead of waiting for the next onLayout.
     */
    public void refresh() {
        updateVisibility();
        layoutViews();
    }

    protected void layoutImageView() {
        // Skipped for a hidden image, so an image view left GONE keeps its old layout params.
        if (imageView.getVisibility() == VISIBLE) {
            RelativeLayout.LayoutParams imageLP = new RelativeLayout.LayoutParams(imageLayout.getWidth(), imageLayout.getHeight());
            imageView.setLayoutParams(imageLP);

            Bounds positionedImageBounds = imageBounds.centerWithin(imageLayout);

            int posX = positionedImageBounds.getTopLeft().x;
            // With END gravity, x is mirrored: a left of 10 and a width of 100 in a 300 px
            // container become 300 - 10 - 100 = 190.
            if (gravity == Gravity.END) {
                posX = containerBounds.getWidth() - positionedImageBounds.getTopLeft().x - positionedImageBounds.getWidth();
            }

            imageView.setX(posX);
            imageView.setY(positionedImageBounds.getTopLeft().y);
        }
    }

    protected void layoutTextView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(textLayout.getWidth(), textLayout.getHeight());

        textView.setLayoutParams(layoutParams);

        int posX = textLayout.getTopLeft().x;
        if (gravity == Gravity.END) {
            posX = containerBounds.getWidth() - textLayout.getTopLeft().x - textLayout.getWidth();
        }

        textView.setX(posX);
        textView.setY(textLayout.getTopLeft().y);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Recomputes on size changes or pending content changes, then clears the flag so later
        // plain re-layouts do no extra work.
        if (needsLayout || changed) {
            this.layoutViews();
            needsLayout = false;
        }
    }

    protected void updateVisibility() {
        // These defaults, with the image shown when a bitmap exists and the text always shown,
        // stay in force for TEXT_IMAGE; TEXT hides the image, and IMAGE hides the text only when a
        // bitmap exists.
        imageView.setVisibility(image != null ? VISIBLE : GONE);
        textView.setVisibility(VISIBLE);

        if (fieldVisualizationType.equals(VisualizationType.TEXT)) {
            imageView.setVisibility(GONE);
            textView.setVisibility(VISIBLE);
        } else if (fieldVisualizationType.equals(VisualizationType.IMAGE)) {
            if (image != null) {
                imageView.setVisibility(VISIBLE);
                textView.setVisibility(GONE);
            } else {
                imageView.setVisibility(GONE);
                textView.setVisibility(VISIBLE);
            }
        }
        needsLayout = true;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the flag here does not notify the listener; only clicks do.
        this.checked = checked;

        // Checked always shows ANY_PRESSED; RIGHT_PRESSED and WRONG_PRESSED appear only through
        // setButtonState.
        ButtonState state = checked ? ButtonState.ANY_PRESSED : ButtonState.NORMAL;
        setButtonState(state);
    }

    public void setFieldVisualizationType(VisualizationType visualizationType) {
        this.fieldVisualizationType = visualizationType;
        this.updateVisibility();
    }

    /**
     * A non-null bitmap is loaded through Glide with caching off and 8 px rounded corners, and the
     * view refreshes when the drawable arrives, so the image view shows nothing until then. A null
     * bitmap clears the drawable and refreshes immediately.
     */
    public void setImage(Bitmap image) {
        this.image = image;

        if (this.image != null) {
            Glide.with(this.getContext())
                    .load(this.image)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .transform(new MultiTransformation<>(new RoundedCorners(8)))
                    .into(new CustomTarget<Drawable>() {

                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                            imageView.setImageDrawable(resource);
                            refresh();
                            // Set after refresh so the next onLayout runs layoutViews again with
                            // the final sizes.
                            needsLayout = true;
                            CustomToggleButton.this.postInvalidate();

                        }

                        @Override
                        public void onLoadCleared(Drawable errorDrawable) {
                        }

                    });
        } else {
            imageView.setImageDrawable(null);
            refresh();
            needsLayout = true;
            CustomToggleButton.this.postInvalidate();
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedListener) {
        this.checkedChangeListener = checkedListener;
    }

    /**
     * Stores the raw text that setButtonState later recolors, and needsLayout makes the next
     * layout pass reposition it.
     */
    public void setText(CharSequence toggleText) {
        this.text = toggleText;
        textView.setText(text);
        this.updateVisibility();
        needsLayout = true;
    }

    @Override
    public void toggle() {
        this.setChecked(!checked);
    }
}
