/*
 * Writes a map of file names to texts into a new temporary folder and serves those files through
 * both the ContentProvider2 and FileSystem interfaces. That way loaders and the engine read the
 * same files. Every read goes through file(), which throws FileNotFoundException for any name that
 * is not a regular file. exists and delete work on the path directly. The companion builds the
 * bean XML that package files are made of: page, array and beans nest into one string. issue()
 * puts together a full two-page package with a TOC and one stage page.
 */
package com.raltalor.purple.android.commons.bundle

import app.files.FileSystem
import content.manager.ContentProvider2
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.nio.file.Files

/**
 * An unpacked issue package in a temporary folder, read the way the content manager's file
 * storage and the engine's file system read a downloaded package.
 */
class TestIssuePackage(files: Map<String, String>) : ContentProvider2, FileSystem {

    /**
     * Each instance gets its own new folder, so packages made in one test never share files.
     */
    private val root: File = Files.createTempDirectory("issue-package").toFile()

    init {
        // Each name becomes a file directly under root.
        files.forEach { (name, text) -> File(root, name).writeText(text) }
    }

    /**
     * Declared nullable, but it never returns null: a missing file throws instead.
     */
    override fun openFile(filename: String): InputStream? = file(filename).inputStream()

    /**
     * Sorted, so the order does not depend on the file system. If root cannot be listed, File.list
     * returns null and the result is an empty list.
     */
    override fun listFileNames(): List<String> = root.list().orEmpty().sorted()

    override fun exists(filename: String): Boolean = File(root, filename).exists()

    override fun readText(filename: String): String = file(filename).readText()

    override fun getRootDirectory(): File = root

    override fun getContentDir(): File = root

    override fun getCanonicalPath(filename: String): String = file(filename).canonicalPath

    override fun getFilePath(filename: String): String = file(filename).path

    override fun openStream(filename: String): InputStream = file(filename).inputStream()

    /**
     * File.delete only returns false on failure, so deleting a missing file is silently ignored.
     */
    override fun delete(filename: String) {
        File(root, filename).delete()
    }

    /**
     * takeIf isFile also rejects folders, so asking for a directory fails the same way as asking
     * for a missing file.
     */
    private fun file(filename: String): File =
        File(root, filename).takeIf { it.isFile } ?: throw FileNotFoundException(filename)

    companion object {

        // pageNumber and pageLabel are both index + 1, so index 0 is numbered and labelled 1.
        fun page(bean: String, id: String, alias: String, index: Int, title: String, url: String) = """
            <bean id="$bean" class="PKPage">
              <property name="id" value="$id"/>
              <property name="alias" value="$alias"/>
              <property name="pageIndex" value="$index"/>
              <property name="pageNumber" value="${index + 1}"/>
              <property name="pageLabel" value="${index + 1}"/>
              <property name="title" value="$title"/>
              <property name="URL" value="$url"/>
            </bean>"""

        // A PKArray bean whose id is the given name and whose data list refers to the given beans
        // in order. With no refs, the list is empty.
        fun array(bean: String, vararg refs: String) =
            """<bean id="$bean" class="PKArray"><property name="data"><list>""" +
                refs.joinToString("") { """<ref bean="$it"/>""" } + "</list></property></bean>"

        // Wraps the beans, joined by newlines, in one beans element.
        fun beans(vararg beans: String) = "<beans>" + beans.joinToString("\n") + "</beans>"

        /**
         * Two pages, "cover" and "story", and a table of contents with an entry for each.
         */
        fun issue(): TestIssuePackage = TestIssuePackage(
            mapOf(
                "pages-42.xml" to beans(
                    page("p1", "page-1", "cover", 0, "Cover", "page1.xml"),
                    page("p2", "page-2", "story", 1, "The story", "page2.xml"),
                    array("pages", "p1", "p2")
                ),
                "TOC-42.xml" to beans(
                    """<bean id="PKCONTENTCREATOR" class="PKContentCreator">
                         <property name="name" value="Composer"/><property name="version" value="120"/></bean>""",
                    """<bean id="e1" class="PKTOCEntry"><property name="alias" value="cover"/>
                         <property name="title" value="Cover"/>
                         <property name="page"><ref file="pages-42.xml" bean="p1"/></property></bean>""",
                    """<bean id="e2" class="PKTOCEntry"><property name="alias" value="story"/>
                         <property name="title" value="The story"/><property name="section" value="Features"/>
                         <property name="page"><ref file="pages-42.xml" bean="p2"/></property></bean>""",
                    array("toc", "e1", "e2")
                ),
                "page2.xml" to """
                    <stage id="stage" name="story" width="800" height="600" contentsWidth="800" contentsHeight="2000">
                      <meta version="2" creator="Composer"/>
                      <style backgroundColor="#FFEEEEEE"/>
                      <scene id="first">
                        <textFrame id="headline" x="40" y="40" width="720" height="100"><p>The <b>story</b></p></textFrame>
                        <rect id="box" x="0" y="900" width="800" height="200"><style backgroundColor="#FF3366CC"/></rect>
                      </scene>
                      <scene id="second">
                        <rect id="end" x="0" y="1800" width="800" height="200"/>
                      </scene>
                    </stage>"""
            )
        )
    }
}
