/*
 * Holds the dashboard response that Gson builds from JSON: each annotated field is filled from the
 * key named in its @SerializedName. The getters and setters only read or replace those fields.
 * Amounts, balances, percentages and dates arrive and stay as Strings, so parsing and formatting
 * are left to whoever reads them. Nested product lists are held as ArrayLists of FdArray, RdArray,
 * ScheduleListArray and RecentListArray. Object-typed fields (Strings, Boolean, lists) stay null
 * when the JSON lacks their key, while the primitive int and boolean fields fall back to 0 and
 * false.
 */
package com.example.shirs.coop.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DashBoardDetail {
    /**
     * Gson fills this from the "scheduleList" array. With no such key, the field and
     * getScheduleList() stay null, not an empty list, so callers must check before iterating.
     */
    @SerializedName("scheduleList")
    ArrayList<ScheduleListArray> scheduleList;

    @SerializedName("ReferenceCode")
    String ReferenceCode;

    /**
     * Both cashback percentages are Strings as sent in the JSON. A caller doing arithmetic has to
     * parse them and handle a null or non-numeric value itself.
     */
    @SerializedName("FDCashbackPercentage")
    String FDCashbackPercentage;

    @SerializedName("RDCashbackPercentage")
    String RDCashbackPercentage;

    @SerializedName("FDIMAGE")
    String FDIMAGE;

    @SerializedName("RDImage")
    String RDImage;

    /**
     * The Java name does not echo the JSON key: this is filled from "FinbusCurrentPortFolioWorth"
     * and read through getPortpolio_amount(). Changing the annotation value breaks the mapping
     * even if the field name stays the same.
     */
    @SerializedName("FinbusCurrentPortFolioWorth")
    String portpolio_amount;

    public String getShareAccountNo() {
        return ShareAccountNo;
    }

    public void setShareAccountNo(String shareAccountNo) {
        ShareAccountNo = shareAccountNo;
    }

    @SerializedName("ShareAccountNo")
    String ShareAccountNo;

    /**
     * From here on, the text fields take Java names unlike their keys; for example, spark_rd_desc
     * comes from "SparkRDTitleTextkey". When the server contract changes, match on the annotation
     * value, not the field name.
     */
    @SerializedName("SparkRDTitleTextkey")
    String spark_rd_desc;

    @SerializedName("SparkFDTitleTextkey")
    String spark_fd_desc;

    @SerializedName("SavingsAccountTextkey")
    String savings_desc;

    @SerializedName("FinbusTitleTextkey")
    String finbus_title;

    public String getSpark_shares() {
        return spark_shares;
    }

    public void setSpark_shares(String spark_shares) {
        this.spark_shares = spark_shares;
    }

    @SerializedName("SparkSharesTextkey")
    String spark_shares;

    /**
     * The status bar colours arrive as Strings, and any conversion into a colour value is left to
     * the caller.
     */
    @SerializedName("RDStatusBarColour")
    String RDStatusBarColour;

    @SerializedName("FDStatusBarColour")
    String FDStatusBarColour;

    /**
     * This is a Boolean rather than a boolean, so a missing "FinbusActiveStatus" key leaves it
     * null. Callers comparing it must allow for three states: true, false and absent.
     */
    public Boolean getFinbusActiveStatus() {
        return FinbusActiveStatus;
    }

    public void setFinbusActiveStatus(Boolean finbusActiveStatus) {
        FinbusActiveStatus = finbusActiveStatus;
    }

    @SerializedName("FinbusActiveStatus")
    Boolean FinbusActiveStatus;

    public String getFDCashbackPercentage() {
        return FDCashbackPercentage;
    }

    public void setFDCashbackPercentage(String FDCashbackPercentage) {
        this.FDCashbackPercentage = FDCashbackPercentage;
    }

    public String getRDCashbackPercentage() {
        return RDCashbackPercentage;
    }

    public void setRDCashbackPercentage(String RDCashbackPercentage) {
        this.RDCashbackPercentage = RDCashbackPercentage;
    }

    public String getFDStatusBarColour() {
        return FDStatusBarColour;
    }

    public void setFDStatusBarColour(String FDStatusBarColour) {
        this.FDStatusBarColour = FDStatusBarColour;
    }

    public String getRDStatusBarColour() {
        return RDStatusBarColour;
    }

    public void setRDStatusBarColour(String RDStatusBarColour) {
        this.RDStatusBarColour = RDStatusBarColour;
    }

    @SerializedName("Title")
    String Title;

    @SerializedName("Message")
    String Message;

    /**
     * The numbered finbus_desc fields do not follow declaration order: desc1 comes from
     * FinbusInvestmentTextkey, desc2 from FinbusDepositTextkey, desc3 from FinbusPayoutTextkey and
     * desc4 from FinbusReturnsTextkey.
     */
    @SerializedName("FinbusPayoutTextkey")
    String finbus_desc3;

    @SerializedName("FinbusReturnsTextkey")
    String finbus_desc4;

    @SerializedName("FinbusDepositTextkey")
    String finbus_desc2;

    @SerializedName("FinbusInvestmentTextkey")
    String finbus_desc1;

    /**
     * This is also a Boolean wrapper, so getShareCertificate() returns null when
     * "shareCertificate" is missing. Unboxing that result into a boolean at the call site would
     * throw.
     */
    public Boolean getShareCertificate() {
        return shareCertificate;
    }

    public void setShareCertificate(Boolean shareCertificate) {
        this.shareCertificate = shareCertificate;
    }

    @SerializedName("shareCertificate")
    Boolean shareCertificate;

    /**
     * Two getter and setter pairs below read and write the same IsFinBusAccountActivated field, so
     * a value set through either pair is seen by both getters.
     */
    public Boolean getFinBusAccountActivated() {
        return IsFinBusAccountActivated;
    }

    public void setFinBusAccountActivated(Boolean finBusAccountActivated) {
        IsFinBusAccountActivated = finBusAccountActivated;
    }

    /**
     * Returns a primitive boolean by unboxing the Boolean field, so it throws NullPointerException
     * when "isFINBUS" was absent from the JSON. getFinBusAccountActivated() returns the same value
     * but yields null in that case.
     */
    public boolean getIsFinBusAccountActivated() {
        return IsFinBusAccountActivated;
    }

    public void setIsFinBusAccountActivated(Boolean finBusAccountActivated) {
        IsFinBusAccountActivated = finBusAccountActivated;
    }

    @SerializedName("isFINBUS")
    Boolean IsFinBusAccountActivated;

    public ArrayList<RdArray> getRdarrayList() {
        return RdarrayList;
    }

    public void setRdarrayList(ArrayList<RdArray> rdarrayList) {
        RdarrayList = rdarrayList;
    }

    /**
     * Filled from "rdArray". The field and its accessors are named RdarrayList and
     * getRdarrayList(), not after the key.
     */
    @SerializedName("rdArray")
    ArrayList<RdArray> RdarrayList;

    /**
     * Filled from "FeatureInvestmentTextFinbuskey" and kept separate from finbus_desc1, which
     * comes from "FinbusInvestmentTextkey".
     */
    @SerializedName("FeatureInvestmentTextFinbuskey")
    String finbus_desc;

    public String getReferenceCode() {
        return ReferenceCode;
    }

    public void setReferenceCode(String referenceCode) {
        ReferenceCode = referenceCode;
    }

    public int getRdCount() {
        return rdCount;
    }

    public void setRdCount(int rdCount) {
        this.rdCount = rdCount;
    }

    /**
     * A primitive int, so a missing "rdCount" key reads as 0. Nothing here ties it to the size of
     * RdarrayList, so the count and the list length are not kept in step.
     */
    @SerializedName("rdCount")
    int rdCount;

    public String getFd_percentage() {
        return Fd_percentage;
    }

    public void setFd_percentage(String fd_percentage) {
        Fd_percentage = fd_percentage;
    }

    public String getRd_percentage() {
        return Rd_percentage;
    }

    public void setRd_percentage(String rd_percentage) {
        Rd_percentage = rd_percentage;
    }

    /**
     * These hold whatever the server sends under "SparkFDCellTextkey" and "SparkRDCellTextkey".
     * getFd_percentage() and getRd_percentage() return that String unchanged.
     */
    @SerializedName("SparkFDCellTextkey")
    String Fd_percentage;

    @SerializedName("SparkRDCellTextkey")
    String Rd_percentage;


    public String getSignatureRejectionDescription() {
        return SignatureRejectionDescription;
    }

    public void setSignatureRejectionDescription(String signatureRejectionDescription) {
        SignatureRejectionDescription = signatureRejectionDescription;
    }

    public String getPhotoRejectionDescription() {
        return PhotoRejectionDescription;
    }

    public void setPhotoRejectionDescription(String photoRejectionDescription) {
        PhotoRejectionDescription = photoRejectionDescription;
    }

    public String getPanRejectionDescription() {
        return PanRejectionDescription;
    }

    public void setPanRejectionDescription(String panRejectionDescription) {
        PanRejectionDescription = panRejectionDescription;
    }

    public String getAadharFrontRejectionDescription() {
        return AadharFrontRejectionDescription;
    }

    public void setAadharFrontRejectionDescription(String aadharFrontRejectionDescription) {
        AadharFrontRejectionDescription = aadharFrontRejectionDescription;
    }

    public String getAadharBackRejectionDescription() {
        return AadharBackRejectionDescription;
    }

    public void setAadharBackRejectionDescription(String aadharBackRejectionDescription) {
        AadharBackRejectionDescription = aadharBackRejectionDescription;
    }

    /**
     * There is one rejection description per uploaded document, each a String that stays null when
     * its key is absent. The JSON keys spell "Aadhar" here but "Adhaar" for the document fields
     * further down, and each must match the server exactly.
     */
    @SerializedName("SignatureRejectionDescription")
    String SignatureRejectionDescription;

    @SerializedName("PhotoRejectionDescription")
    String PhotoRejectionDescription;

    @SerializedName("PanRejectionDescription")
    String PanRejectionDescription;

    @SerializedName("AadharFrontRejectionDescription")
    String AadharFrontRejectionDescription;

    @SerializedName("AadharBackRejectionDescription")
    String AadharBackRejectionDescription;


    public String getFullkycstatus() {
        return fullkycstatus;
    }

    public void setFullkycstatus(String fullkycstatus) {
        this.fullkycstatus = fullkycstatus;
    }

    /**
     * The status is kept as the raw String from "fullkycstatus"; no set of allowed values is
     * enforced here.
     */
    @SerializedName("fullkycstatus")
    String fullkycstatus;


    public String getAdhaarFront() {
        return AdhaarFront;
    }

    public void setAdhaarFront(String adhaarFront) {
        AdhaarFront = adhaarFront;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getE_Signature() {
        return E_Signature;
    }

    public void setE_Signature(String e_Signature) {
        E_Signature = e_Signature;
    }

    public String getAdhaarBack() {
        return AdhaarBack;
    }

    public void setAdhaarBack(String adhaarBack) {
        AdhaarBack = adhaarBack;
    }

    @SerializedName("AdhaarFront")
    String AdhaarFront;

    @SerializedName("Photo")
    String Photo;

    @SerializedName("E_Signature")
    String E_Signature;

    @SerializedName("AdhaarBack")
    String AdhaarBack;

    public String getReceiverIfsc() {
        return ReceiverIfsc;
    }

    public void setReceiverIfsc(String receiverIfsc) {
        ReceiverIfsc = receiverIfsc;
    }

    @SerializedName("ReceiverIfsc")
    String ReceiverIfsc;


    public String getPan() {
        return Pan;
    }

    public void setPan(String pan) {
        Pan = pan;
    }

    @SerializedName("Pan")
    String Pan;

    public ArrayList<RecentListArray> getRecentTransList() {
        return recentTransList;
    }

    public void setRecentTransList(ArrayList<RecentListArray> recentTransList) {
        this.recentTransList = recentTransList;
    }
    @SerializedName("recentTransList")
    ArrayList<RecentListArray> recentTransList;

    public ArrayList<ScheduleListArray> getScheduleList() {
        return scheduleList;
    }

    public void setScheduleList(ArrayList<ScheduleListArray> scheduleList) {
        this.scheduleList = scheduleList;
    }

    public ArrayList<FdArray> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<FdArray> arrayList) {
        this.arrayList = arrayList;
    }

    /**
     * The fixed-deposit list is filled from "fdArray" and exposed as getArrayList() and
     * setArrayList(). Like the other lists, it is null, not empty, when the key is missing.
     */
    @SerializedName("fdArray")
    ArrayList<FdArray> arrayList;

    public int getFdCount() {
        return fdCount;
    }

    public void setFdCount(int fdCount) {
        this.fdCount = fdCount;
    }

    /**
     * Same rule as rdCount: it defaults to 0 when absent and is independent of the size of
     * arrayList.
     */
    @SerializedName("fdCount")
    int fdCount;

    public String getDocVerificationStatus() {
        return docVerificationStatus;
    }

    public void setDocVerificationStatus(String docVerificationStatus) {
        this.docVerificationStatus = docVerificationStatus;
    }

    @SerializedName("docVerificationStatus")
    String docVerificationStatus;

    public String getSharebal() {
        return sharebal;
    }

    public void setSharebal(String sharebal) {
        this.sharebal = sharebal;
    }

    /**
     * Balances such as sharebal and savingsbal, and the share number, arrive as Strings; a missing
     * key leaves null, not "0".
     */
    @SerializedName("sharebal")
    String sharebal;

    /**
     * The key is spelled "shareCreteDate" and must stay that way for Gson to fill the field. The
     * date stays a String in whatever format the server uses.
     */
    @SerializedName("shareCreteDate")
    String shareCreteDate;

    @SerializedName("shareno")
    String shareno;

    public String getShareCreteDate() {
        return shareCreteDate;
    }

    public void setShareCreteDate(String shareCreteDate) {
        this.shareCreteDate = shareCreteDate;
    }

    public String getShareno() {
        return shareno;
    }

    public void setShareno(String shareno) {
        this.shareno = shareno;
    }

    /**
     * A primitive boolean, read through isMpinId() and set with setMpinId(), so an absent
     * "isMpinId" key reads as false rather than null.
     */
    @SerializedName("isMpinId")
    boolean isMpinId;

    /**
     * ReceiverAccNo pairs with ReceiverIfsc as two separate Strings; nothing here checks that both
     * are present together.
     */
    @SerializedName("ReceiverAccNo")
    String ReceiverAccNo;

    @SerializedName("savingsbal")
    String savingsbal;

    @SerializedName("emailId")
    String emailId;

    @SerializedName("phone")
    String phone;

    @SerializedName("fdCashBackUrl")
    String fdCashBackUrl;

    public String getFdCashBackUrl() {
        return fdCashBackUrl;
    }

    public void setFdCashBackUrl(String fdCashBackUrl) {
        this.fdCashBackUrl = fdCashBackUrl;
    }

    /**
     * The getter and setter names start with a lower-case "rd", unlike the FD pair above, so
     * callers must use these exact names.
     */
    public String getrdCashBackUrl() {
        return rdCashBackUrl;
    }

    public void setrdCashBackUrl(String rdCashBackUrl) {
        this.rdCashBackUrl = rdCashBackUrl;
    }

    @SerializedName("rdCashBackUrl")
    String rdCashBackUrl;

    /**
     * The generic "code" and "name" keys are filled as plain Strings; nothing here gives them a
     * fixed meaning or format.
     */
    @SerializedName("code")
    String code;

    @SerializedName("name")
    String name;

    public String getFinbus_desc() {
        return finbus_desc;
    }

    public void setFinbus_desc(String finbus_desc) {
        this.finbus_desc = finbus_desc;
    }

    public String getPortpolio_amount() {
        return portpolio_amount;
    }

    public void setPortpolio_amount(String portpolio_amount) {
        this.portpolio_amount = portpolio_amount;
    }

    public String getSpark_fd_desc() {
        return spark_fd_desc;
    }

    public void setSpark_fd_desc(String spark_fd_desc) {
        this.spark_fd_desc = spark_fd_desc;
    }

    public String getSpark_rd_desc() {
        return spark_rd_desc;
    }

    public void setSpark_rd_desc(String spark_rd_desc) {
        this.spark_rd_desc = spark_rd_desc;
    }

    public boolean isMpinId() {
        return isMpinId;
    }

    public void setMpinId(boolean mpinId) {
        isMpinId = mpinId;
    }

    public String getReceiverAccNo() {
        return ReceiverAccNo;
    }

    public void setReceiverAccNo(String receiverAccNo) {
        ReceiverAccNo = receiverAccNo;
    }

    public String getSavingsbal() {
        return savingsbal;
    }

    public void setSavingsbal(String savingsbal) {
        this.savingsbal = savingsbal;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFDIMAGE() {
        return FDIMAGE;
    }

    public void setFDIMAGE(String FDIMAGE) {
        this.FDIMAGE = FDIMAGE;
    }

    public String getRDImage() {
        return RDImage;
    }

    public void setRDImage(String RDImage) {
        this.RDImage = RDImage;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getSavings_desc() {
        return savings_desc;
    }

    public void setSavings_desc(String savings_desc) {
        this.savings_desc = savings_desc;
    }

    public String getFinbus_title() {
        return finbus_title;
    }

    public void setFinbus_title(String finbus_title) {
        this.finbus_title = finbus_title;
    }

    public String getFinbus_desc1() {
        return finbus_desc1;
    }

    public void setFinbus_desc1(String finbus_desc1) {
        this.finbus_desc1 = finbus_desc1;
    }

    public String getFinbus_desc2() {
        return finbus_desc2;
    }

    public void setFinbus_desc2(String finbus_desc2) {
        this.finbus_desc2 = finbus_desc2;
    }

    public String getFinbus_desc4() {
        return finbus_desc4;
    }

    public void setFinbus_desc4(String finbus_desc4) {
        this.finbus_desc4 = finbus_desc4;
    }

    public String getFinbus_desc3() {
        return finbus_desc3;
    }

    public void setFinbus_desc3(String finbus_desc3) {
        this.finbus_desc3 = finbus_desc3;
    }
}
