/*
 * Receives the GPUImage filter that the user chose from a list row.
 */
package com.welvotec.riatech.welvotec.PhotoEdit.gpufilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public interface FilterListener {
    void onFilterSelected(GPUImageFilter filter);
}
