/*
 * Gives subclasses a signed request that fetches exam rules for the current subject and stores the
 * result. getExamQuestion signs the request parameters and calls the remote service through
 * RxUtils. On success it keeps the model in examinationRulesModel and in a shared list; on failure
 * it clears the field. Both paths then call updateDate, which is empty here and can be overridden.
 * subjectType must be set before the call, since it is part of both the signature and the request.
 */
package com.evrirel.questionbank.ui;

import android.os.Bundle;
import android.widget.Toast;

import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.model.ExaminationRulesModel;
import com.evrirel.questionbank.net.RetrofitFactory2;
import com.evrirel.questionbank.net.RxUtils;
import com.evrirel.questionbank.utils.DateUtil;

import io.reactivex.functions.Consumer;

public class ExaminationRulesActivity extends BaseActivity {
    protected int subjectType;
    protected ExaminationRulesModel examinationRulesModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void getExamQuestion(int type) {
        SharedPreferencesDB instance = SharedPreferencesDB.getInstance(getApplicationContext());
        int licenceId = instance.getLicenceId();
        // Seconds since the epoch, used by both the signature and the request so the two match.
        int sign_timestamp = (int) (System.currentTimeMillis() / 1000);
        int provinceId = instance.getProvinceId();
        int cityId = instance.getCityId();
        // Lists the parameters in alphabetical key order and MD5-hashes them; the next line hashes
        // that digest again with a fixed key appended.
        String sign = DateUtil.stringToMD5("city_id=" + cityId + "&exam_type=" + type + "&licence_id=" + licenceId + "&province_id=" + provinceId + "&subject_id=" +
                +subjectType + "&timestamp=" + sign_timestamp);
        sign = DateUtil.stringToMD5(sign + "YOUR_SIGN_KEY");
        RxUtils.wrapRestCall(RetrofitFactory2.INSTANCE.getRetrofit().
                getExamQuestion(sign_timestamp, sign, licenceId, subjectType, provinceId, cityId, type)).
                subscribe(
                new Consumer<ExaminationRulesModel>() {
                    @Override
                    public void accept(ExaminationRulesModel model) throws Exception {
                        // A null model is ignored, leaving the previous model in place and not
                        // calling updateDate.
                        if (model != null) {
                            examinationRulesModel = model;
                            updateDate();
                            // A model already in the list, as judged by its equals, is not added
                            // again.
                            if (!QuestionBankHelper.examinationRulesModelList.contains(model)) {
                                QuestionBankHelper.examinationRulesModelList.add(model);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Clears the model before updateDate, so the hook sees that no rules are
                        // available.
                        examinationRulesModel = null;
                        updateDate();
                        // Only a host-resolution failure shows a toast; other errors just clear
                        // the model.
                        if (throwable.toString().contains("java.net.UnknownHostException")) {
                            Toast.makeText(getApplicationContext(), "网络不好", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Empty here; it runs after each non-null response and after each failure, so an override can
     * refresh from examinationRulesModel.
     */
    protected void updateDate() {
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initActions() {

    }
}
