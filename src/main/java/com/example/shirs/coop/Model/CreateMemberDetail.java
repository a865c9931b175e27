package com.example.shirs.coop.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson reply of createMember, createMembervYESBank1_6 and otpVerification. A key missing from
 * the JSON leaves its field null (otpVerification carries only code, Title and Message).
 */
public class CreateMemberDetail {
    @SerializedName("code")
    String code;
    @SerializedName("memberId")
    String memberId;
    @SerializedName("Token")
    String Token;
    @SerializedName("Title")
    String Title;
    @SerializedName("Message")
    String Message;

    public String getCode() {
        return code;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getToken() {
        return Token;
    }

    public String getTitle() {
        return Title;
    }

    public String getMessage() {
        return Message;
    }
}
