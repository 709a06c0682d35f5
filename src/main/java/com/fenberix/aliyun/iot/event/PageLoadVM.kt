/*
 * Drives a paged list: callers install a request function and extra parameters, then each load
 * launches a coroutine that calls request with extra, start and limit and publishes the combined
 * list on datasStateFlow. Status goes to firstPageStateFlow until a page first succeeds, and to
 * loadingStateFlow afterwards. Refresh loads report through isRefreshingStateFlow instead of a
 * Loading state. loadNextPage and retry only run when the current status allows them.
 */
package com.fenberix.aliyun.iot.event

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenberix.lib.Logger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

open class PageLoadVM<T : Any> : ViewModel() {
    private val _datasSF = MutableStateFlow<List<T>>(emptyList())
    val datasStateFlow: StateFlow<List<T>> get() = _datasSF.asStateFlow()

    private val _loadingStateSF = MutableStateFlow<PlaceholderState>(PlaceholderState.Idle(true))
    private val _firstPageStateSF = MutableStateFlow<PlaceholderState>(PlaceholderState.Init)
    val firstPageStateFlow: StateFlow<PlaceholderState> get() = _firstPageStateSF.asStateFlow()
    val loadingStateFlow: StateFlow<PlaceholderState> get() = _loadingStateSF.asStateFlow()

    private val _isRefreshingSF = MutableStateFlow(false)
    val isRefreshingStateFlow: StateFlow<Boolean> get() = _isRefreshingSF.asStateFlow()

    private var isFirstPage = true
    private var loadedAllPage = false

    companion object {
        private const val LIMIT = 10
    }

    lateinit var request: suspend (extra: Map<String, Any?>, start: Int, limit: Int) -> Pair<Boolean, List<T>>
    var start = 0
    var extra: Map<String, Any?> = HashMap()
    var limit = LIMIT

    /**
     * Paging is blocked while a page is loading or has failed, after the last page, and during a
     * refresh.
     */
    private val shouldLoadNextPage get() = (if (isFirstPage) _firstPageStateSF.value is PlaceholderState.Idle else _loadingStateSF.value is PlaceholderState.Idle) && !loadedAllPage && !_isRefreshingSF.value
    private val shouldRetry get() = if (isFirstPage) (_firstPageStateSF.value is PlaceholderState.Failure) else _loadingStateSF.value is PlaceholderState.Failure

    init {
        Logger.info("PageLoadVM", "init")
    }

    fun init(
        extra: Map<String, Any?>,
        request: suspend (extra: Map<String, Any?>, start: Int, limit: Int) -> Pair<Boolean, List<T>>
    ) {
        // Repeated calls do nothing unless nothing has loaded yet or the first page failed, and no refresh is running.
        if ((_firstPageStateSF.value == PlaceholderState.Init || _firstPageStateSF.value is PlaceholderState.Failure) && !_isRefreshingSF.value) {
            forceLoad(extra, request)
        }
    }

    fun forceLoad(
        extra: Map<String, Any?>,
        request: suspend (extra: Map<String, Any?>, start: Int, limit: Int) -> Pair<Boolean, List<T>>
    ) {
        this.request = request
        // extra is copied, so later changes by the caller don't reach the requests; start, limit
        // and refresh are read from it with defaults 0, 10 and true.
        this.extra = HashMap(extra)
        start = (extra["start"] ?: 0) as Int
        limit = (extra["limit"] ?: LIMIT) as Int
        // With the default refresh, the first load sets no Loading state, so firstPageStateFlow
        // stays Init while isRefreshing blocks a repeated init.
        val refresh = (extra["refresh"] ?: true) as Boolean
        forceLoadPage(refresh)
    }

    fun loadNextPage() {
        if (shouldLoadNextPage) {
            loadPageInternal()
        }
    }

    fun retry() {
        if (shouldRetry) loadPageInternal()
    }

    // 供外部刷新调用
    fun refresh() {
        loadPageInternal(true)
    }

    private fun updateState(state: PlaceholderState) {
        if (isFirstPage) {
            _firstPageStateSF.value = state
        } else {
            _loadingStateSF.value = state
        }
    }

    private fun forceLoadPage(refresh: Boolean) {
        loadPageInternal(refresh)
    }

    private fun reset() {
        isFirstPage = true
    }

    private fun loadPageInternal(refresh: Boolean = false) {
        viewModelScope.launch {
            if (refresh) {
                _isRefreshingSF.value = true
            } else {
                updateState(PlaceholderState.Loading)
            }
            val currentList = if (refresh) emptyList() else _datasSF.value
            if (refresh) {
                // A refresh restarts from the start given in extra and discards the current list.
                start = (extra["start"] ?: 0) as Int
            }
            val result = kotlin.runCatching {
                request(extra, start, limit)
            }

            if (result.exceptionOrNull() == null) {
                val (hasNextPage, newDataList) = result.getOrThrow()
                // start counts successful pages, not items: with start 0 the first request gets 0
                // and the next gets 1; a failure leaves it unchanged, so retry asks for the same
                // page.
                start++
                if (refresh) {
                    updateState(PlaceholderState.Idle(newDataList.isEmpty()))
                    _isRefreshingSF.value = false
                } else {
                    updateState(PlaceholderState.Idle(newDataList.isEmpty()))
                }
                _datasSF.value = currentList + newDataList
                // isFirstPage only turns true again through reset, so after one success all later
                // status, refreshes included, goes to loadingStateFlow.
                isFirstPage = false
                // A refresh that reports more pages re-enables loadNextPage.
                loadedAllPage = !hasNextPage
            } else {
                if (refresh) {
                    _isRefreshingSF.value = false
                    updateState(PlaceholderState.Failure(result.exceptionOrNull()!!))
                } else {
                    updateState(PlaceholderState.Failure(result.exceptionOrNull()!!))
                }
            }
        }
    }
}
