/*
 * Backs the voice-message settings screen for one device: it records a clip, uploads it, lists,
 * plays and deletes stored messages, and tracks the UI state. All UI state lives in one
 * MutableStateFlow of MessageBean, which is exposed read-only as uiState and changed through
 * copy-based updates. countDown drives a recording: the start of its per-second flow begins
 * recording, and its completion stops recording and either warns that the clip is too short or
 * shows the save dialog. uploadRecord, cancelRecord and stopRecord all act on the file name that
 * startRecord sets, so they depend on a recording having been started first.
 */
package com.fenrofen.settings.ui.message

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.fenrofen.settings.data.ISettingsMessageRepository
import com.fenrofen.settings.data.MessageBean
import com.fenrofen.settings.data.SettingsMessageRepository
import com.fenrofen.settings.exts.g711
import com.fenrofen.settings.exts.pcm
import com.fenrofen.settings.exts.wav
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.string
import com.fenberix.core.ui.BaseViewModel
import com.fenberix.core.ui.Toasts
import com.fenberix.core.util.StringUtil
import com.fenberix.lib.Logger
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SettingsMessageViewModel(private val deviceId: String) : BaseViewModel() {

    companion object {

        /**
         * The factory ignores modelClass and always builds SettingsMessageViewModel with the given
         * id, so it should only be requested for this class.
         */
        fun provideFactory(id: String): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return SettingsMessageViewModel(id) as T
                }
            }
        }
    }

    private val repository: ISettingsMessageRepository = SettingsMessageRepository()
    /**
     * Lazy, so recordDirInit runs on the first use of the directory by any record, play or delete
     * path, not during construction.
     */
    private val recordDir: File by lazy {
        recordDirInit()
    }

    private val viewModelState = MutableStateFlow(MessageBean())
    /**
     * Eagerly starts collecting at once, so uiState.value tracks viewModelState even with no
     * collectors; countDown relies on this when it reads maxDuration.
     */
    val uiState =
        viewModelState.stateIn(viewModelScope, SharingStarted.Eagerly, viewModelState.value)

    /**
     * Empty means no recording is pending: stopRecord skips the repository call, and uploadRecord
     * resets it to empty on every outcome.
     */
    private var currentRecordFileName: String = ""
    /**
     * Non-null means a countdown exists; countDown refuses to start another until cancelCountDown
     * clears it.
     */
    private var countDownJob: Job? = null
    /**
     * Holds the wall-clock time in milliseconds when recording started, not a length; the finish
     * handler subtracts it from the current time.
     */
    private var recordDuration: Long = 0L

    init {
        refreshData()
    }

    override fun refreshData() {
        getMessageBean()
    }

    fun getMessageBean() {
        viewModelScope.launch {
            val result = repository.getMessageBean()
            Logger.d("FenrofenSetting", "getMessageBean: $result")
            // On failure the previous state is kept unchanged.
            if (result.isSuccess) {
                viewModelState.update {
                    result.getOrThrow()
                }
            }
        }
    }

    fun startRecord() {
        viewModelScope.launch {
            // The name is an MD5 of the current millisecond timestamp, so each start produces a
            // fresh name shared by the later stop, cancel and upload calls.
            currentRecordFileName =
                StringUtil.stringToMD5v2(System.currentTimeMillis().toString())
            Logger.d("FenrofenSetting", "changeResult: $currentRecordFileName")
            repository.startRecord(recordDir, currentRecordFileName)
        }
    }

    fun stopRecord() {
        if (currentRecordFileName.isNotEmpty()) {
            viewModelScope.launch {
                repository.stopRecord()
            }
        }
    }

    fun cancelRecord() {
        deleteFile(currentRecordFileName)
    }

    fun uploadRecord(fileName: String) {
        Logger.d("FenrofenSetting", "uploadRecord: $fileName")
        viewModelScope.launch {
            // The conversion and local cleanup use the recorded name, while the upload also passes
            // the caller's fileName alongside it.
            val changeResult = repository.changeG711u2WAV(recordDir, currentRecordFileName)
            Logger.d("FenrofenSetting", "changeResult: $changeResult")
            if (changeResult.isSuccess) {
                val uploadResult =
                    repository.uploadVoiceMail(deviceId, recordDir, fileName, currentRecordFileName)
                Logger.d("FenrofenSetting", "uploadResult: $uploadResult")
                // Local files are removed after any upload attempt, whether it succeeded or
                // failed.
                deleteFile(currentRecordFileName)
                if (uploadResult.isSuccess) {
                    val pair = repository.getVoiceMailList(deviceId)
                    // The list is replaced only when the fetch succeeds with at least one entry; a
                    // failure or an empty list keeps the old list.
                    pair.getOrNull()?.takeIf { it.isNotEmpty() }?.let {
                        viewModelState.update { bean ->
                            bean.copy(voiceInfoList = it)
                        }
                    }
                    currentRecordFileName = ""
                } else {
                    currentRecordFileName = ""
                }
            } else {
                currentRecordFileName = ""
            }
        }
    }

    fun deleteVoice(index: Int) {
        // The index is read before launching, so an out-of-range index throws
        // IndexOutOfBoundsException on the caller's thread.
        val voiceInfo = viewModelState.value.voiceInfoList[index]
        viewModelScope.launch {
            val result = repository.deleteVoiceMail(deviceId, voiceInfo.voiceId)
            Logger.d("FenrofenSettings", "deleteVoice: $result")
            if (result.isSuccess) {
                // This drops any cached wav, pcm and g711 copies named after the voiceId. The
                // filter then removes every entry with that voiceId, and -1 clears the delete
                // selection.
                deleteFile(voiceInfo.voiceId)
                viewModelState.update {
                    it.copy(voiceInfoList = it.voiceInfoList.filter { bean ->
                        bean.voiceId != voiceInfo.voiceId
                    }, selectDeleteIndex = -1)
                }
            }
        }
    }

    fun playVoice(index: Int) {
        val voiceInfo = viewModelState.value.voiceInfoList[index]
        // The same path serves as the cache check and, after download and conversion, as the file
        // handed to the player.
        val pcmFile = File(recordDir, voiceInfo.voiceId.pcm())
        Logger.d("FenrofenSettings", "playVoice: $index $voiceInfo $pcmFile")
        if (pcmFile.exists()) {
            playPcm(pcmFile.absolutePath)
        } else {
            viewModelScope.launch {
                val downloadResult =
                    repository.downloadVoiceMail(
                        voiceInfo.voiceId,
                        voiceInfo.voiceUrl,
                        recordDir
                    )
                Logger.d("FenrofenSettings", "downloadVoiceMail: $downloadResult")
                if (downloadResult.isSuccess) {
                    val changeResult =
                        repository.changeG711u2Pcm(recordDir, voiceInfo.voiceId)
                    Logger.d("FenrofenSettings", "change wav to pcm: $changeResult")
                    if (changeResult.isSuccess) {
                        playPcm(pcmFile.absolutePath)
                    }
                }
            }
        }
    }

    private fun playPcm(pcm: String) {
        // Playback goes through the shared AudioUtil instance; the listener set after playPCM only
        // logs completion.
        AudioUtil.getInstance().playPCM(pcm)
        AudioUtil.getInstance().setOnPlayListener {
            Logger.d("FenrofenSettings", "complete: $it")
        }
    }

    fun countDown() {
        Logger.d("FenrofenSettings", "start countDown")
        if (countDownJob == null) {
            val messageBean = uiState.value
            // With maxDuration 10, ticks run 0 through 10 (11 emissions), so progress steps 0.0,
            // 0.1 … 1.0. Each emit is followed by a one-second delay, so completion comes about 11
            // seconds after the start.
            countDownJob = countDownCoroutines(messageBean.maxDuration, {
                Logger.d("FenrofenSettings", "tick: $it")
                viewModelState.update { bean ->
                    bean.copy(
                        progress = it.toFloat() / messageBean.maxDuration
                    )
                }
            }, {
                recordDuration = System.currentTimeMillis()
                startRecord()
            }, {
                // onCompletion also runs when cancelCountDown cancels the job, so a cancel stops
                // recording too. A stop under 1000 ms after the start shows the too-short toast;
                // otherwise the save dialog opens.
                if (System.currentTimeMillis() - recordDuration < 1000L) {
                    Toasts.showToast(string(R.string.device_setting_message_short))
                    stopRecord()
                } else {
                    stopRecord()
                    showDialog(true)
                }
                Logger.d("FenrofenSettings", "tick: finish")
            })
        }
    }

    fun showDialog(show: Boolean) {
        viewModelState.update {
            it.copy(showSaveDialog = show)
        }
    }

    fun cancelCountDown() {
        countDownJob?.cancel()
        countDownJob = null
        viewModelState.update {
            it.copy(progress = 0f)
        }
    }

    private fun countDownCoroutines(
        total: Int,
        onTick: (Int) -> Unit,
        onStart: (() -> Unit)? = null,
        onFinish: (() -> Unit)? = null
    ): Job {
        // Emits one tick per second up to the given total
        return flow {
            // The range is inclusive, giving total + 1 emissions; flowOn(Main) runs this emitting
            // loop on the main dispatcher.
            for (i in 0..total) {
                emit(i)
                delay(1000L)
            }
        }
            .flowOn(Dispatchers.Main)
            .onStart { onStart?.invoke() }
            .onCompletion { onFinish?.invoke() }
            .onEach { onTick.invoke(it) }
            .launchIn(viewModelScope)
    }

    /**
     * Tries all three extensions for the name and ignores the result of each delete.
     */
    private fun deleteFile(name: String) {
        var file = File(recordDir, name.wav())
        if (file.exists()) {
            file.delete()
        }
        file = File(recordDir, name.pcm())
        if (file.exists()) {
            file.delete()
        }
        file = File(recordDir, name.g711())
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * Stores the chosen index for the UI; deleteVoice resets it to -1 after a successful delete.
     */
    fun onSelectDeleteVoice(index: Int) {
        viewModelState.update {
            it.copy(selectDeleteIndex = index)
        }
    }
}
