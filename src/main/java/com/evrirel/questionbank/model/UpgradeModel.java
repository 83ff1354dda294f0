/*
 * Bundles a version string with a list of question updates and a list of exam templates.
 */
package com.evrirel.questionbank.model;

import java.util.List;

public class UpgradeModel
{
    public String version;
    public List<UpgradeQuestionModel> list;
    public List<ExaminationRulesModel> template_list;
}
