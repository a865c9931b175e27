/*
 * Declares the Retrofit HTTP contract for the app's server. Each method maps to one GET endpoint:
 * its path is in the annotation, and each parameter is sent as a named query-string value. Calling
 * a method only builds a Call, and the request runs when the caller executes or enqueues it. The
 * JSON body is then turned into the declared response class. Several unrelated endpoints share
 * VersionResponse as their result type, and two share DashBoardDetail.
 */
package com.example.shirs.coop.Model;

import com.example.shirs.coop.Finbus.Model.FinBusDashBoardDetail;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface Api {
    /**
     * Copies the server root from UrlConstant so it can be reached through this interface;
     * Retrofit itself only uses the base URL given to its builder.
     */
    String BASE_URL = UrlConstant.BASE_URL;
    @GET("getCustomerDetails_v_1_12?")
    Call<DashBoardDetail>GET_DETAILS(@Query("membarId")String membarId);
    @GET(" isFinbusCustomerForRD?")
    Call<FinBusDashBoardDetail>GET_FinBUSDashBoardDetail(@Query("membarId")String membarId);

    @GET("isFinbusCustomerForRdSdklatest?")
    Call<DashBoardDetail>GET_DashBoardDetail(@Query("membarId")String membarId);

    @GET("getBanners?")
    Call<BannerResponse>GET_BANNERS(@Query("membarId")String membarId);

    @GET("getBannersFinBus?")
    Call<BannerResponse>GET_FINBUS_BANNERS(@Query("membarId")String membarId);

    /**
     * Takes no parameters, so the request goes to the bare path.
     */
    @GET("getVersion?")
    Call<VersionResponse>VERSION_RESPONSE_CALL();
    @GET("checkmobilenootpverification?")
    Call<VersionResponse>Mobile_Verification(@Query("refNo")String refNo, @Query("otp")String otp);

    @GET("createFD")
    Call<SOAnswersResponse> createfd(@Query("membarId")String membarId,@Query("fdAmount")double fdAmount, @Query("interest")int interest, @Query("otp")String otp
            , @Query("refNo")int refNo);

    @GET("addSavingsAccountBalance")
    Call<SOAnswersResponse> addsavingaccountbalance(@Query("membarId")String membarId, @Query("balance")double balance, @Query("chargeAmount")double chargeAmount,
                                                    @Query("isServiceChargePayedByCust")String isServiceChargePayedByCust,
                                                    @Query("isShareBuy")boolean isShareBuy, @Query("pgTransId")String pgTransId);

    @GET("CheckMobileNo?")
    Call<VersionResponse> CHECK_MOBILENUMBER(@Query("mobileno")String mobileno,@Query("email")String email);

    @GET("getBanners?")
    Call<VersionResponse> getBanners();

    @GET("transferWithinCoop?")
    Call<SOAnswersResponse> transferwithincoop(@Query("fromMembarId")String closeno,@Query("toMembarId")String accountno,
                                               @Query("transferAmount")double transferAmount,
                                               @Query("refNo")int refNo,@Query("otp")String otp);


    @GET("getRazorpayVADetails")
    Call<RazorpayVADetails> getRazorpayVADetails(@Query("memberId") String memberId,@Query("isFirsttime")Boolean isFirsttime);

    @GET("getShareAndFee")
    Call<GetShareFee> getShareAndFee();

    @GET("getViewDocumentEula?")
    Call<VersionResponse> eula(@Query("fromMembarId")String fromMembarId);
    @GET("isActiveAadhar")
    Call<VersionResponse> isActiveAadhar();

  @GET("createMember")
  Call<CreateMemberDetail> createMember(@Query("name")String name, @Query("mobNo") String mobNo, @Query("email") String email,
                   @Query("panNo") String panNo, @Query("aadharNo") String aadharNo, @Query("referenceCode") String referenceCode);

    @GET("createMembervYESBank1_6")
    Call<CreateMemberDetail> createMemberV1_6(@Query("name")String name, @Query("mobNo") String mobNo, @Query("email") String email,
                                        @Query("panNo") String panNo, @Query("aadharNo") String aadharNo, @Query("referenceCode") String referenceCode,
                                        @Query("password") String password);

  @GET("otpVerification")
  Call<CreateMemberDetail> otpVerification(@Query("custId") String custId, @Query("otp") String otp);

  @GET("fcmCreateRequestV1_5")
  Call<VersionResponse> fcmcreateRequest(@Query("deviceUniqueId") String deviceUniqueId, @Query("fCMToken") String fCMToken, @Query("Isios") Boolean Isios);
  @GET("getActiveReferralCode")
  Call<VersionResponse> getActiveReferralCode(@Query("refCode") String refCode);
@GET("createPassword")
Call<VersionResponse> createPassword(@Query("custId") String custId, @Query("password") String password);
}
