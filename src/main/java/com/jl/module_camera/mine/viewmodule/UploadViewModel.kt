/*
 * Requests a presigned upload address, PUTs a local file to an address, and registers an uploaded
 * file as a user template, each as an asynchronous getHttp request. Each method answers only
 * through its own LiveData: presignedUrlData gets the parsed bean or null, and the other two get
 * true or false. The three calls share no state, so any order between them is kept by the
 * observers.
 */
package com.jl.module_camera.mine.viewmodule

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jl.module_camera.core.data.PresignedURLBean
import com.zm.common.Kue
import com.zm.common.utils.ToastUtils
import configs.get
import configs.errorCode
import configs.errorMessage
import configs.getHttp
import datareport.DataReporter
import java.util.Locale

class UploadViewModel : ViewModel() {

    // 处理上传结果的 LiveData
    val presignedUrlData = MutableLiveData<PresignedURLBean?>()
    val uploadResult = MutableLiveData<Boolean>()
    val saveResult = MutableLiveData<Boolean>()

    // 请求预签名 URL
    fun requestPresignedUrl(type: String) {

        getHttp(Kue.kue).post {
            setUrl("video/userTemplate/getPresignedURL")
            // The extension is lowercased, the same in every device language, before it is sent as
            // file_ext.
            setData(mapOf("file_ext" to type.lowercase(Locale.ROOT)))
            setSynch(false)
            then {
                try {
                    // An errorCode of 0 is success; any other code is reported, shown as a toast
                    // and turned into null.
                    if (it.errorCode == 0) {
                        val data = it.get(PresignedURLBean::class.java)
                        presignedUrlData.postValue(data)
                    } else {
                        DataReporter.report("f", it.errorCode.toString(), it.errorMessage ?: "")
                        ToastUtils.toast(it.errorMessage)
                        presignedUrlData.postValue(null)
                    }
                } catch (e: Exception) {
                    DataReporter.report("f", it.errorCode.toString(), it.errorMessage ?: "")
                    presignedUrlData.postValue(null)
                }
            }
            this.catch {
                // Request-level failures have no response, so the error code field is reported as
                // empty.
                DataReporter.report("f", "", it.message ?: "")
                presignedUrlData.postValue(null)
            }
        }
    }

    // 保存模板
    fun saveModule(name: String, type: Int, urlStr: String) {
        getHttp(Kue.kue).post {
            setUrl("video/userTemplate/upload")
            setData(mapOf("name" to name, "url" to urlStr, "type" to type))
            setSynch(false)
            then {
                try {
                    if (it.errorCode == 0) {
                        saveResult.postValue(true)
                    } else {
                        DataReporter.report("f", it.errorCode.toString(), it.errorMessage ?: "")
                        saveResult.postValue(false)
                    }
                } catch (e: Exception) {
                    DataReporter.report("f", it.errorCode.toString(), it.errorMessage ?: "")
                    saveResult.postValue(false)
                }
            }
            this.catch {
                DataReporter.report("f", "", it.message ?: "")
                saveResult.postValue(false)
            }
        }
    }

    // 上传文件到指定 URL
    fun uploadFile(path: String, mimeType: String, urlApi: String) {

        getHttp(Kue.kue).put {
            // urlApi is passed as the base URL with no path set, so the request goes to urlApi
            // itself.
            setBaseURL(urlApi)
            setData(mapOf("path" to path, "mimeType" to mimeType))
            setSynch(false)
            then {
                try {
                    // Success here is judged by state being 200, not by errorCode as in the other
                    // two methods.
                    if (it.state == 200) {
                        uploadResult.postValue(true)
                    } else {
                        DataReporter.report("f", it.errorCode.toString(), it.errorMessage ?: "")
                        uploadResult.postValue(false)
                    }
                } catch (e: Exception) {
                    DataReporter.report("f", it.errorCode.toString(), it.errorMessage ?: "")
                    uploadResult.postValue(false)
                }
            }
            this.catch {
                DataReporter.report("f", "", it.message ?: "")
                uploadResult.postValue(false)
            }
        }
    }
}
