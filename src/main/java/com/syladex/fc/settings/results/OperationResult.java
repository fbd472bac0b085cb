package com.syladex.fc.settings.results;

import app.ui.dialog.ResultCode;

/**
 * The outcome of an operation started from the settings, such as an automatic backup.
 */
public class OperationResult {
    private final ResultCode status;

    public OperationResult(ResultCode status) {
        this.status = status;
    }

    public ResultCode getStatus() {
        return status;
    }
}
