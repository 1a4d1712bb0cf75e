/*
 * Wraps one GPUImageFilterGroup, so filters added in order with AddFilter can be handed on as a
 * single combined filter by GetFilter.
 */
package com.welvotec.riatech.welvotec.updated;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

public class InstaFilters {

    GPUImageFilterGroup filterGroup;

    public InstaFilters() {
        this.filterGroup = new GPUImageFilterGroup();
    }

    public void AddFilter(GPUImageFilter filter) {
        filterGroup.addFilter(filter);
    }

    public GPUImageFilterGroup GetFilter() {
        return filterGroup;
    }

}
