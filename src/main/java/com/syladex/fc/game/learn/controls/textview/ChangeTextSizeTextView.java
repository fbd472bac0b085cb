/*
 * Compound card view that inflates a layout holding word, transcription and sample texts, an
 * image, and say and forget buttons, then places them by hand. Setters store text and per-part
 * visibility flags, call updateVisibility and set needsLayout. onLayout then runs measureLayout,
 * which derives paddings, an image band and text positions from mainLayout's size and applies them
 * with setX and setY. Which parts show depends on visualizationType, compactMode, the flags and
 * whether a bitmap is set. Three TextSizeHelpers scale the texts, and the buttons forward clicks
 * to registered callbacks.
 */
package com.syladex.fc.game.learn.controls.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.syladex.fc.game.learn.animation.CardBinder;
import com.syladex.fc.game.learn.field.layout.VisualizationType;
import com.syladex.fc.game.learn.callback.Callback;
import com.syladex.fc.game.learn.callback.CompletionCallback;
import com.syladex.fc.game.learn.view.TextSizeHelper;

import app.resources.StyleableIds;
import app.dialogs.GlideHelper;
import app.util.CommonUtils;
import app.flash.interlan.R;

import java.util.EnumMap;
import java.util.Map;

public class ChangeTextSizeTextView extends LinearLayout {

    /**
     * Keys for viewsByPart, so layout code can look up a part's view and ask whether it is shown.
     */
    private enum FieldPart { WORD, TRANSCRIPTION, SAMPLE, IMAGE }

    protected ImageView imageView;
    protected TextView wordView;

    protected TextView transcView;

    protected TextView sampleView;

    private TextSizeHelper wordSizeHelper;

    private TextSizeHelper transcSizeHelper;

    private TextSizeHelper sampleSizeHelper;

    private ImageView sayButton;

    private ImageView forgetButton;

    /**
     * Overwritten from the first styled attribute when present; its only use is the comparison
     * with 80 in updateSayButton.
     */
    private int textSizeAttr = 48;

    protected RelativeLayout mainLayout;

    protected Bitmap image;

    /**
     * Set by every content or visibility change; onLayout runs measureLayout when this or the
     * changed flag is true, then clears it.
     */
    protected boolean needsLayout = true;

    protected VisualizationType visualizationType = VisualizationType.TEXT_IMAGE;

    protected boolean compactMode = false;

    private boolean wordVisible = true;
    private boolean transcVisible = true;
    private boolean sampleVisible = true;
    private boolean genderVisible = true;

    /**
     * Backs the getTag and setTag overrides instead of View's own tag storage, and is handed to
     * the say listener on click.
     */
    private Object tagValue = null;

    private Map<FieldPart, View> viewsByPart = new EnumMap<>(FieldPart.class);

    private Map<FieldPart, TextSizeHelper> helpersByPart = new EnumMap<>(FieldPart.class);

    private Boolean  sayVisible   = false;
    private Boolean  forgetVisible   = false;

    private CompletionCallback sayListener = null;
    private Callback forgetListener = null;

    // do a layout
    private int paddingTop = 0;
    /**
     * Scratch results of the last measureLayout pass, in pixels within mainLayout; each pass
     * resets them before computing new ones.
     */
    private int paddingBottom = 0;
    private int leftPadding = 0;
    private int rightPadding = 0;
    private int innerHeight = 0;
    private int innerWidth = 0;
    private int imageDrawHeight = 0;
    private int imageDrawWidth = 0;
    private int imageX = 0;
    private int imageY = 0;
    private int contentTop = 0;

    private int sampleY = 0;
    private int wordY = 0;

    private int viewHeight = 0;
    private int viewWidth = 0;

    /**
     * Holds the last value passed to setModifierSize.
     */
    private int modifierSize = 2;

    public ChangeTextSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context, attrs);
    }

    // region Controls Layout
    private void measureLayout() {

        // Reads mainLayout's current size, so the numbers are only meaningful after mainLayout has
        // been laid out; onLayout calls this after super.onLayout.
        viewHeight = mainLayout.getHeight();
        viewWidth = mainLayout.getWidth();

        // Vertical padding is a fiftieth of the height with a 3dp floor, and horizontal padding
        // starts at zero. For a 500 pixel high view that gives 10 pixels top and bottom, when 3dp
        // is not larger.
        paddingTop = getVerticalPadding();
        paddingBottom = paddingTop;
        leftPadding = 0;
        rightPadding = leftPadding;
        innerHeight = viewHeight - paddingTop - paddingBottom;
        innerWidth = viewWidth - leftPadding - rightPadding;
        imageDrawHeight = 0;
        imageDrawWidth = 0;
        contentTop = 0;
        sampleY = 0;
        wordY = 0;

        // In IMAGE mode with a bitmap, updateVisibility has hidden all texts, so only the image is
        // sized and placed, using horizontal padding as well.
        if ((visualizationType.equals(VisualizationType.IMAGE)) && (image != null)) {
            leftPadding = getHorizontalPadding();
            rightPadding = leftPadding;
            layoutImage();
            layoutImageView();
            return;
        }

        // For the other modes, a view that has no size yet aborts here and leaves the reset values
        // in place.
        if ((viewHeight <= 0) || (viewWidth <= 0)) {
            return;
        }

        paddingTop = getVerticalPadding();
        paddingBottom = paddingTop;
        leftPadding =  0;
        rightPadding = leftPadding;
        innerHeight = viewHeight - paddingTop - paddingBottom;
        innerWidth = viewWidth - leftPadding - rightPadding;
        imageDrawHeight = 0;
        imageDrawWidth = 0;
        contentTop = 0;
        sampleY = 0;
        wordY = 0;

        // The order is required: layoutImage sets contentTop, layoutTexts measures the text area
        // below it, positionViews uses wordY and sampleY, and layoutImageView applies the image
        // size.
        layoutImage();
        layoutTexts();
        positionViews();
        layoutImageView();
    }

    private void layoutImage() {

        // Without a bitmap contentTop stays 0, so the texts get the whole height.
        if (image == null) {
            return;
        }

        // The image may take half the inner width when that width exceeds twice the combined side
        // padding, otherwise all of it. In text modes the padding is 0, so any positive width
        // gives half: 600 becomes 300.
        int maxImageWidth = (innerWidth > (2 * (leftPadding + rightPadding))) ? (int)(innerWidth * 0.5f) : innerWidth;

        if (visualizationType.equals(VisualizationType.IMAGE)) {
            // The image gets 90% of the inner height minus twice the total vertical padding, and
            // its width follows from its aspect ratio. For a 600x480 inner area with padding 10,
            // that is 432 - 40 = 392. An 800x400 bitmap would then be 784 wide, so it is clamped
            // to 300 wide and 150 high.
            contentTop = (int) (innerHeight * 0.9f) - 2 * (paddingTop + paddingBottom);

            float imageRatio = (float) image.getWidth() / (float) image.getHeight();
            imageDrawHeight = contentTop;
            imageDrawWidth = (int) (imageDrawHeight * imageRatio);

            if (imageDrawWidth > maxImageWidth) {
                imageDrawWidth = maxImageWidth;
                imageDrawHeight = (int)(imageDrawWidth / imageRatio);
            }

            // The image is centered in the inner area and then shifted by the padding: (600 - 300)
            // / 2 + side padding, and (480 - 150) / 2 + 10 = 175.
            imageX = (innerWidth - imageDrawWidth) / 2;
            imageY = (innerHeight - imageDrawHeight) / 2;
            imageX += rightPadding;
            imageY += paddingTop;
        }
        else if (isPartShown(FieldPart.IMAGE)) {
            // When the image is shown in a text mode, it takes a top band of height contentTop.
            // That band is half the inner height, or 40% in compact mode and 45% otherwise when a
            // sample also needs room below.
            if (compactMode) {
                contentTop = (int)(innerHeight * 0.5f);
                if (isPartShown(FieldPart.SAMPLE)) {
                    contentTop = (int) (innerHeight * 0.4f);
                }
            }
            else  {
                contentTop = (int) (innerHeight * 0.5f);
                if (isPartShown(FieldPart.SAMPLE)) {
                    contentTop = (int) (innerHeight * 0.45f);
                }
            }

            float imageRatio = (float) image.getWidth() / (float) image.getHeight();
            imageDrawHeight = contentTop;
            imageDrawWidth = (int)(imageDrawHeight * imageRatio);

            if (imageDrawWidth > maxImageWidth) {
                imageDrawWidth = maxImageWidth;
                imageDrawHeight = (int)(imageDrawWidth / imageRatio);
            }

            imageX = (innerWidth - imageDrawWidth) / 2;

            // diffY is half the band height the image leaves unused. The image is pushed down by
            // diffY plus 2 paddings in compact mode or 3 otherwise, or by just those paddings when
            // diffY is smaller.
            int diffY = (contentTop - imageDrawHeight) / 2;
            if (diffY > (compactMode ? 2 : 3) * paddingTop) {
                imageY = diffY + (compactMode ? 2 : 3) * paddingTop;
            }
            else {
                imageY = (compactMode ? 2 : 3) * paddingTop;
            }

            imageX += rightPadding;
            imageY += paddingTop;
            // The clamp keeps the image's bottom at or above contentTop. With innerHeight 480 and
            // no sample the band is 240; a 240 high image gets 30 + 10 = 40, which is clamped to
            // 0, so it sits at the top.
            imageY = Math.min(imageY, contentTop - imageDrawHeight);
        }

    }

    private void layoutTexts() {
        // Word and transcription are stacked as one block; hidden or empty parts count as 0.
        int textsNeededHeight = getPartHeight(FieldPart.WORD)+getPartHeight(FieldPart.TRANSCRIPTION);

        // innerHeight is reused from here on as the height below the image band, minus 10dp.
        innerHeight = viewHeight - contentTop - CommonUtils.instance.dpToPx(10);

        // By default the sample sits on the bottom padding.
        sampleY = viewHeight - paddingBottom - getPartHeight(FieldPart.SAMPLE);
        wordY = 0;

        // If a third of the remaining area is taller than the sample, the sample is centered in
        // that bottom third. For viewHeight 500, padding 10, innerHeight 450 and a 50 high sample:
        // mod is 100, so sampleY is 500 - 10 - 150 + 50 = 390.
        if (isPartShown(FieldPart.SAMPLE) && innerHeight / 3 > getPartHeight(FieldPart.SAMPLE)) {
            sampleY = viewHeight - paddingBottom - innerHeight / 3;
            int mod = innerHeight / 3 - getPartHeight(FieldPart.SAMPLE);
            sampleY += mod / 2;
        }

        if (isPartShown(FieldPart.SAMPLE)) {
           // The word block is centered between contentTop and the sample top, plus 5dp. When the
           // image is not shown, contentTop is 0 here, so both branches below measure from the
           // top.
           int textsAreaHeight = sampleY - contentTop + CommonUtils.instance.dpToPx(5);

            if (textsNeededHeight < textsAreaHeight) {
                if(isPartShown(FieldPart.IMAGE)){
                    wordY =  contentTop + ((textsAreaHeight / 2) - (textsNeededHeight / 2));
                }else {
                    wordY = (textsAreaHeight / 2) - (textsNeededHeight / 2);
                }
            } else {
                // If the block does not fit, it starts right at contentTop and may reach into the
                // sample.
                wordY = contentTop;
            }
        } else {

            // Without a sample, the block is centered in the whole area below the image band and
            // moved down 5dp.
            if (textsNeededHeight < innerHeight) {
                wordY = contentTop + ((innerHeight / 2) - (textsNeededHeight / 2)) + CommonUtils.instance.dpToPx(5);
            } else {
                wordY = contentTop + CommonUtils.instance.dpToPx(5);
            }
        }
    }

    private int getPartHeight(FieldPart field) {

        // Uses the view's current measured height, so the values come from the layout pass that
        // just ran. Parts that are not shown take no space.
        if (isPartShown(field)) {
            View fieldView = viewsByPart.get(field);
            return fieldView.getHeight();
        }
        else {
            return 0;
        }
    }

    private int getHorizontalPadding() {
        // A fiftieth of the width with a 3dp floor; a 600 pixel wide view gives 12 when 3dp is not
        // larger.
        int result = (int)(viewWidth / 50f);

        if (result < CommonUtils.instance.dpToPx(3)) {
            result = CommonUtils.instance.dpToPx(3);
        }

        return result;
    }

    private int getVerticalPadding() {

        // Same rule as the horizontal padding, applied to the height.
        int result = (int)(viewHeight / 50f);

        if (result < CommonUtils.instance.dpToPx(3)) {
            result = CommonUtils.instance.dpToPx(3);
        }

        return result;
    }

    private boolean isPartShown(FieldPart field) {
        // A part counts as shown only if it is mapped and VISIBLE. A text part also needs
        // non-empty text, while the image view counts as shown whenever it is visible.
        View fieldView = viewsByPart.get(field);

        if ((fieldView == null) || (fieldView.getVisibility() != VISIBLE)) {
            return false;
        }

        // A transcription view can stay VISIBLE with empty text, and this check keeps it out of
        // the layout.
        if (fieldView instanceof TextView) {
            TextView textView = (TextView)fieldView;
            if (CommonUtils.instance.isNullOrEmpty(textView.getText())) {
                return false;
            }
        }

        return true;
    }

    private void notifySayListener(View view) {
        // The say callback receives the value stored by setTag, not the clicked view.
        if (sayListener!= null) {
            sayListener.onComplete(tagValue);
        }
    }

    private void notifyForgetListener(View view) {
        if (forgetListener != null){
            forgetListener.onComplete();
        }
    }

    private void layoutImageView() {

        // The image view is only resized when the view is shown and a bitmap is set, so a hidden
        // image keeps its old params.
        if (!(isPartShown(FieldPart.IMAGE) && (image != null))) {
            return;
        }

        // setLayoutParams requests another layout pass, and onLayout skips measuring in that pass
        // because needsLayout has already been cleared.
        RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(imageDrawWidth, imageDrawHeight);
        imageView.setLayoutParams(imageViewLayoutParams);

        imageView.setX(imageX);
        imageView.setY(imageY);
    }

    private void positionViews() {
        // Each shown text view is centered horizontally in innerWidth using its current width, and
        // the transcription is placed directly below the word.
        if (isPartShown(FieldPart.SAMPLE)) {
            View view = viewsByPart.get(FieldPart.SAMPLE);

            int width = view.getWidth();
            view.setY(sampleY);
            view.setX((innerWidth / 2) - (width / 2));
        }
        if (isPartShown(FieldPart.WORD)) {
            View view = viewsByPart.get(FieldPart.WORD);

            int width = view.getWidth();
            view.setY(wordY);
            view.setX((innerWidth / 2) - (width / 2));
        }
        if (isPartShown(FieldPart.TRANSCRIPTION)) {
            View view = viewsByPart.get(FieldPart.TRANSCRIPTION);

            int width = view.getWidth();
            view.setY(wordY + getPartHeight(FieldPart.WORD));
            view.setX((innerWidth / 2) - (width / 2));
        }
    }

    // endregion

    //region Atributes methods

    private void readAttributes(Context context, AttributeSet attrs) {

        // Only the first attribute of the shared id set is read, as an integer. The array is
        // recycled whether or not it had a value.
        if (attrs != null) {
            int[] attrsArray = StyleableIds.attrIdSet28;

            TypedArray arr = context.obtainStyledAttributes(attrs, attrsArray);
            if (arr.hasValue(0)) {
                textSizeAttr = arr.getInt(0, textSizeAttr);
            }

            arr.recycle();
        }

    }

    //endregion

    //region Public methods

    public void setModifierSize(int size){
        // The same size goes to all three helpers, and the next onLayout re-measures because text
        // heights may change.
        this.modifierSize = size;
        wordSizeHelper.adjustTextSize(size);
        transcSizeHelper.adjustTextSize(size);
        sampleSizeHelper.adjustTextSize(size);
        needsLayout = true;
    }

    public void clearImage(){
        // Only the image view's Glide content is cleared; the image field keeps its bitmap.
        if (imageView!= null){
            GlideHelper.clearGlideImage(getContext(),imageView);
        }
    }

    public void initViews(Context context, AttributeSet attrs) {

        // Attributes are read first because updateSayButton below checks textSizeAttr.
        readAttributes(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children to it, so findViewById
        // below finds them.
        inflater.inflate(R.layout.change_text_size_text_view_layout, this);

        this.mainLayout = findViewById(R.id.relativelayout_main);
        this.imageView = findViewById(R.id.imageview_image);
        this.wordView = findViewById(R.id.tvWord);
        this.transcView = findViewById(R.id.tvTransc);
        this.sayButton = findViewById(R.id.ivSay);
        this.forgetButton = findViewById(R.id.imageview_forget_word);
        this.sampleView = findViewById(R.id.textview_Sample);

        // The maps are cleared before being filled, so a repeated call does not keep stale
        // entries.
        viewsByPart.clear();
        helpersByPart.clear();
        viewsByPart.put(FieldPart.WORD, wordView);
        viewsByPart.put(FieldPart.TRANSCRIPTION,  transcView);
        viewsByPart.put(FieldPart.SAMPLE, sampleView);
        viewsByPart.put(FieldPart.IMAGE, imageView);

        helpersByPart.put(FieldPart.WORD, wordSizeHelper);
        helpersByPart.put(FieldPart.TRANSCRIPTION,  transcSizeHelper);
        helpersByPart.put(FieldPart.SAMPLE, sampleSizeHelper);
        helpersByPart.put(FieldPart.IMAGE, null);

        this.sayButton.setOnClickListener(this::onSayClick);
        this.forgetButton.setOnClickListener(this::onForgetClick);
        this.updateSayButton();
        this.updateForgetButton();

        this.wordSizeHelper = new TextSizeHelper(this.wordView);
        this.transcSizeHelper = new TextSizeHelper(this.transcView, -15);
        this.sampleSizeHelper = new TextSizeHelper(this.sampleView, -16);

        // Visibility is set from the current flags before the first layout pass.
        this.updateVisibility();
        this.needsLayout = true;
    }

    @Override
    public Object getTag(){
       // Pairs with setTag: both use tagValue, so the say callback sees the same object.
       return this.tagValue;
    }

    public void refreshLayout(){
        // Layout is recomputed right away from the current sizes. needsLayout stays true
        // afterwards because updateVisibility set it, so the next onLayout measures again.
        updateVisibility();
        measureLayout();
    }

    public void setForgetVisible(boolean forgetVisible){
        this.forgetVisible = forgetVisible;
        this.updateForgetButton();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are laid out first, so the heights and widths that measureLayout reads are
        // current.
        super.onLayout(changed, l, t, r, b);

        if((needsLayout) || (changed)){
            measureLayout();
            needsLayout = false;
        }
    }

    public void setSayVisible(boolean sayVisible){
        this.sayVisible = sayVisible;
        this.updateSayButton();
    }

    protected void updateVisibility() {

        // default state (may be changed later)
        this.imageView.setVisibility((this.image != null) ? View.VISIBLE : View.GONE);

        // Default state: in compact mode the transcription and sample are hidden. The branches
        // below override this per visualization type.
        this.wordView.setVisibility(wordVisible ? View.VISIBLE : View.GONE);
        this.transcView.setVisibility((!compactMode && transcVisible) ? View.VISIBLE : View.GONE);
        this.sampleView.setVisibility((!compactMode && sampleVisible) ? View.VISIBLE : View.GONE);


        // TEXT ignores compact mode and never shows the image.
        if (visualizationType.equals(VisualizationType.TEXT)) {
            this.imageView.setVisibility(View.GONE);

            this.wordView.setVisibility(wordVisible ? View.VISIBLE : View.GONE);
            this.transcView.setVisibility(transcVisible ? View.VISIBLE : View.GONE);
            this.sampleView.setVisibility(sampleVisible ? View.VISIBLE: View.GONE);
        }
        else if (visualizationType.equals(VisualizationType.IMAGE)) {

            // IMAGE shows only the image when a bitmap exists, and otherwise falls back to the
            // texts, again ignoring compact mode.
            if (image != null) {
                this.wordView.setVisibility(View.GONE);
                this.transcView.setVisibility(View.GONE);
                this.sampleView.setVisibility(View.GONE);
                this.imageView.setVisibility(View.VISIBLE);
            }
            else {
                this.wordView.setVisibility(wordVisible ? View.VISIBLE : View.GONE);
                this.transcView.setVisibility(transcVisible ? View.VISIBLE : View.GONE);
                this.sampleView.setVisibility(sampleVisible ? View.VISIBLE : View.GONE);
                this.imageView.setVisibility(View.GONE);
            }
        }
        else if (visualizationType.equals(VisualizationType.TEXT_IMAGE)){

            // In TEXT_IMAGE without a bitmap, the sample follows its flag even in compact mode. A
            // compact card with a sample and no bitmap therefore shows the sample but not the
            // transcription.
            if (image == null) {
                this.sampleView.setVisibility(sampleVisible ? View.VISIBLE : View.GONE);
            }

        }

        // Any visibility change moves views, so the next onLayout must re-measure.
        needsLayout = true;
    }

    public void setCompactMode(boolean compactMode) {
        // Only stored; it takes effect at the next updateVisibility, for example through a setter
        // or refreshLayout.
        this.compactMode = compactMode;
    }

    public void setFieldVisualizationType(VisualizationType visualizationType) {
        // Visibility is recomputed at once, because the type decides which parts show.
        this.visualizationType = visualizationType;
        this.updateVisibility();
    }

    public void setForgetButtonListener(Callback forgetListener){
        this.forgetListener = forgetListener;
    }

    public void setGender(CharSequence gender) {
        // An empty gender only clears the flag and leaves the word text as it is.
        this.genderVisible = !CommonUtils.instance.isNullOrEmpty(gender);

        if (genderVisible) {
            // The gender is appended after two spaces to whatever word text is present, so it must
            // follow setWord; calling it twice appends twice.
            this.wordView.setText(TextUtils.concat(this.wordView.getText(), "  ", gender));
        }
    }

    public void setImage(Bitmap bitmap) {
        // The layout is first refreshed from the raw bitmap's dimensions, before Glide has
        // produced the drawable.
        this.image = bitmap;

        refreshLayout();

        needsLayout = true;
        invalidate();

        // Glide loads the bitmap with corners rounded at 8 pixels, bypassing both disk and memory
        // cache. The captured bitmap identifies which call this load belongs to.
        final Bitmap requested = image;
        Glide.with(this.getContext()).load(image)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .transform(new MultiTransformation<>(new RoundedCorners(8)))
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // If setImage ran again before this load finished, the stale result is
                        // dropped.
                        if (requested != ChangeTextSizeTextView.this.image) {
                            return;
                        }
                        ChangeTextSizeTextView.this.imageView.setImageDrawable(resource);
                        // After the drawable is set, the layout is refreshed again and a redraw is
                        // posted.
                        refreshLayout();
                        needsLayout = true;
                        ChangeTextSizeTextView.this.postInvalidate();
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {}
                });
    }

    public void setModifierSP(int spMod){
        // Unlike setModifierSize, this does not set needsLayout.
        this.wordSizeHelper.setScaleStep(spMod);
        this.transcSizeHelper.setScaleStep(spMod);
        this.sampleSizeHelper.setScaleStep(spMod);
    }

    public void setSample(CharSequence sample) {
        this.sampleVisible = !CommonUtils.instance.isNullOrEmpty(sample);

        if (sampleVisible) {
            // The sample is wrapped in quotation marks. An empty sample only hides the view and
            // keeps its old text.
            String sampleText = "\u201C"+sample+"\u201E";
            this.sampleView.setText(sampleText);
        }

        updateVisibility();
        this.needsLayout = true;
    }

    public void setSayButtonListener(CompletionCallback sayListener) {
        this.sayListener = sayListener;
    }

    @Override
    public void setTag(Object tag) {
        this.tagValue = tag;
    }

    public void setTransc(CharSequence transc) {
        this.transcVisible = !CommonUtils.instance.isNullOrEmpty(transc);

        if (transcVisible) {
            // The transcription is shown in square brackets. The word is then aligned to the
            // bottom so it sits just above the transcription; without one it is centered
            // vertically.
            String td = "[" + transc + "]";
            this.transcView.setText(td);
            this.wordView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        }
        else {
            this.wordView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        }

        updateVisibility();
        this.needsLayout = true;
    }

    public void setValues(CardBinder.CardValues values){

        // Every part is reset and the image cleared first, so parts missing from values do not
        // keep old content.
        this.setWord(CommonUtils.instance.getEmptyString());
        this.setTransc(CommonUtils.instance.getEmptyString());
        this.setSample(CommonUtils.instance.getEmptyString());
        this.setGender(CommonUtils.instance.getEmptyString());
        this.setImage(null);

        // The keys are visited in the order of values.texts. Gender is appended to whatever word
        // text exists when its key comes up.
        for (CardBinder.CardField key : values.texts.keySet()) {
            if(key == CardBinder.CardField.WORD){
                this.setWord(values.texts.get(key));
            }
            if(key == CardBinder.CardField.GENDER){
                this.setGender(values.texts.get(key));
            }
            else if(key == CardBinder.CardField.TRANSCRIPTION){
                this.setTransc(values.texts.get(key));
            }
            else if(key == CardBinder.CardField.SAMPLE){
                this.setSample(values.texts.get(key));
            }
        }

        // setImage(null) has already run above, so a second call happens only for a real bitmap.
        if(values.bitmap != null){
            this.setImage(values.bitmap);
        }

    }

    public void setWord(CharSequence word) {
        this.wordView.setText(word);
        // Gravity is reset to centered; a later setTransc with text switches it to bottom
        // alignment.
        this.wordView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        this.wordVisible = !CommonUtils.instance.isNullOrEmpty(word);

        updateVisibility();
        this.needsLayout = true;
    }

    protected void updateForgetButton(){
        if(this.forgetButton != null){
            // INVISIBLE rather than GONE, so the button keeps its space in the layout.
            this.forgetButton.setVisibility(this.forgetVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    protected void updateSayButton()
    {
        if (this.sayButton != null) {
            // Only when the size attribute equals 80 is the say button pinned to the parent's
            // bottom.
            if (this.textSizeAttr == 80){
                RelativeLayout.LayoutParams saybtnLayoutParams = (RelativeLayout.LayoutParams) this.sayButton.getLayoutParams();
                saybtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, this.sayButton.getId());
                this.sayButton.setLayoutParams(saybtnLayoutParams);
            }

            // The say button is also hidden with INVISIBLE, so it keeps its place.
            this.sayButton.setVisibility(this.sayVisible ? View.VISIBLE : View.INVISIBLE);
        }

    }

    //endregion

    //region Click Listeners

    public void onForgetClick(View view) {
        // Registered in initViews through method references; the callback receives no view.
        notifyForgetListener(view);
    }

    public void onSayClick(View v) {
        notifySayListener(v);
    }

    //endregion
}
