/*
 * Declares one form-encoded POST that sends upload metadata, a data string and a signature,
 * answered by a bare ErrorInfo. LogClient builds its proxy.
 */
package com.qihoo.smarthome.sweeper.net.upload;

import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface FileUploadApi {

    /**
     * The leading slash resolves the path from the host root. Field names such as _taskid are sent
     * exactly as written. A null string field is left out of the body.
     */
    @FormUrlEncoded
    @POST("/file/upload")
    Flowable<ErrorInfo>   uploadFile(@Field("clientId") int clientId,
                                                        @Field("fileTypeId") int fileTypeId,
                                                        @Field("itemId") int itemId,
                                                        @Field("from") String from,
                                                        @Field("fileName") String fileName,
                                                        @Field("time") long time,
                                                        @Field("_taskid") long taskid,
                                                        @Field("_data") String data,
                                                        @Field("_sign") String sign);

}
