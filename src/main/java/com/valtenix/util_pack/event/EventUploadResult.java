package com.valtenix.util_pack.event;

import com.valtenix.service.UploadTask;

/**
 * Outcome of one UploadFileService job: the task, whether the server took it, its reply data
 * and, on failure, a message. EventUploadFileResult and EventUploadAvatarResult fix the reply type.
 */
public abstract class EventUploadResult<R> {

    private UploadTask task;
    private boolean success;
    private R result;
    private String message;

    public UploadTask getTask() {
        return task;
    }

    public void setTask(UploadTask task) {
        this.task = task;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public R getResult() {
        return result;
    }

    public void setResult(R result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
