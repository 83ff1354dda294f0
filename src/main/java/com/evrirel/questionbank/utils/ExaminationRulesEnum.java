/*
 * Maps the seven known licence ids to an exam rules model that is built fresh on each call; the
 * enum constants serve only as the list of recognised ids.
 */
package com.evrirel.questionbank.utils;

import com.evrirel.questionbank.model.ExaminationRulesModel;

/**
 * The built-in mock exam rules of a licence, used when the server gave none: the qualification
 * exams draw 40 single choice (2 points) and 20 true/false (1 point) questions as
 * PracticeTestActivity does, the driving licences 100 questions of 1 point; 90 points pass.
 */
public enum ExaminationRulesEnum {
    PASSENGER(8), FREIGHT(9), DANGER(21), TAXI(11), SMALL_CAR(2), TRUCK(3), BUS(4);

    private final int licenceId;

    ExaminationRulesEnum(int licenceId) {
        this.licenceId = licenceId;
    }

    /** The rules of the licence's exam number examType (1, the theory exam), or null. */
    public static ExaminationRulesModel getLicenceIdByRules(int licenceId, int examType) {
        for (ExaminationRulesEnum rules : values()) {
            if (rules.licenceId == licenceId && examType == 1) {
                // Ids above 4 (8, 9, 11 and 21) get the 40 + 20 layout, and ids 2 to 4 get the 60
                // + 40 one; for example licenceId 9 with examType 1 returns the 40-question rules.
                return licenceId > 4 ? new ExaminationRulesModel(40, 2, 0, 0, 20, 1, 90, 45 * 60)
                        : new ExaminationRulesModel(60, 1, 0, 0, 40, 1, 90, 45 * 60);
            }
        }
        // An unknown licence, or any examType other than 1, gives null, which callers must handle.
        return null;
    }
}
