/*
 * Builds a ContentBundle from the XML files a content provider lists, and offers two lookups on
 * loaded data: localized text chosen by the user's locale preferences, and a bundle's navigation.
 * Loading runs on an IO dispatcher and selects pages and TOC files by name. It parses them through
 * loaders that share one bean factory, then converts a single pages/TOC pair, or merges several
 * files before converting.
 */
package com.raltalor.purple.android.commons.bundle

import androidx.core.os.LocaleListCompat
import androidx.core.util.Pair
import com.raltalor.purple.android.commons.bundle.bean.PKBeanFactory
import content.manager.ContentBundleLoader
import content.manager.ContentProvider2 as ContentProvider
import de.artifacts.purplekit.PKPages
import de.artifacts.purplekit.PKTOC
import dispatchers.DefaultDispatcherProvider
import dispatchers.DispatcherProvider
import java.io.File
import java.io.FileFilter
import java.io.FileNotFoundException
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.coroutines.withContext
import kotlin.text.RegexOption
import app.logging.CompanionBase

object ContentBundleUtils : CompanionBase(), ContentBundleLoader {
    /**
     * Accepts names that contain "bundle" in any case before the extension; bundleFilter also
     * requires an extension ending in "xml", so "MyBundle.XML" passes and "bundle.json" does not.
     */
    private val bundleNameFilter = FileFilter { file -> hasBundleName(file) }

    private val xmlExtensionFilter = FileFilter { file -> hasXmlExtension(file) }

    private val bundleFilter = FileFilter { file -> isBundleFile(file) }

    private fun isBundleFile(file: File) = bundleNameFilter.accept(file) && xmlExtensionFilter.accept(file)

    private fun hasBundleName(file: File) = file.nameWithoutExtension.contains("bundle", true)

    private fun hasXmlExtension(file: File) = file.extension.endsWith("xml", true)

    @JvmStatic
    fun getLocalizedText(localeTextMap: Map<String?, String?>?): String? {
        if (localeTextMap == null) {
            return null
        }
        // Locales in the user's order of preference
        val localeList = LocaleListCompat.getAdjustedDefault()
        val entries = localeTextMap.entries
        val numLocales = localeList.size()
        for (i in 0 until numLocales) {
            val locale = localeList[i]
            // Locale.toString gives underscore tags, so keys must look like "de_DE" to match here.
            val specific = locale.toString()
            if (localeTextMap.containsKey(specific)) {
                return localeTextMap[specific]
            }
            val neutral = locale.language
            if (localeTextMap.containsKey(neutral)) {
                return localeTextMap[neutral]
            }
            // check if the generic wildcard exists
            val neutralWildcard = Pattern.compile(String.format(Locale.ENGLISH, "^%s_.+", neutral))
            // Takes the first matching key in map iteration order. With preferences [de_AT] and
            // keys "de_DE" and null, neither "de_AT" nor "de" exists, so "de_DE" matches ^de_.+
            // and its text is returned.
            for (entry in entries) {
                val entryKey = entry.key
                val entryValue = entry.value
                if (entryKey != null && neutralWildcard.matcher(entryKey).matches()) {
                    return entryValue
                }
            }
        }
        return localeTextMap[null]
    }

    @JvmStatic
    fun getNavigation(contentBundle: ContentBundle?): Navigation? {
        if (contentBundle == null) {
            return null
        }
        // A navigation of type "toc" is preferred, "default" is the fallback, and null results if
        // neither exists.
        val mainNavigation = contentBundle.findNavigationByType("toc")
        if (mainNavigation != null) {
            return mainNavigation
        }
        return contentBundle.findNavigationByType("default")
    }

    /**
     * Uses loadContentBundle's default dispatcher provider, so loading runs on its io dispatcher.
     */
    override suspend fun loadBundle(contentProvider: ContentProvider): ContentBundle = loadContentBundle(contentProvider)

    suspend fun loadContentBundle(
        contentProvider: ContentProvider,
        dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider(),
    ): ContentBundle = withContext(dispatcherProvider.io) {
        loadContentBundleFromLegacyXmls(contentProvider)
    }

    suspend fun loadContentBundleFromLegacyXmls(
        contentProvider: ContentProvider,
        dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider(),
    ): ContentBundle = withContext(dispatcherProvider.io) {
        try {
            val fileNames = contentProvider.listFileNames()
            // Both patterns are anchored, ignore case and need at least one character after the
            // dash, so "Pages-main.XML" matches but "pages-.xml" and "pages.xml" do not.
            val pagesRegex = "^pages-.+\\.xml$".toRegex(RegexOption.IGNORE_CASE)
            val tocRegex = "^TOC-.+\\.xml$".toRegex(RegexOption.IGNORE_CASE)
            val pagesFileNames = fileNames.filterTo(ArrayList()) { it.matches(pagesRegex) }
            val tocFileNames = fileNames.filterTo(ArrayList()) { it.matches(tocRegex) }
            val beanFactory = PKBeanFactory(contentProvider)
            val pagesLoader: PagesBundleLoader = PagesBundleLoader(contentProvider, beanFactory)
            val tocLoader: TocBundleLoader = TocBundleLoader(contentProvider, beanFactory)
            val pairConverter = ContentBundleConverter()

            // Pages and TOC files are merged into one bundle when there is more than one of
            // either, such as two pages files with one TOC. A content without pages or without a
            // TOC file reaches the FileNotFoundException.
            if (pagesFileNames.isNotEmpty() && tocFileNames.isNotEmpty() && pagesFileNames.size + tocFileNames.size > 2) {
                val contentMerger = BundleMerger()
                val pages: List<PKPages> = pagesFileNames.map { pagesLoader.loadPages(it) }
                val tocs: List<PKTOC> = tocFileNames.map { tocLoader.loadToc(it) }
                // The merged result of both lists is converted the same way as a single pair.
                val pairs = Pair(pages, tocs)
                val contentBundle = pairConverter.toContentBundle(contentMerger.mergeContent(pairs))
                return@withContext contentBundle
            }

            // Only exactly one pages file with one TOC file reaches here, because every larger
            // non-empty combination returned above.
            if (pagesFileNames.size == 1 && tocFileNames.size == 1) {
                val pages: PKPages = pagesLoader.loadPages(pagesFileNames[0])
                val toc: PKTOC = tocLoader.loadToc(tocFileNames[0])
                val pair = Pair(pages, toc)
                val contentBundle = pairConverter.toContentBundle(pair)
                return@withContext contentBundle
            }

            logger.warn("No pages.xml / toc.xml or bundle.xml found")
            throw FileNotFoundException("No pages.xml / toc.xml or bundle.xml found")
        } catch (e: Exception) {
            // Every failure, including the FileNotFoundException above and loader errors, is
            // logged with its message and rethrown unchanged.
            logger.warn("Error loading content bundle: {}", e.message)
            throw e
        }
    }
}
