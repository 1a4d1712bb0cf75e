/*
 * Edits one image with GPUImage filters. onCreate loads the image named by the "editpath" extra
 * into the GPUImageView and fills the filter RecyclerView through GPUImageFilterTools.showDialog,
 * with this activity as the FilterListener. A tapped filter arrives in onFilterSelected, which
 * installs it with a FilterAdjuster and sets the seek bar. Later seek bar moves adjust that filter
 * and re-render the view. Saving writes a JPEG and returns its Uri string to the caller in the
 * "editedImage" extra before finishing.
 */
package jp.co.cyberagent.android.gpuimage.sample.activity

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.welvotec.riatech.welvotec.PhotoEdit.gpufilter.FilterListener
import com.welvotec.riatech.welvotec.R
import java.io.File
import jp.co.cyberagent.android.gpuimage.GPUImageView
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import com.welvotec.riatech.welvotec.updated.GPUImageFilterTools

class GalleryActivity : AppCompatActivity(), FilterListener {
    var sharedPreferences: SharedPreferences? = null

    private val gpuImageView: GPUImageView by lazy { findViewById(R.id.gpuimage) }
    private val seekBar: SeekBar by lazy { findViewById(R.id.seekBar) }

    /**
     * Null until a filter is chosen, so moving the seek bar before then only re-renders;
     * switchFilterTo replaces it for each new filter class.
     */
    private var filterAdjuster: GPUImageFilterTools.FilterAdjuster? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery_edit)
        sharedPreferences = getSharedPreferences(getString(R.string.sharedprefs), MODE_PRIVATE)


        val filterRecycler: RecyclerView = findViewById(R.id.filterRecyclerView)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                 Log.d("fiewaojfpoiwe","from edit "+ progress)
                // The adjuster maps the raw progress onto the current filter's parameter;
                // requestRender makes the view redraw with the new value.
                filterAdjuster?.adjust(progress)
                gpuImageView.requestRender()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        }
        )
        // Hides buttonLayout; nothing here shows it again.
        findViewById<View>(R.id.button_choose_filter).setOnClickListener {  findViewById<LinearLayout>(com.welvotec.riatech.welvotec.R.id.buttonLayout).visibility = View.GONE  }
        findViewById<View>(R.id.imgClose).setOnClickListener { finish() }
        // Passing this as the listener routes list taps to onFilterSelected; the trailing lambda
        // does nothing.
        GPUImageFilterTools.showDialog(applicationContext,filterRecycler,this) {  }


        findViewById<View>(R.id.button_save).setOnClickListener {
                saveImage()
        }
        val editPath=intent.getStringExtra("editpath")
        Log.d("editpathuri","uri is from : $editPath")
        Environment.getExternalStorageDirectory()
        // The "editpath" extra must be present: editPath!! throws here, before the try block below
        // can catch anything.
        var f=File(editPath!!)
        Log.d("fileisreading",if (f.canRead())"true" else "false")
        Log.d("hdhdhhdhdhd","uri is data : $editPath")
        try {

            // Failures from parsing or loading are only logged, so the activity stays open without
            // an image.
            val uri=Uri.parse(editPath)
            gpuImageView.setImage(uri)
        } catch (e: java.lang.Exception) {
            Log.d("editpathuri","uri is  error: ${e.message}")

        }
        Log.d("editpathuri","uri is  after: $editPath")

    }

    override    fun onFilterSelected(filter: GPUImageFilter) {
        switchFilterTo(filter)
        gpuImageView.requestRender()

    }

    private fun startPhotoPicker() {
        val photoPickerIntent = Intent(Intent.ACTION_PICK)
        photoPickerIntent.type = "image/*"
        startActivityForResult(photoPickerIntent, REQUEST_PICK_IMAGE)
    }

    /**
     * For REQUEST_PICK_IMAGE, an OK result loads the picked image and any other result code closes
     * the activity; other request codes go to the superclass.
     */
    override   fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d("savedimage",""+resultCode+" is resultcode from gallery")
        if (requestCode == REQUEST_PICK_IMAGE) {
            if (resultCode == RESULT_OK) {
                gpuImageView.setImage(data!!.data)
            } else {
                finish()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun switchFilterTo(filter: GPUImageFilter) {
        sharedPreferences!!.getInt("progressVal",0)
        // The filter is replaced only when its class differs, so choosing Contrast while Contrast
        // is active keeps the current filter, adjuster and seek bar position.
        if (gpuImageView.filter == null || gpuImageView.filter.javaClass != filter.javaClass) {
            gpuImageView.filter = filter
            filterAdjuster = GPUImageFilterTools.FilterAdjuster(filter)
            if (filterAdjuster!!.canAdjust()) {
                seekBar.visibility = View.VISIBLE

                // Setting progress fires onProgressChanged only if the value changes; the explicit
                // adjust below also covers the case where it already equals the initial value.
                seekBar.progress=initialProgress(filter)
                filterAdjuster!!.adjust(seekBar.progress)
            } else {
                // The adjuster is still replaced, but with the bar hidden no progress reaches it.
                seekBar.visibility = View.GONE
            }
        }

    }

    private fun saveImage() {
        // The name is the current time in milliseconds followed by ".jpg".
        val fileName = System.currentTimeMillis()
            .toString() + ".jpg"
        // The image is saved into the "GPUImage" folder; when the save completes, the callback
        // gets the saved Uri, returns it as a string with RESULT_OK and closes the activity.
        gpuImageView.saveToPictures("GPUImage", fileName,

            GPUImageView.OnPictureSavedListener {
                run {
                    var intent = Intent()
                    intent.putExtra("editedImage", it.toString())
                    setResult(RESULT_OK, intent)
                    finish()
                }


            },

            )
    }

    // Initial seek bar position for the given filter
    private fun initialProgress(filter: GPUImageFilter ): Int{
        // Words in the filter's toString() are tested in this order, case-sensitively, and the
        // first match wins: a Contrast filter starts at 70, Brightness at 20, and a filter
        // matching none of the words starts at 1.
        return if (filter.toString().contains("Contrast", false)) {
            70
        } else if (filter.toString().contains("Pixelation")) {
            1
        } else if (filter.toString().contains("Hue")) {
            0
        } else if (filter.toString().contains("Brightness")) {
            20
        } else if (filter.toString().contains("Sharpen")||filter.toString().contains("Saturation")||filter.toString().contains("Exposure")) {
            50
        } else if (filter.toString().contains("Vignette")) {
            30
        } else if (filter.toString().contains("Vibrance")) {
            50
        } else {
            1
        }
    }

    companion object {
        /**
         * Ties the photo-picker launch to its result in onActivityResult.
         */
        private const val REQUEST_PICK_IMAGE = 1
    }
}
