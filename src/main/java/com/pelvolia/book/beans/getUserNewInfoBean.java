/*
 * Holds a response made of msg, ret and a nested body of user fields, all kept as strings.
 */
package com.pelvolia.book.beans;

public class getUserNewInfoBean {
    public String msg;
    public String ret;
    public body body;

    /**
     * A non-static inner class, so each instance is tied to an enclosing getUserNewInfoBean.
     */
    public class body{
        public String nickname;
        public String integral;
        public String is_baoyue;
        public String experience;
        public String total_needs_experience;
        public String remain;
        public String rank;
    }

}
