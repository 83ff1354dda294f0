/*
 * A singleton ApiFactory for the question bank endpoints; callers get the proxy through
 * getRetrofit(), which follows server changes. Every method puts timestamp and sign in the query.
 * GET parameters go in the query as well, and POST data goes in a RequestBody.
 */
package com.evrirel.questionbank.net;

import com.evrirel.questionbank.model.ExaminationRulesModel;
import com.evrirel.questionbank.model.ExerciseProgressModel;
import com.evrirel.questionbank.model.UpgradeModel;
import com.evrirel.questionbank.model.VipPay;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The question bank's API. Every call carries timestamp (seconds) and sign = md5(md5(its
 * parameters in key order, then timestamp) + the caller's salt).
 */
public class RetrofitFactory2 extends ApiFactory<RetrofitFactory2.Api> {
    /**
     * The single instance; its private constructor binds it to Api.
     */
    public static final RetrofitFactory2 INSTANCE = new RetrofitFactory2();

    private RetrofitFactory2() {
        super(Api.class);
    }

    public interface Api {
        /**
         * Asks whether the given phone and device hold VIP for the licence; Gson parses the
         * unwrapped reply into VipPay.
         */
        @GET("v1/questionbank/vipStatus")
        Observable<VipPay> vipStatus(@Query("timestamp") int timestamp, @Query("sign") String sign, @Query("phone") String phone,
                                     @Query("device_id") String deviceId, @Query("licence_id") int licenceId);

        /** The questions changed since version, and the exam rules of the licence. */
        @GET("v1/questionbank/upgrade")
        Observable<UpgradeModel> upgrade(@Query("timestamp") int timestamp, @Query("sign") String sign, @Query("licence_id") int licenceId,
                                         @Query("version") String version, @Query("province_id") int provinceId, @Query("city_id") int cityId);

        /** Saves the practice position: body {user_id, licence_id, subject_id, record_type, record_no}. */
        @POST("v1/questionbank/exerciseProgress")
        Observable<ExerciseProgressModel> exerciseProgress(@Query("timestamp") int timestamp, @Query("sign") String sign, @Body RequestBody body);

        /**
         * Reads back the position saved by the POST of the same name, for one user, licence,
         * subject and record_type.
         */
        @GET("v1/questionbank/exerciseProgress")
        Observable<ExerciseProgressModel> exerciseProgress(@Query("timestamp") int timestamp, @Query("sign") String sign, @Query("user_id") String userId,
                                                           @Query("licence_id") int licenceId, @Query("subject_id") int subjectId, @Query("record_type") int recordType);

        /** Records an answer: body {question_id, question_key}. */
        @POST("v1/questionbank/saveExercise")
        Observable<String> saveExercise(@Query("timestamp") int timestamp, @Query("sign") String sign, @Body RequestBody body);

        /**
         * Fetches the exam rules for a subject, scoped by province and city; the reply arrives as
         * ExaminationRulesModel, already unwrapped by OkHttpFactory.
         */
        @GET("v1/questionbank/getExamQuestion")
        Observable<ExaminationRulesModel> getExamQuestion(@Query("timestamp") int timestamp, @Query("sign") String sign, @Query("licence_id") int licenceId,
                                                          @Query("subject_id") int subjectId, @Query("province_id") int provinceId,
                                                          @Query("city_id") int cityId, @Query("exam_type") int examType);
    }
}
