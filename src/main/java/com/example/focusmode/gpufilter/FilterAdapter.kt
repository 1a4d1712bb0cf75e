/*
 * Shows a RecyclerView list of filters, where each row binds a name and an icon taken by position
 * from a GPUImageFilterTools.FilterList. Tapping a row builds a GPUImageFilter for the filter type
 * at that position and passes it to the FilterListener. The row count comes from the constructor's
 * size, not from the list, so size must not exceed the lengths of names, toolIcons and filters.
 */
package com.example.focusmode.gpufilter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvotec.riatech.welvotec.PhotoEdit.gpufilter.FilterListener
import com.welvotec.riatech.welvotec.R
import com.welvotec.riatech.welvotec.updated.GPUImageFilterTools

class FilterAdapter(
    private val size: Int,
    filterList: GPUImageFilterTools.FilterList,
    listener: FilterListener
) : RecyclerView.Adapter<FilterAdapter.ViewHolder>() {
    var filterList: GPUImageFilterTools.FilterList? = null
    private var mFilterListener: FilterListener
    var path: Uri? = null


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        var mTxtFilterName: TextView = itemView.findViewById(R.id.txtViewFilterName)
        var filterIcon: ImageView = itemView.findViewById(R.id.imgFiltersView)

        init {
            itemView.setOnClickListener {
                mFilterListener.onFilterSelected(
                    GPUImageFilterTools.createFilterForType(
                        itemView.context,
                        filterList!!.filters[layoutPosition]
                    )
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.filter_view, parent, false)
        return ViewHolder(view)
    }

    /**
     * Independent of filterList: if size exceeds toolIcons or filters, binding or tapping those
     * rows throws IndexOutOfBoundsException.
     */
    override fun getItemCount(): Int = size


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.mTxtFilterName.text = filterList?.names?.get(position)
        holder.filterIcon.setImageResource(filterList!!.toolIcons[position])


    }

    /**
     * Runs after the property initializers, so it fills the filterList property from the
     * constructor argument and gives mFilterListener, which has no initializer, its value.
     */
    init {
        this.filterList = filterList
        mFilterListener = listener


    }
}
