/*
 * Searches images for a word taken from WordVariants, shows the results in a gallery dialog, and
 * hands the chosen picture to BitmapCallback as a 320x240 center-cropped bitmap. Searches run as
 * JobRunner jobs: onJobWork fills the shared imageBytes list, and the success handlers read from
 * it afterwards. The gallery's own re-search goes through the same job and the same list, so
 * dialog positions always index into whatever the latest search stored. Any job error is reported
 * as a no-internet toast.
 */
package com.syladex.fc.editing

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.Toast
import app.flash.interlan.R
import app.dialogs2.ImageSearcher
import app.dialogs2.JobRunner
import app.ui.dialog.ButtonResult
import app.ui.dialog.DialogResult5
import app.ui.dialog.ImageGalleryDialog
import app.ui.dialog.ToastFactory
import app.util.CommonUtils
import app.util.Localizer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.transition.Transition
import com.syladex.fc.editing.filter.WordVariants
import com.syladex.flashcards.main.ActivityLanguageHost

class ImagePickerController(private val _parent: ActivityLanguageHost, private val _textPair: WordVariants, private val _listener: BitmapCallback) {
    /**
     * Shared between the search job, the success handlers and onImageSelected. It is replaced as a
     * whole only when a search delivers results, so earlier images stay if none arrive.
     */
    private var imageBytes = mutableListOf<ByteArray>()

    private var imageSearcher = JobRunner.Builder(_parent.activity).create()

    /**
     * An empty word shows a warning and starts no job. Every job error maps to NO_INTERNET,
     * whatever its message.
     */
    fun startImageSearch() {
        val searchStr = _textPair.pickWord()
        if (CommonUtils.isNotEmpty(searchStr)) {
            imageSearcher.runJob(::onJobWork, object : JobRunner.JobCallback {
                override fun onSuccess() {
                    showImagesIfAny()
                }

                override fun onError(errorMessage: String?) {
                    showError(ErrorType.NO_INTERNET)
                }
            })
        } else {
            showError(ErrorType.WORDS_ARE_EMPTY)
        }
    }

    /**
     * The non-null assertion relies on the emptiness check just before it.
     */
    private fun onJobWork() {
        if (CommonUtils.isNotEmpty(_textPair.pickWord())) {
            ImageSearcher.search(_textPair.pickWord()!!, object : ImageSearcher.ImageResultCallback {
                override fun onImagesFound(images: List<ByteArray>) {
                    imageBytes.clear()
                    imageBytes.addAll(images)
                }
            })
        }
    }

    /**
     * A search that succeeds with no images shows neither the dialog nor a message.
     */
    private fun showImagesIfAny() {
        if (imageBytes.isNotEmpty()) {
            showImageDialog()
        }
    }

    private fun showError(errorType: ErrorType) {
        ToastFactory.makeToast(_parent.activity, Localizer.getInstance().getString(errorType.id), Toast.LENGTH_LONG, errorType.messageType).show()
    }

    private fun showImageDialog() {
        val dialog = ImageGalleryDialog(_parent, _textPair)
        dialog.apply {
            setImages(imageBytes)
            setListener { selectedDialog, result -> onImageSelected(selectedDialog, result) }
            setSearchEngine(object : ImageSearchListener {
                override fun searchImagesFor(searchStr: String, listener: ImagesCallback) {
                    // Reruns the same job as the first search, then passes the refreshed
                    // imageBytes to the dialog's callback.
                    imageSearcher.runJob(this@ImagePickerController::onJobWork, object : JobRunner.JobCallback {
                        override fun onSuccess() {
                            run {
                                listener.onImagesReady(imageBytes)
                            }
                        }

                        override fun onError(errorMessage: String?) {
                            showError(ErrorType.NO_INTERNET)
                        }
                    })
                }
            })
        }
        dialog.show()
    }

    /**
     * Only a non-null result with the confirming button loads an image, and result.position
     * indexes imageBytes. Glide skips both disk and memory caching, so the bytes are decoded fresh
     * each time. CommonUtils.runGc is called whether or not an image was chosen.
     */
    private fun onImageSelected(dialog: Dialog?, result: DialogResult5?) {
        if (result != null && result.result === ButtonResult.باشه) {
            Glide.with(_parent.activity)
                .asBitmap()
                .load(imageBytes[result.position])
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .centerCrop()
                .into(object : com.bumptech.glide.request.target.CustomTarget<Bitmap>(320, 240) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        _listener.onBitmapReady(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }
        CommonUtils.runGc()
    }

    /**
     * Pairs each failure with its message resource and toast severity.
     */
    private enum class ErrorType(val id: Int, val messageType: ToastFactory.ToastMessageType) {
        NO_INTERNET(R.string.dialog_no_internet, ToastFactory.ToastMessageType.ERROR),
        WORDS_ARE_EMPTY(R.string.dialog_edit_word_no_word_for_image_searching, ToastFactory.ToastMessageType.WARNING);

    }

    interface BitmapCallback {
        fun onBitmapReady(bitmap: Bitmap)
    }

    /**
     * The gallery dialog calls this to run another search and receive the new images through
     * ImagesCallback.
     */
    interface ImageSearchListener {
        fun searchImagesFor(searchStr: String, listener: ImagesCallback)
    }

    interface ImagesCallback {
        fun onImagesReady(images: List<ByteArray>)
    }
}
