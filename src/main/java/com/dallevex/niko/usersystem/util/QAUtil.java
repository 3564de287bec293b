/*
 * Picks the QA service host from the app language id and holds the relative request paths for
 * question and feedback calls. The two getters apply the same language choice, one over the robot
 * hosts and one over the customer hosts.
 */
package com.dallevex.niko.usersystem.util;

import com.dallevex.niko.usersystem.UserRegionLanguageMgr;

/**
 * Package: com.dallevex.niko.usersystem.util
 */
public class QAUtil {



    /**
     * The US, ZH and IN constants hold identical values in each pair, so the language branch has
     * no effect until those values differ.
     */
    public static final String ROBOT_US = "https://qa-robot.example";
    public static final String CUSTOMER_US = "https://qa-customer.example";


    public static final String ROBOT_ZH = "https://qa-robot.example";
    public static final String CUSTOMER_ZH = "https://qa-customer.example";


    public static final String ROBOT_IN = "https://qa-robot.example";
    public static final String CUSTOMER_IN = "https://qa-customer.example";

    /**
     * Each path starts with a slash and no host ends with one, so host plus path joins with
     * exactly one slash.
     */
    public static final String PATH_QUESTION_LIST = "/gmCenter/selfHelp/listQuestions.do";
    public static final String PATH_QUESTION_TYPE = "/gmCenter/selfHelp/listTypes.do";
    public static final String PATH_QUESTION_HOT = "/gmCenter/webService/listHotQuestion.do";
    public static final String PATH_FEEDBACK = "/huya/user/issue/add.do";
    public static final String PATH_FEEDBACK_SUPPLY = "/huya/user/issue/supply.do";
    public static final String PATH_FEEDBACK_TYPE = "/huya/user/issue/getSubTypes.do";
    public static final String PATH_FEEDBACK_LIST = "/huya/user/issue/list.do";
    public static final String PATH_FEEDBACK_DETAIL = "/huya/user/issue/detail.do";

    public static String getQAQuestionHost(){
        // Language id 1028 selects the US host and 1057 the IN host; any other id falls through to
        // the ZH host.
        if (UserRegionLanguageMgr.getAppLanguageId().equals("1028")){
            return ROBOT_US;
        }else if (UserRegionLanguageMgr.getAppLanguageId().equals("1057")){
            return ROBOT_IN;
        }else {
            return ROBOT_ZH;
        }
    }

    public static String getQAFeedbackHost(){
        if (UserRegionLanguageMgr.getAppLanguageId().equals("1028")){
            return CUSTOMER_US;
        }else if (UserRegionLanguageMgr.getAppLanguageId().equals("1057")){
            return CUSTOMER_IN;
        }else {
            return CUSTOMER_ZH;
        }
    }



}
