/*
 * Fetches one page of learning paths by passing page and pageSize unchanged to the repository and
 * returning its result, which may be null.
 */
package com.norbetra.domain.speachPath

import com.norbetra.network.data.PagedDataResult
import com.norbetra.network.data.SpeachPathDto
import com.norbetra.repository.speachPath.SpeachPathRepository

/**
 * One page of the learning paths, [page] counted from 1.
 */
class FetchSpeachPathsUseCase(private val speachPathRepository: SpeachPathRepository) {

    suspend operator fun invoke(page: Int, pageSize: Int): PagedDataResult<SpeachPathDto>? =
        speachPathRepository.fetchSpeachPath(page, pageSize)
}
