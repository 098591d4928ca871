// Stand-in for the paging 2 Kotlin extensions (paging-common-ktx / paging-runtime-ktx are not served): they hand on to the served paging-runtime builders.
package androidx.paging

import androidx.lifecycle.LiveData
import java.util.concurrent.Executor

/**
 * Unlike the ktx Config, this one has no maxSize parameter, so the built config keeps the
 * builder's default.
 */
fun Config(
    pageSize: Int,
    prefetchDistance: Int = pageSize,
    enablePlaceholders: Boolean = true,
    initialLoadSizeHint: Int = pageSize * 3
): PagedList.Config = PagedList.Config.Builder()
    .setPageSize(pageSize)
    .setPrefetchDistance(prefetchDistance)
    .setEnablePlaceholders(enablePlaceholders)
    .setInitialLoadSizeHint(initialLoadSizeHint)
    .build()

fun <Key : Any, Value : Any> DataSource.Factory<Key, Value>.toLiveData(
    config: PagedList.Config,
    fetchExecutor: Executor
): LiveData<PagedList<Value>> = LivePagedListBuilder(this, config).setFetchExecutor(fetchExecutor).build()

fun <Key : Any, Value : Any> DataSource.Factory<Key, Value>.toLiveData(
    pageSize: Int,
    fetchExecutor: Executor
): LiveData<PagedList<Value>> = toLiveData(Config(pageSize), fetchExecutor)
