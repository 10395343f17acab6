/*
 * Gson target for an answer whose only read field is ResultCode.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class CancelResult {

    /**
     * Gson fills this from the JSON key ResultCode.
     */
    @SerializedName("ResultCode")
    private String resultCode;

    public String getResultCode() {
        return resultCode;
    }
}
