/*
 * Holds one answered question, as a correct answer, a question id and the user's answer, in public
 * fields.
 */
package com.evrirel.questionbank.model;

//{"correctAnswer":"A","questionId":5,"userAnswer":"A"}
//每次模拟考试之后，客户端提交服务器的答案详情父节点
public class AnswerRecordModel
{
    public String correctAnswer;
    public int questionId;
    public String userAnswer;

    @Override
    public String toString()
    {
        // Keys are unquoted and strings single-quoted, so answers A, 5, A print
        // {correctAnswer:'A', questionId:5, userAnswer:'A'}, and a null answer prints as 'null'.
        return "{" +
                "correctAnswer:'" + correctAnswer + '\'' +
                ", questionId:" + questionId +
                ", userAnswer:'" + userAnswer + '\'' +
                '}';
    }
}
