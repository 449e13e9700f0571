/*
 * Declares the app's HTTP API as Retrofit service interfaces nested in one holder class, one
 * interface per area: IP lookup, banners, sign-up, member edits, push IDs, login, leave and
 * absence requests, attendance, settings, company joining and messages. Retrofit builds each
 * implementation from the annotations at runtime; every method returns an unstarted Call<T> that
 * sends nothing until execute() or enqueue(), and a Call may run only once, so a retry needs
 * clone(). All paths are relative and resolve against the Retrofit base URL, which must end in
 * '/'. Replies are converted into model types carrying Gson annotations, such as EmpMsgData,
 * HoliDayMonthData and HomeCmtArea.
 */
package com.norvofen.arasohEE.model;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Serves only as a namespace: nested interfaces are implicitly static, so callers name them as
 * Interface.MainService and the like when passing them to Retrofit.create. Further down,
 * ApplyAprService and AnualAprService cover requests, their lists, deletes, status checks and
 * calendar lookups; regApplyApr puts only RSN in the form body and the rest in the query string,
 * while regAunalApr and regAunalAprBatch send every value as a form field. The list calls page
 * with CURKEY, a String in the two request services but an int in EmpMsgService.getEmpMsgList.
 * Paths starting u/ or m/ resolve beneath the base URL's path.
 */
public class Interface {

    /**
     * Ip
     */
    public interface IpService {
        /**
         * The path "." resolves to the base URL's own path, so this lookup reaches the IP service
         * only when its Retrofit instance is built with that service's address as the base URL.
         * The format value is appended as ?format=..., and Retrofit drops the parameter entirely
         * if null is passed; the reply must fit IpAddrData.
         */
        @GET(".")
        Call<IpAddrData> getIpAddr(
                @Query("format") String format);
    }

    /**
     * APP and PAGE are primitive ints, so both are always sent, even as 0, and nothing here limits
     * PAGE's range; the reply is converted to BannerData.
     */
    public interface AdService {
        // 광고 및 공지 리스트 가져오기
        @GET("banner_list.jsp")
        Call<BannerData> getBannerList(
                @Query("APP") int APP, @Query("PAGE") int PAGE);
    }

    public interface RegMbrService {
        // 이메일로 회원가입하기
        @FormUrlEncoded
        @POST("reg_mbr.jsp")
        Call<ResultData> regMbr(@Query("MODE") int MODE, @Query("EM") String EM,
                                @Field("PW") String PW, @Query("NM") String NM,
                                @Query("PN") String PN, @Query("MD") String MD,
                                @Query("OSVS") String OSVS, @Query("APPVS") String APPVS);

        // 구글 계정으로 회원가입 하기
        @GET("reg_mbr4google.jsp")
        Call<ResultData> regMbr4google(@Query("MODE") int MODE, @Query("EM") String EM,
                                @Query("GID") String GID, @Query("NM") String NM,
                                @Query("PN") String PN, @Query("MD") String MD,
                                @Query("OSVS") String OSVS, @Query("APPVS") String APPVS);

        // 네이버 계정으로 회원가입 하기
        @GET("reg_mbr4naver.jsp")
        Call<ResultData> regMbr4naver(@Query("MODE") int MODE, @Query("EM") String EM,
                                @Query("NID") String NID, @Query("NM") String NM,
                                @Query("PN") String PN, @Query("MD") String MD,
                                @Query("OSVS") String OSVS, @Query("APPVS") String APPVS);

        // 카카오 계정으로 회원가입 하기
        @GET("reg_mbr4kakao.jsp")
        Call<ResultData> regMbr4kakao(@Query("MODE") int MODE, @Query("EM") String EM,
                                      @Query("KID") String KID, @Query("NM") String NM,
                                      @Query("PN") String PN, @Query("MD") String MD,
                                      @Query("OSVS") String OSVS, @Query("APPVS") String APPVS);

        // 애플 계정으로 회원가입 하기
        @GET("reg_mbr4apple.jsp")
        Call<ResultData> regMbr4apple(@Query("MODE") int MODE, @Query("EM") String EM,
                                      @Query("FID") String FID, @Query("NM") String NM,
                                      @Query("PN") String PN, @Query("MD") String MD,
                                      @Query("OSVS") String OSVS, @Query("APPVS") String APPVS);
    }

    public interface ModMbrService {
        // 회원정보 수정하기
        @GET("mod_mbr_info.jsp")
        Call<ResultData> modMbrInfo(@Query("MBRSID") int MBRSID, @Query("NM") String NM,
                              @Query("ENNM") String ENNM, @Query("BCEM") String BCEM,
                              @Query("EN") String EN, @Query("BI") String BI,
                              @Query("LN") int LN, @Query("GD") int GD,
                              @Query("PN") String PN);

        // 비밀번호 수정하기
        @FormUrlEncoded
        @POST("mod_password.jsp")
        Call<ResultData> modPassword(@Query("MBRSID") int MBRSID,
                                     @Field("OLDPW") String OLDPW,
                                     @Field("NEWPW") String NEWPW);

        // 서버에 사진 업로드
        @Multipart
        @POST("upload_mbrphoto.jsp")
        Call<ResultPhotoData> uploadMbrPhoto(@Part MultipartBody.Part photo,
                                             @Part("MBRSID") RequestBody mbrsid);

        // 회원 정보 추가하기
        @GET("set_mbr_addinfo.jsp")
        Call<ResultData> setMbrAddInfo(@Query("MBRSID") int MBRSID, @Query("BI") String BI,
                                 @Query("LN") int LN, @Query("GD") int GD,
                                 @Query("ENNM") String ENNM, @Query("BCEM") String BCEM,
                                 @Query("EMPNUM") String EMPNUM);

        // 회원 탈퇴하기
        @GET("secede_mbr.jsp")
        Call<ResultData> secedeMbr(@Query("MBRSID") int MBRSID, @Query("SK") String SK);
    }

    public interface SetPushService {
        // 푸시ID를 서버에 전송하기
        @GET("set_pushid.jsp")
        Call<ResultData> setPushId(@Query("MBRSID") int sid, @Query("MODE") int mode, @Query("PUSHID") String pushId);
    }

    /**
     * Email and master login POST the password as the form field PASS and keep the email in the
     * query string; the four token-based logins are GETs carrying GID, KID, NID or FID instead.
     * Every login variant replies with MemberData, and all but checkMst also send MODE plus OS,
     * appVS and model under the keys OSVS, APPVS and MD, the same keys RegMbrService uses.
     * searchEmail looks up by NM and PN and replies with ResultStrData, whereas searchPassword
     * takes only EM and replies with ResultData.
     */
    public interface CheckMbrService {
        // 이메일로 로그인
        @FormUrlEncoded
        @POST("check_mbr.jsp")
        Call<MemberData> checkMbr(@Query("MODE") int MODE, @Query("EMAIL") String email,
                                @Field("PASS") String pass,
                                @Query("OSVS") String OS, @Query("APPVS") String appVS,
                                @Query("MD") String model);

        // 구글 톡큰으로 로그인
        @GET("check_mbr4googleNew.jsp")
        Call<MemberData> checkMbr4google(@Query("MODE") int MODE, @Query("GID") String GID,
                                  @Query("OSVS") String OS, @Query("APPVS") String appVS,
                                  @Query("MD") String model);

        // 카카오 톡큰으로 로그인
        @GET("check_mbr4kakao.jsp")
        Call<MemberData> checkMbr4kakao(@Query("MODE") int MODE, @Query("KID") String KID,
                                         @Query("OSVS") String OS, @Query("APPVS") String appVS,
                                         @Query("MD") String model);

        // 네이버 톡큰으로 로그인
        @GET("check_mbr4naver.jsp")
        Call<MemberData> checkMbr4naver(@Query("MODE") int MODE, @Query("NID") String NID,
                                         @Query("OSVS") String OS, @Query("APPVS") String appVS,
                                         @Query("MD") String model);

        // 애플 계정으로 로그인
        @GET("check_mbr4apple.jsp")
        Call<MemberData> checkMbr4apple(@Query("MODE") int MODE, @Query("FID") String FID,
                                        @Query("OSVS") String OS, @Query("APPVS") String appVS,
                                        @Query("MD") String model);

        // 마스터 로그인
        @FormUrlEncoded
        @POST("check_mst.jsp")
        Call<MemberData> checkMst(@Query("EMAIL") String email, @Field("PASS") String pass);

        // 이메일 찾기
        @GET("search_email.jsp")
        Call<ResultStrData> searchEmail(@Query("NM") String NM, @Query("PN") String PN);

        // 비밀번호 찾기
        @GET("search_password.jsp")
        Call<ResultData> searchPassword(@Query("EM") String EM);
    }

    /**
     * 반차, 외출, 조퇴 신청
     */
    public interface ApplyAprService {
        // 반차, 외출, 조퇴 신청하기
        @FormUrlEncoded
        @POST("u/reg_applyapr.jsp")
        Call<ResultData> regApplyApr(@Query("EMPSID") int EMPSID,
                                     @Query("TYPE") int TYPE, @Query("ADT") String ADT,
                                     @Query("STM") String STM, @Query("ETM") String ETM,
                                     @Query("PLS") String PLS, @Field("RSN") String RSN);

        // 결재내역 리스트 가져오기
        @GET("u/get_applyaprlist.jsp")
        Call<ApplyAprListData> getApplyAprList(@Query("EMPSID") int EMPSID,
                                               @Query("CURKEY") String CURKEY,
                                               @Query("APRKEY") int APRKEY,
                                               @Query("LISTCNT") int LISTCNT);

        // 반차, 외출, 조퇴 신청 삭제하기
        @GET("u/del_applyapr.jsp")
        Call<ResultData> delApplyApr(@Query("APRSID") int sid, @Query("EMPSID") int empSid);

        // 신청한 결재의 상태 체크하기
        @GET("u/get_applyapr_status.jsp")
        Call<AprStatus> getApplyAprStatus(@Query("APRSID") int sid);

        // 회사 휴일 리스트 가져오기
        @GET("u/get_holiday_list.jsp")
        Call<HoliDayMonthData> getHoliDayList(@Query("CMPSID") int CMPSID,
                                              @Query("YM") String YM);

        // 해당 날짜의 신청 리스트 가져오기
        @GET("u/get_day_applylist.jsp")
        Call<ApplyAprData> getDayApplyList(@Query("CMPSID") int CMPSID,
                                           @Query("DT") String DT);
    }

    /**
     * 연차신청
     */
    public interface AnualAprService {
        // 연차휴가 신청하기
        @FormUrlEncoded
        @POST("u/reg_anualaprNew.jsp")
        Call<ResultData> regAunalApr(@Field("EMPSID") int EMPSID,
                                     @Field("TYPE") int TYPE, @Field("ADT") String ADT,
                                     @Field("STM") String STM, @Field("ETM") String ETM,
                                     @Field("DDCTN") int DDCTN,
                                     @Field("RSN") String RSN, @Field("STD") String STD,
                                     @Field("ETD") String ETD, @Field("UTM") int UTM);

        // 연차휴가 일괄 신청하기
        @FormUrlEncoded
        @POST("u/reg_anualapr_batchNew.jsp")
        Call<ResultData> regAunalAprBatch(@Field("EMPSID") int EMPSID,
                                    @Field("RSN") String RSN, @Field("DIFF") int DIFF,
                                    @Field("JSON") String JSON, @Field("UTM") int UTM);

        // 결재내역 리스트 가져오기
        @GET("u/get_anualaprlist.jsp")
        Call<AnualAprListData> getAnualAprList(@Query("EMPSID") int EMPSID,
                                               @Query("CURKEY") String CURKEY,
                                               @Query("APRKEY") int APRKEY,
                                               @Query("LISTCNT") int LISTCNT);

        // 연차 휴가 신청 삭제하기
        @GET("u/del_anualapr.jsp")
        Call<ResultData> delAnualApr(@Query("ANRSID") int sid, @Query("EMPSID") int empSid);

        // 신청한 결재의 상태 체크하기
        @GET("u/get_anualapr_status.jsp")
        Call<AprStatus> getAnualAprStatus(@Query("ANRSID") int sid);

        // 휴일 및 연차 리스트 가져오기
        @GET("u/get_holi_anuallist.jsp")
        Call<AnualAprMonthData> getAnualList(@Query("EMPSID") int EMPSID, @Query("CMPSID") int CMPSID,
                                             @Query("TTMSID") int TTMSID, @Query("TEMSID") int TEMSID,
                                             @Query("YM") String YM);

        // 해당 날짜의 연차 리스트 가져오기 (나의 일정)
        @GET("u/get_day_anuallist.jsp")
        Call<AnualAprData> getDayAnualList(@Query("CMPSID") int CMPSID, @Query("TTMSID") int TTMSID,
                                             @Query("TEMSID") int TEMSID, @Query("DT") String DT);

        // 해당 날짜의 연차 리스트 가져오기 (팀 일정)
        @GET("u/get_day_teamanuallist.jsp")
        Call<AnualAprData> getTeamAnualList(@Query("CMPSID") int CMPSID, @Query("TTMSID") int TTMSID,
                                          @Query("TEMSID") int TEMSID, @Query("DT") String DT);
    }

    /**
     * work
     */
    public interface MainService {
        // 메인 화면 출결 현황 가져오기
        @GET("u/get_workstatus.jsp")
        Call<ResultWorkStatusData> getWorkStatus(@Query("EMPSID") int EMPSID);

        // 출근
        @GET("u/go_work2.jsp")
        Call<ResultData> goWork(@Query("EMPSID") int EMPSID,
                                @Query("AREA") String AREA);

        // 퇴근
        @GET("u/leave_work2.jsp")
        Call<ResultData> leaveWork(@Query("CMTSID") int CMTSID,
                                   @Query("EMPSID") int EMPSID,
                                   @Query("AREA") String AREA);

        // 남은 연차 가져오기
        @GET("u/get_remainmin.jsp")
        Call<ResultData> getRemainMin(@Query("EMPSID") int EMPSID);

        // 직원 추가 정보 설정하기
        @GET("u/set_emp_addinfo.jsp")
        Call<ResultData> setEmpAddInfo(@Query("EMPSID") int EMPSID,
                                       @Query("SPOT") String SPOT,
                                       @Query("JNDT") String JNDT,
                                       @Query("USE") int USE,
                                       @Query("ADD") int ADD);

        // 메인 화면 가져오기
        @GET("u/get_main2.jsp")
        Call<MainData> getMain(@Query("EMPSID") int EMPSID, @Query("CMPSID") int CMPSID,
                                       @Query("TTMSID") int TTMSID, @Query("TEMSID") int TEMSID);
    }

    /**
     * 이외기능
     */
    public interface MoreService {
        // 출퇴근 지역 정보 가져오기
        @GET("u/get_homecmtarea.jsp")
        Call<HomeCmtArea> getHomeCmtArea(@Query("EMPSID") int EMPSID);

        // 출퇴근 지역 등록하기
        @GET("u/reg_homecmtarea.jsp")
        Call<ResultData> regHomeCmtArea(@Query("EMPSID") int EMPSID, @Query("AREA") int AREA,
                                        @Query("WNM") String WNM, @Query("WMAC") String WMAC,
                                        @Query("WIP") String WIP, @Query("LAT") String LAT,
                                        @Query("LONG") String LONG, @Query("ADDR") String ADDR);

        // 출퇴근 지역 삭제하기
        @GET("u/apply_del_homecmtarea.jsp")
        Call<ResultData> delHomeCmtArea(@Query("HCASID") int HCASID, @Query("EMPSID") int EMPSID);

        // 직원 근태 리스트 가져오기
        @GET("m/emp_cmtlist.jsp")
        Call<CommuteData> getEmpCmtList(@Query("EMPSID") int EMPSID, @Query("DT") String DT);

        // 회원에 따른 푸쉬 정보 가져오기
        @GET("u/get_mbrpush_user.jsp")
        Call<MbrPush> getMbrPushUser(@Query("MBRSID") int MBRSID);

        // 회원에 따른 푸쉬 설정
        @GET("u/set_mbrpush_user.jsp")
        Call<ResultData> setMbrPushUser(@Query("MBRSID") int MBRSID, @Query("CMP") int CMP,
                                        @Query("APR") int APR, @Query("ANL") int ANL);

        // 회사 휴일 리스트 가져오기
        @GET("m/cmp_holidaylist.jsp")
        Call<CmpHolidayData> getCmpHolidayList(@Query("CMPSID") int CMPSID);
    }

    /**
     * 회사코드 등록시 사용 인터페이스
     */
    public interface JoinCmplyService {
        // 회사 및 팀명 가져오기
        @GET("u/get_cmptem_name.jsp")
        Call<ResultStrData> getCmpTemName(@Query("CODE") String CODE);

        // 회사코드로 회사 가입하기
        @GET("u/join_cmpny.jsp")
        Call<ResultData> joinCmply(@Query("MBRSID") int MBRSID, @Query("CODE") String CODE);
    }

    /**
     * 쪽지함 사용 인터페이스
     */
    public interface EmpMsgService {
        // 쪽지함 리스트 가져오기
        @GET("u/empmsg_list.jsp")
        Call<EmpMsgData> getEmpMsgList(@Query("EMPSID") int EMPSID,
                                       @Query("CURKEY") int CURKEY,
                                       @Query("LISTCNT") int LISTCNT);

        // 쪽지함 읽기로 표시
        @GET("u/read_empmsg.jsp")
        Call<ResultData> readEmpMsg(@Query("MSGSID") int MSGSID);

        // 공지사항 가져오기
        @GET("m/getNotice.jsp")
        Call<EmpMsgData> getNotice(@Query("EMPSID") int EMPSID, @Query("TYPE") int TYPE);

        // 마스터용 공지사항 가져오기
        @GET("m/getMasterNotice.jsp")
        Call<EmpMsgData> getMasterNotice(@Query("EMPSID") int EMPSID, @Query("TYPE") int TYPE);
    }
}
