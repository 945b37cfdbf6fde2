/*
 * Declares suspending forms of three WorkManager operations: enqueueing unique work, querying
 * WorkInfo entries and cancelling work by id.
 */
package com.raltalor.purple.android.content.manager.downloads

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkQuery
import java.util.UUID

interface WorkManagerAdapter {

    suspend fun enqueueUniqueWork(
        uniqueWorkName: String,
        existingWorkPolicy: ExistingWorkPolicy,
        work: OneTimeWorkRequest
    )

    suspend fun getWorkInfos(workQuery: WorkQuery): List<WorkInfo>

    suspend fun cancelWorkById(id: UUID)
}
