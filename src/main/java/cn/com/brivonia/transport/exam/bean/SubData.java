/*
 * Groups one user's answered exercises, exam papers, and error and favourite entries; the error
 * and favourite lists share the SynFav type.
 */
package cn.com.brivonia.transport.exam.bean;

import java.util.List;

public class SubData {

    public String user_id;
    public List<SubQuesrion> exercise;
    public List<SynExam> paper;
    public List<SynFav> error;
    public List<SynFav> fav;

}
