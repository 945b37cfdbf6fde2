/*
 * Supplies spinner item and drop-down views for a list of StorageUsageInfo entries. It keeps its
 * own items list instead of the ArrayAdapter's internal one, and overrides add, addAll, clear,
 * getItem and getCount to use that list. getView and getDropDownView inflate a layout only when no
 * view is recycled and tag it with a StorageHolder. bindView then fills the title and the optional
 * subtitle from the entry at that position. External storages are titled by their position among
 * the external entries in items, so titles depend on list order.
 */
package com.raltalor.purple.android.ui.settings

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.raltalor.purple.android.content.manager.database.StorageType
import com.raltalor.purple.android.R.id as IdResources
import com.raltalor.purple.android.R.layout as LayoutIds
import com.raltalor.purple.android.R.plurals as PluralResources
import com.raltalor.purple.android.R.string as ResourceIds

/**
 * Adapter that maps [StorageUsageInfo] to its corresponding View.
 */
public class StoragesAdapter(context: Context) :
    ArrayAdapter<StorageUsageInfo>(context, android.R.layout.simple_spinner_dropdown_item) {

    /**
     * JvmName renames the generated getter so it does not clash with the JVM signature of the
     * explicit getItems function.
     */
    @get:JvmName("getItemList")
    val items = mutableListOf<StorageUsageInfo>()

    /**
     * Layout inflated by getView; it must contain a text1 TextView, while text2 is optional.
     */
    @LayoutRes
    private var itemLayoutResId = LayoutIds.itemLayout

    @LayoutRes
    private var dropDownLayoutResId = LayoutIds.dropDownLayout

    private fun bindView(view: View, storageUsageInfo: StorageUsageInfo) {
        val holder = view.tag as StorageHolder
        holder.titleView.text = formatStorageTitle(storageUsageInfo)

        // Layouts without a text2 view show only the title.
        holder.subtitleView?.let { subtitleView ->
            val issueCount = storageUsageInfo.issueCount
            val issueUsage = storageUsageInfo.issueUsage.formatBytes()
            val freeSpace = storageUsageInfo.freeSpace.formatBytes()
            val totalSpace = storageUsageInfo.totalSpace.formatBytes()
            val resources = context.resources
            // issueCount picks the plural form and is also the first format argument, followed by
            // the formatted usage, free and total sizes.
            val text = resources.getQuantityString(
                PluralResources.storageIssueCount,
                issueCount,
                issueCount,
                issueUsage,
                freeSpace,
                totalSpace
            )
            subtitleView.text = text
        }
    }

    private fun createDropDownView(parent: ViewGroup): View {
        val inflater = LayoutInflater.from(context)
        @LayoutRes val layout = dropDownLayoutResId
        val view = inflater.inflate(layout, parent, false)
        view.tag = StorageHolder(view)
        return view
    }

    private fun createView(parent: ViewGroup): View {
        val inflater = LayoutInflater.from(context)
        @LayoutRes val layout = itemLayoutResId
        val view = inflater.inflate(layout, parent, false)
        view.tag = StorageHolder(view)
        return view
    }

    private fun formatStorageTitle(storageUsageInfo: StorageUsageInfo): CharSequence {
        return when (storageUsageInfo.storage.type) {
            StorageType.INTERNAL -> context.getString(ResourceIds.storageInternal)
            StorageType.EXTERNAL -> {
                // External storages are numbered by their position among all external storages
                val externalStorageUsageInfo = storageUsageInfo.storage
                // Example: for items internal A, external B, external C, B gets 1 and C gets 2.
                // bindView passes an entry taken from items, so the storage is found and the index
                // starts at 1.
                val externalStorages = items
                    .filter { it.storage.type == StorageType.EXTERNAL }
                    .map { it.storage }
                val index = externalStorages.indexOf(externalStorageUsageInfo) + 1
                if (storageUsageInfo.available) {
                    context.resources.getString(ResourceIds.storageExternalAvailable, index)
                } else {
                    // The unavailable title string is parsed as HTML, so its markup is rendered.
                    Html.fromHtml(context.resources.getString(ResourceIds.storageExternalUnavailable, index))
                }
            }
        }
    }

    public override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view already carries a StorageHolder in its tag, which bindView casts.
        val view = convertView ?: createDropDownView(parent)
        bindView(view, items[position])
        return view
    }

    public override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: createView(parent)
        bindView(view, items[position])
        return view
    }

    public override fun addAll(collection: Collection<StorageUsageInfo>) {
        items.addAll(collection)
    }

    public override fun add(storageUsageInfo: StorageUsageInfo?) {
        // Null entries are ignored.
        storageUsageInfo?.let(items::add)
    }

    public override fun addAll(vararg newItems: StorageUsageInfo) {
        newItems.toList().let(items::addAll)
    }

    public override fun clear() {
        items.clear()
    }

    public override fun getItem(position: Int): StorageUsageInfo {
        return items[position]
    }

    public fun getItems(): List<StorageUsageInfo> {
        return items
    }

    public override fun getCount(): Int {
        return items.size
    }

    public fun setDropDownLayoutResId(@LayoutRes resId: Int) {
        dropDownLayoutResId = resId
    }

    public fun setItemLayoutResId(@LayoutRes resId: Int) {
        itemLayoutResId = resId
    }

    /**
     * Overridden so the standard ArrayAdapter call sets the same drop-down layout as
     * setDropDownLayoutResId.
     */
    public override fun setDropDownViewResource(@LayoutRes resId: Int) {
        dropDownLayoutResId = resId
    }

    public class StorageHolder(private val view: View) {

        public val titleView: TextView = view.findViewById(IdResources.text1)

        public val subtitleView: TextView? = view.findViewById(IdResources.text2)
    }
}
