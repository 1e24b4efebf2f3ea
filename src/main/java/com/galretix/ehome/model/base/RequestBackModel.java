/*
 * Holds a response's result code, message, encrypted flag and payload, keeping the payload as
 * Base64 text and decoding it only when read.
 */
package com.galretix.ehome.model.base;

import it.sauronsoftware.base64.Base64;

public class RequestBackModel {
    private int ResultType;
    private String Message;
    private boolean IsEncrypted;
    private String Datas;

    public int getResultType() {
        return ResultType;
    }

    public void setResultType(int resultType) {
        ResultType = resultType;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public boolean isIsEncrypted() {
        return IsEncrypted;
    }

    public void setIsEncrypted(boolean isEncrypted) {
        IsEncrypted = isEncrypted;
    }

    /**
     * Decodes the stored Base64 as UTF-8 on every call, whatever IsEncrypted holds; null gives "",
     * and "aGk=" gives "hi".
     */
    public String getDatas() {
        return Datas != null ? "" + Base64.decode(Datas, "UTF-8") : "";
    }

    public void setDatas(String datas) {
        Datas = datas;
    }
}
