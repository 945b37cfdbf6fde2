/*
 * Converts one packages.json into database rows. For each content it picks the first version whose
 * state is DOWNLOAD_COMPLETE, stores the parsed package, its bundles and their files, and marks
 * the package COMPLETE. It then deletes the folders of that content's other versions. File records
 * come from three steps: checking each asset's expected file, walking the version folder for files
 * that match each bundle, and assigning the remaining files to the first bundle. All writes go
 * through the daos held by PackageStore, so the caller decides whether they share a transaction.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.FileState
import com.raltalor.purple.android.content.PackageInstallState
import com.raltalor.purple.android.content.manager.database.Storage
import app.content.dao.PackageFile
import org.json.JSONObject
import java.io.File

/**
 * Moves the contents of an old packages.json into the database. For each content the completely downloaded version is
 * stored together with its bundles: the files of the bundles from [bundles] are taken from the bundle data, the files of
 * the bundles from [allBundles] are collected from the files found in the version folder.
 */
internal class MigratePackageJsonContentsLambda(private val file: File, private val store: PackageStore, private val storage: Storage) {
    suspend operator fun invoke() {
        // The whole file is read into memory; a malformed document throws a JSONException, which
        // propagates to the caller and stops the migration partway through.
        val oldMetaData = JSONObject(file.readText())
        // getJSONObject throws when a key is absent, so a content without "versionStates" or
        // "packageVersions" aborts the migration of every later content too.
        oldMetaData.getJSONObject("packages").let { packages ->
            packages.keys().forEach { contentId ->
                packages.getJSONObject(contentId).let { content ->
                    content.getJSONObject("versionStates").let { versionStates ->
                        versionStates.keys().asSequence().firstOrNull { version ->
                            versionStates.getString(version) == "DOWNLOAD_COMPLETE"
                        }
                    }?.let { version ->
                        content.getJSONObject("packageVersions").getJSONObject(version).let { packageVersion ->
                            PackageStore.logger.debug(MigrateObjectMessage(packageVersion))
                            // The parse result is destructured into the package row and its
                            // bundles; storage.id is passed along with the version's JSON.
                            store.parseContentPackage(storage.id, packageVersion).let { (contentPackage, bundles) ->
                                PackageStore.logger.debug(AddingMessage(contentPackage))
                                store.packageDao.upsert(contentPackage)
                                // The version folder is storage/packageId/version; for example, id
                                // "news" and version 3 give <storage>/news/3. Every file path
                                // below is resolved against this folder or made relative to it.
                                File(File(storage.file, contentPackage.id), contentPackage.version.toString()).let { folder ->
                                    assetSequence(bundles).forEach { bundle ->
                                        (File(folder, bundle.fileName).let { file ->
                                            if (file.exists() && file.length() == bundle.size) {
                                                // A file counts as complete only when it exists and
                                                // its length equals the bundle's expected size; for
                                                // example, 1000 bytes on disk against an expected
                                                // 1024 gives MISSING.
                                                FileState.COMPLETE
                                            } else {
                                                FileState.MISSING
                                            }
                                        }).let { state ->
                                            store.packageBundleDao.insert(bundle)
                                            // The record keeps the expected size, not the length
                                            // on disk, so a MISSING file still carries the size it
                                            // should reach.
                                            store.packageFileDao.insertFile(PackageFile(bundleId = bundle.id, path = bundle.fileName, size = bundle.size, state, 0))
                                        }
                                    }
                                    // Each bundle row is upserted before its files are inserted,
                                    // so the bundle exists before rows referring to its id are
                                    // written.
                                    bundleSequence(bundles).forEach { bundle ->
                                        PackageStore.logger.debug(AddingBundleMessage(bundle))
                                        store.packageBundleDao.upsert(bundle)
                                        // The whole version folder is walked once per bundle.
                                        // Matched files are stored with paths relative to the
                                        // folder and their actual length, and are marked COMPLETE
                                        // because they were found on disk.
                                        folder.walk().filter(BundleIsFileFilter).filter(BundleFileMatcher(store, bundle)).forEach { file ->
                                            file.relativeTo(folder).let { relative ->
                                                PackageStore.logger.debug(AddFileToBundleMessage(file, bundle, relative))
                                                store.packageFileDao.insertFile(
                                                    PackageFile(
                                                        bundleId = bundle.id,
                                                        path = relative.path,
                                                        size = file.length(),
                                                        state = FileState.COMPLETE,
                                                        0
                                                    )
                                                )
                                            }
                                        }
                                    }
                                    // Unclaimed files go to the first bundle; when the bundle
                                    // sequence is empty, this step is skipped and such files get
                                    // no record.
                                    bundleSequence(bundles).firstOrNull()?.let { container ->
                                        PackageStore.logger.debug(AddingRemainingFilesMessage)
                                        // A walked file is kept only if it passes
                                        // RemainingIsFileFilter and neither
                                        // MatchesBundlePath(folder, bundles) nor PkarNameFilter
                                        // accepts it.
                                        folder.walk().filter(RemainingIsFileFilter).filterNot(MatchesBundlePath(folder, bundles)).filterNot(
                                            PkarNameFilter
                                        ).forEach { file ->
                                            file.relativeTo(folder).let { relative ->
                                                PackageStore.logger.debug(AddFileMessage(file, container, relative))
                                                store.packageFileDao.insertFile(
                                                    PackageFile(
                                                        bundleId = container.id,
                                                        path = relative.path,
                                                        size = file.length(),
                                                        state = FileState.COMPLETE,
                                                        0
                                                    )
                                                )
                                            }
                                        }
                                    }
                                    // The state is set to COMPLETE only after all three file steps
                                    // have finished for this package.
                                    store.packageDao.updateStateAndFailureCause(contentPackage.id, contentPackage.version, PackageInstallState.COMPLETE)
                                    PackageStore.logger.debug(ContentPackageAddedMessage(contentPackage))
                                }
                            }
                        }
                    }
                    // Cleanup runs for every content, including those where no version was
                    // DOWNLOAD_COMPLETE and nothing was migrated.
                    PackageStore.logger.info(DeletingOtherVersionsMessage(contentId))
                    // Versions rejected by DownloadCompleteCheck lose their folder
                    // storage/contentId/version. This is file-system work, so rolling back the
                    // database writes does not restore it.
                    content.getJSONObject("versionStates").let { versionStates ->
                        versionStates.keys().asSequence().filterNot(DownloadCompleteCheck(versionStates)).forEach { key ->
                            versionStates.getString(key).let { state ->
                                File(File(storage.file, contentId), key).let { file ->
                                    PackageStore.logger.info(DeleteVersionMessage(key, state, file))
                                    // A failed delete is only logged and does not stop the loop.
                                    if (!file.deleteRecursively()) {
                                        PackageStore.logger.info(CouldNotDeleteMessage(file))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
