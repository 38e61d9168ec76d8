package com.qihoo.smarthome.sweeper.net.upload;

import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;

import io.reactivex.d_2;

import retrofit2.b.c;
import retrofit2.b.e;
import retrofit2.b.o;

public interface FileUploadApi {

    /**
     * Form-encoded POST to the log server. Every field, including the _taskid, _data and _sign
     * entries, is sent as a form field with exactly the name given here.
     */
    @e
    @o(a="/file/upload")
    d_2<ErrorInfo>   uploadFile(@c(a="clientId") int clientId,
                                                        @c(a="fileTypeId") int fileTypeId,
                                                        @c(a="itemId") int itemId,
                                                        @c(a="from") String from,
                                                        @c(a="fileName") String fileName,
                                                        @c(a="time") long time,
                                                        @c(a="_taskid") long taskid,
                                                        @c(a="_data") String data,
                                                        @c(a="_sign") String sign);

}
