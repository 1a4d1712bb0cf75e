/*
 * Supplies GPUImage filters in three ways: tone-curve looks read from raw resources, blend filters
 * built by reflection around a second bitmap, and nine adjustable filters picked from a horizontal
 * list. The looks live in two index-aligned lists that SetupFilters fills. CameraActivity's looks
 * are instead picked by position in a fixed array. A list row's FilterType feeds
 * createFilterForType, and FilterAdjuster then maps a 0 to 100 value onto that filter's own
 * setting.
 */
package com.welvotec.riatech.welvotec.updated;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.focusmode.gpufilter.FilterAdapter;
import com.welvotec.riatech.welvotec.PhotoEdit.gpufilter.FilterListener;
import com.welvotec.riatech.welvotec.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVibranceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

public class GPUImageFilterTools {

    // Parallel lists: the tone curve (raw resource) of each named look and its name, which is
    // also the name of its thumbnail drawable. "pauli" has no curve of its own.
    public List<Integer> filterIDs = new ArrayList<>();
    /**
     * Index i here names the look whose curve is filterIDs at i. Within this class only addLook
     * appends, which keeps the two lists aligned.
     */
    public List<String> filters_name_list = new ArrayList<>();

    // Tone curves of CameraActivity's looks, in the order of its filterNames.
    private static final int[] CAMERA_TONE_CURVES = {R.raw.hirayama, R.raw.linda, R.raw.igor,
            R.raw.clark, R.raw.mitra, R.raw.parry, R.raw.evans, R.raw.bela, R.raw.jomo, R.raw.mach,
            R.raw.abbe, R.raw.dante, R.raw.swift, R.raw.ritz, R.raw.kasper, R.raw.yoshi,
            R.raw.valera, R.raw.langley};

    /**
     * Appends without clearing, so a second call on the same object lists every look twice.
     */
    public void SetupFilters(Context context) {
        addLook(R.raw.tyndall, "tyndall");
        addLook(R.raw.walter, "walter");
        addLook(R.raw.wyld, "wyld");
        addLook(R.raw.zeno, "zeno");
        addLook(R.raw.vogel, "vogel");
        addLook(R.raw.langley, "langley");
        addLook(R.raw.scott, "scott");
        addLook(R.raw.cajal, "cajal");
        addLook(R.raw.urey, "urey");
        addLook(R.raw.saha, "tesla");
        addLook(R.raw.sita, "sita");
        // The 0 id makes openRawResource throw in createToneFilter. That is caught, and the filter
        // keeps its default curves.
        addLook(0, "pauli");
    }

    private void addLook(int rawId, String name) {
        filterIDs.add(rawId);
        filters_name_list.add(name);
    }

    public GPUImageFilter createToneFilter(Context context, Integer rawId) {
        GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
        try {
            // A missing resource or an unreadable curve is caught and printed, and the filter is
            // still returned.
            InputStream curve = context.getResources().openRawResource(rawId);
            toneCurveFilter.setFromCurveFileInputStream(curve);
            curve.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toneCurveFilter;
    }

    /**
     * index runs from 0 to 17, matching the 18 curves; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public GPUImageFilter toneCurveFilterobj(Context context, int index) {
        return createToneFilter(context, CAMERA_TONE_CURVES[index]);
    }

    public static GPUImageFilter createBlendFilter(Context context, Class<? extends GPUImageTwoInputFilter> filterClass, Bitmap image) {
        try {
            // This needs an accessible no-argument constructor. Without one, or if it throws, the
            // result is null, so callers must check for null.
            GPUImageTwoInputFilter filter = filterClass.getDeclaredConstructor().newInstance();
            // The bitmap becomes the filter's second input.
            filter.setBitmap(image);
            return filter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public enum FilterType {
        /**
         * The order matches the rows added in showDialog.
         */
        CONTRAST, PIXELATION, HUE, BRIGHTNESS, SHARPEN, SATURATION, EXPOSURE, VIGNETTE, VIBRANCE
    }

    public static class FilterList {
        /**
         * These are three index-aligned lists. addFilter appends to all of them at once, so row i
         * has its name, icon and type at i.
         */
        public List<String> names = new ArrayList<>();
        public List<Integer> toolIcons = new ArrayList<>();
        public List<FilterType> filters = new ArrayList<>();

        public void addFilter(String name, int toolIcon, FilterType filter) {
            names.add(name);
            toolIcons.add(toolIcon);
            filters.add(filter);
        }
    }

    public interface OnGpuImageFilterChosenListener {
        void onGpuImageFilterChosenListener(GPUImageFilter filter);
    }

    // Fills the RecyclerView with one row per adjustable filter; a tap tells both listeners.
    public static void showDialog(Context context, RecyclerView recyclerView, final FilterListener filterListener,
                                  final OnGpuImageFilterChosenListener listener) {
        // Built anew on every call, so the rows always come from these nine lines in this order.
        FilterList filters = new FilterList();
        filters.addFilter("Contrast", R.drawable.ic_contrast, FilterType.CONTRAST);
        filters.addFilter("Pixelation", R.drawable.ic_pixelation, FilterType.PIXELATION);
        filters.addFilter("Hue", R.drawable.ic_hue, FilterType.HUE);
        filters.addFilter("Brightness", R.drawable.ic_brightness, FilterType.BRIGHTNESS);
        filters.addFilter("Sharpen", R.drawable.ic_sharpen, FilterType.SHARPEN);
        filters.addFilter("Saturation", R.drawable.ic_saturation, FilterType.SATURATION);
        filters.addFilter("Exposure", R.drawable.ic_exposure, FilterType.EXPOSURE);
        filters.addFilter("Vignette", R.drawable.ic_vignette, FilterType.VIGNETTE);
        filters.addFilter("Vibrance", R.drawable.ic_vibrance, FilterType.VIBRANCE);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new FilterAdapter(filters.filters.size(), filters, new FilterListener() {
            @Override
            public void onFilterSelected(GPUImageFilter filter) {
                // For every tap, filterListener is told before listener.
                filterListener.onFilterSelected(filter);
                listener.onGpuImageFilterChosenListener(filter);
            }
        }));
    }

    /**
     * Each call returns a new filter with the library's default settings.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case CONTRAST:
                return new GPUImageContrastFilter();
            case PIXELATION:
                return new GPUImagePixelationFilter();
            case HUE:
                return new GPUImageHueFilter();
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter();
            case SHARPEN:
                return new GPUImageSharpenFilter();
            case SATURATION:
                return new GPUImageSaturationFilter();
            case EXPOSURE:
                return new GPUImageExposureFilter();
            case VIGNETTE:
                return new GPUImageVignetteFilter();
            // VIBRANCE lands here, and so does any constant added later without its own case.
            default:
                return new GPUImageVibranceFilter();
        }
    }

    // Maps a seek bar percentage (0..100) onto the range of the filter's setting.
    public static class FilterAdjuster {
        /**
         * adjust changes this same instance in place.
         */
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * True for exactly the nine types that adjust handles; the two sets of checks must stay in
         * step.
         */
        public boolean canAdjust() {
            return filter instanceof GPUImageContrastFilter || filter instanceof GPUImagePixelationFilter
                    || filter instanceof GPUImageHueFilter || filter instanceof GPUImageBrightnessFilter
                    || filter instanceof GPUImageSharpenFilter || filter instanceof GPUImageSaturationFilter
                    || filter instanceof GPUImageExposureFilter || filter instanceof GPUImageVignetteFilter
                    || filter instanceof GPUImageVibranceFilter;
        }

        public void adjust(int percentage) {
            // For example, 50 on contrast gives 1.0, 0 on pixelation gives 1.0, and 75 on hue
            // gives 270. Any other filter passes every branch unchanged.
            if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImagePixelationFilter) {
                ((GPUImagePixelationFilter) filter).setPixel(range(percentage, 1.0f, 100.0f));
            } else if (filter instanceof GPUImageHueFilter) {
                ((GPUImageHueFilter) filter).setHue(range(percentage, 0.0f, 360.0f));
            } else if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percentage, -1.0f, 1.0f));
            } else if (filter instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) filter).setSharpness(range(percentage, -4.0f, 4.0f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageExposureFilter) {
                ((GPUImageExposureFilter) filter).setExposure(range(percentage, -10.0f, 10.0f));
            } else if (filter instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) filter).setVignetteStart(range(percentage, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageVibranceFilter) {
                ((GPUImageVibranceFilter) filter).setVibrance(range(percentage, -1.2f, 1.2f));
            }
        }

        private float range(int percentage, float start, float end) {
            // A linear map from 0..100 onto start..end. Brightness at 25 gives 2.0 * 25 / 100 -
            // 1.0 = -0.5. Values outside 0..100 are not clamped.
            return (end - start) * percentage / 100.0f + start;
        }
    }
}
