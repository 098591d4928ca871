package com.norbetra.domain.utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

sealed interface MyResult<out T> {
    data class Success<T>(val data: T) : MyResult<T>
    data class Error(val exception: Throwable) : MyResult<Nothing>
    object Loading : MyResult<Nothing>
}

/**
 * Loading first, then each value of [flow] as a Success; an exception ends it with an Error.
 */
fun <T> asResult(flow: Flow<T>): Flow<MyResult<T>> =
    flow.map<T, MyResult<T>> { MyResult.Success(it) }
        .onStart { emit(MyResult.Loading) }
        .catch { emit(MyResult.Error(it)) }
