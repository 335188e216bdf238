/*
 * Carries one set of assessment answers as a mutable bean: test-run fields, an inpatient event
 * date, episode timing, an admission-source list, ten m1033 items, a primary and five other ICD
 * codes, seven m18xx answers and a HIPPS score string. Each field has a plain getter and setter
 * with no validation, and the setters store the given reference, so the list and date read back
 * are the objects that were passed in. Strings start empty and most Integers start at -1.
 * _test_number, the date and the admission-source list start null, so readers must handle null for
 * those three.
 */
package com.zenlano.pc.business.grouper.PDGM;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

import java.util.List;

public class PDGMGrouperAnswers extends LWBase
{
    /**
     * Starting value of every String field; setters can still store null, since none of them check
     * their argument.
     */
    private static final String EMPTY_STRING = "";
    /**
     * Value each Integer answer holds until its setter runs, except _test_number. Compare against
     * it with equals rather than ==, as with any boxed Integer.
     */
    private static final Integer NUMERIC_DEFAULT = -1;
    private String _ut_CMS_TEST_FILE = EMPTY_STRING;
    private Integer _ut_CEOA_CEOID = NUMERIC_DEFAULT;
    /**
     * Has no default, so get_test_number returns null until it is set, and unboxing that null to
     * int would throw.
     */
    private Integer _test_number;
    /**
     * Starts null, and the setter keeps whatever HDateTime instance it is given.
     */
    private HDateTime _M1005_INPATIENT_EVENT_DATE;
    private Integer _m0110_EPISODE_TIMING = NUMERIC_DEFAULT;
    /**
     * Starts null rather than as an empty list. The setter keeps the caller's list reference, so
     * later changes to that list show through the getter.
     */
    private List<String> _m1000_ADMISSION_SOURCE = null;
    /**
     * Ten m1033 items, each held as its own Integer. Nothing here ties _m1033_NONE_OF_ABOVE to the
     * other nine, so keeping them consistent is left to whoever fills the bean.
     */
    private Integer _m1033_FALLS_HISTORY = NUMERIC_DEFAULT;
    private Integer _m1033_UNINTENT_WEIGHT_LOSS = NUMERIC_DEFAULT;
    private Integer _m1033_MULITPLE_HOSPITILIZATIONS = NUMERIC_DEFAULT;
    private Integer _m1033_MULTIPLE_EMERGENCIES = NUMERIC_DEFAULT;
    private Integer _m1033_DECLINE_IN_MENTAL = NUMERIC_DEFAULT;
    private Integer _m1033_HISTORY_OF_DIFFICULTY = NUMERIC_DEFAULT;
    private Integer _m1033_TAKING_MORE_5_MEDS = NUMERIC_DEFAULT;
    private Integer _m1033_REPORTING_EXHAUSTION = NUMERIC_DEFAULT;
    private Integer _m1033_OTHER_RISK = NUMERIC_DEFAULT;
    private Integer _m1033_NONE_OF_ABOVE = NUMERIC_DEFAULT;
    /**
     * One primary and five other diagnosis codes, each starting as an empty string. An empty value
     * therefore means no setter has stored a code in that slot.
     */
    private String _m1021_PRIMARY_DIAG_ICD = EMPTY_STRING;
    private String _m1023_OTH_DIAG1_ICD = EMPTY_STRING;
    private String _m1023_OTH_DIAG2_ICD = EMPTY_STRING;
    private String _m1023_OTH_DIAG3_ICD = EMPTY_STRING;
    private String _m1023_OTH_DIAG4_ICD = EMPTY_STRING;
    private String _m1023_OTH_DIAG5_ICD = EMPTY_STRING;
    /**
     * Seven m18xx answers stored as raw Integers with no range check. Any of them still at -1 has
     * not been set since construction.
     */
    private Integer _m1800_GROOMING = NUMERIC_DEFAULT;
    private Integer _m1810_CUR_DRESS_UPPER = NUMERIC_DEFAULT;
    private Integer _m1820_CUR_DRESS_LOWER = NUMERIC_DEFAULT;
    private Integer _m1830_CRNT_BATHG = NUMERIC_DEFAULT;
    private Integer _m1840_CUR_TOILTG = NUMERIC_DEFAULT;
    private Integer _m1850_CUR_TRNSFRNG = NUMERIC_DEFAULT;
    private Integer _m1860_CRNT_AMBLTN = NUMERIC_DEFAULT;
    /**
     * Kept as a String, not a number; it starts empty and changes only through set_HIPPS_SCORE.
     */
    private String _HIPPS_SCORE = EMPTY_STRING;


    public String get_UT_CMS_TEST_FILE()
    {
        return _ut_CMS_TEST_FILE;
    }

    /**
     * Like every setter in this class, it assigns without validation, so passing null replaces the
     * empty default with null.
     */
    public void set_UT_CMS_TEST_FILE(String valueByName)
    {
        _ut_CMS_TEST_FILE = valueByName;
    }

    public Integer get_UT_CEOA_CEOID()
    {
        return _ut_CEOA_CEOID;
    }

    public void set_UT_CEOA_CEOID(Integer valueByName)
    {
        _ut_CEOA_CEOID = valueByName;
    }

    public Integer get_test_number()
    {
        return _test_number;
    }

    public void set_test_number(Integer valueByName)
    {
        _test_number = valueByName;
    }

    public HDateTime get_M1005_INPATIENT_EVENT_DATE()
    {
        return _M1005_INPATIENT_EVENT_DATE;
    }

    /**
     * Stores the same HDateTime instance the caller passed, so the bean and the caller share one
     * object.
     */
    public void set_M1005_INPATIENT_EVENT_DATE(HDateTime valueByName)
    {
        _M1005_INPATIENT_EVENT_DATE = valueByName;
    }

    public Integer get_m0110_EPISODE_TIMING()
    {
        return _m0110_EPISODE_TIMING;
    }

    public void set_m0110_EPISODE_TIMING(Integer valueByName)
    {
        _m0110_EPISODE_TIMING = valueByName;
    }

    public List<String> get_m1000_ADMISSION_SOURCE()
    {
        return _m1000_ADMISSION_SOURCE;
    }

    /**
     * Keeps the reference as given, and null is accepted, so callers reading the list must check
     * for null.
     */
    public void set_m1000_ADMISSION_SOURCE(List<String> valueByName)
    {
        _m1000_ADMISSION_SOURCE = valueByName;
    }

    public Integer get_m1033_FALLS_HISTORY()
    {
        return _m1033_FALLS_HISTORY;
    }

    public void set_m1033_FALLS_HISTORY(Integer valueByName)
    {
        _m1033_FALLS_HISTORY = valueByName;
    }

    public Integer get_m1033_UNINTENT_WEIGHT_LOSS()
    {
        return _m1033_UNINTENT_WEIGHT_LOSS;
    }

    public void set_m1033_UNINTENT_WEIGHT_LOSS(Integer valueByName)
    {
        _m1033_UNINTENT_WEIGHT_LOSS = valueByName;
    }

    public Integer get_m1033_MULITPLE_HOSPITILIZATIONS()
    {
        return _m1033_MULITPLE_HOSPITILIZATIONS;
    }

    public void set_m1033_MULITPLE_HOSPITILIZATIONS(Integer valueByName)
    {
        _m1033_MULITPLE_HOSPITILIZATIONS = valueByName;
    }

    public Integer get_m1033_MULTIPLE_EMERGENCIES()
    {
        return _m1033_MULTIPLE_EMERGENCIES;
    }

    public void set_m1033_MULTIPLE_EMERGENCIES(Integer valueByName)
    {
        _m1033_MULTIPLE_EMERGENCIES = valueByName;
    }

    public Integer get_m1033_DECLINE_IN_MENTAL()
    {
        return _m1033_DECLINE_IN_MENTAL;
    }

    public void set_m1033_DECLINE_IN_MENTAL(Integer valueByName)
    {
        _m1033_DECLINE_IN_MENTAL = valueByName;
    }

    public Integer get_m1033_HISTORY_OF_DIFFICULTY()
    {
        return _m1033_HISTORY_OF_DIFFICULTY;
    }

    public void set_m1033_HISTORY_OF_DIFFICULTY(Integer valueByName)
    {
        _m1033_HISTORY_OF_DIFFICULTY = valueByName;
    }

    public Integer get_m1033_TAKING_MORE_5_MEDS()
    {
        return _m1033_TAKING_MORE_5_MEDS;
    }

    public void set_m1033_TAKING_MORE_5_MEDS(Integer valueByName)
    {
        _m1033_TAKING_MORE_5_MEDS = valueByName;
    }

    public Integer get_m1033_REPORTING_EXHAUSTION()
    {
        return _m1033_REPORTING_EXHAUSTION;
    }

    public void set_m1033_REPORTING_EXHAUSTION(Integer valueByName)
    {
        _m1033_REPORTING_EXHAUSTION = valueByName;
    }

    public Integer get_m1033_OTHER_RISK()
    {
        return _m1033_OTHER_RISK;
    }

    public void set_m1033_OTHER_RISK(Integer valueByName)
    {
        _m1033_OTHER_RISK = valueByName;
    }

    public Integer get_m1033_NONE_OF_ABOVE()
    {
        return _m1033_NONE_OF_ABOVE;
    }

    public void set_m1033_NONE_OF_ABOVE(Integer valueByName)
    {
        _m1033_NONE_OF_ABOVE = valueByName;
    }

    public String get_m1021_PRIMARY_DIAG_ICD()
    {
        return _m1021_PRIMARY_DIAG_ICD;
    }

    /**
     * No trimming or case change is done, so codes are stored exactly as supplied, including any
     * surrounding spaces.
     */
    public void set_m1021_PRIMARY_DIAG_ICD(String valueByName)
    {
        _m1021_PRIMARY_DIAG_ICD = valueByName;
    }

    public String get_m1023_OTH_DIAG1_ICD()
    {
        return _m1023_OTH_DIAG1_ICD;
    }

    public void set_m1023_OTH_DIAG1_ICD(String valueByName)
    {
        _m1023_OTH_DIAG1_ICD = valueByName;
    }

    public String get_m1023_OTH_DIAG2_ICD()
    {
        return _m1023_OTH_DIAG2_ICD;
    }

    public void set_m1023_OTH_DIAG2_ICD(String valueByName)
    {
        _m1023_OTH_DIAG2_ICD = valueByName;
    }

    public String get_m1023_OTH_DIAG3_ICD()
    {
        return _m1023_OTH_DIAG3_ICD;
    }

    public void set_m1023_OTH_DIAG3_ICD(String valueByName)
    {
        _m1023_OTH_DIAG3_ICD = valueByName;
    }

    public String get_m1023_OTH_DIAG4_ICD()
    {
        return _m1023_OTH_DIAG4_ICD;
    }

    public void set_m1023_OTH_DIAG4_ICD(String valueByName)
    {
        _m1023_OTH_DIAG4_ICD = valueByName;
    }

    public String get_m1023_OTH_DIAG5_ICD()
    {
        return _m1023_OTH_DIAG5_ICD;
    }

    public void set_m1023_OTH_DIAG5_ICD(String valueByName)
    {
        _m1023_OTH_DIAG5_ICD = valueByName;
    }

    public Integer get_m1800_GROOMING()
    {
        return _m1800_GROOMING;
    }

    public void set_m1800_GROOMING(Integer valueByName)
    {
        _m1800_GROOMING = valueByName;
    }

    public Integer get_m1810_CUR_DRESS_UPPER()
    {
        return _m1810_CUR_DRESS_UPPER;
    }

    public void set_m1810_CUR_DRESS_UPPER(Integer valueByName)
    {
        _m1810_CUR_DRESS_UPPER = valueByName;
    }

    public Integer get_m1820_CUR_DRESS_LOWER()
    {
        return _m1820_CUR_DRESS_LOWER;
    }

    public void set_m1820_CUR_DRESS_LOWER(Integer valueByName)
    {
        _m1820_CUR_DRESS_LOWER = valueByName;
    }

    public Integer get_m1830_CRNT_BATHG()
    {
        return _m1830_CRNT_BATHG;
    }

    public void set_m1830_CRNT_BATHG(Integer valueByName)
    {
        _m1830_CRNT_BATHG = valueByName;
    }

    public Integer get_m1840_CUR_TOILTG()
    {
        return _m1840_CUR_TOILTG;
    }

    public void set_m1840_CUR_TOILTG(Integer valueByName)
    {
        _m1840_CUR_TOILTG = valueByName;
    }

    public Integer get_m1850_CUR_TRNSFRNG()
    {
        return _m1850_CUR_TRNSFRNG;
    }

    public void set_m1850_CUR_TRNSFRNG(Integer valueByName)
    {
        _m1850_CUR_TRNSFRNG = valueByName;
    }

    public Integer get_m1860_CRNT_AMBLTN()
    {
        return _m1860_CRNT_AMBLTN;
    }

    /**
     * Last of the seven m18xx setters; like the others, it accepts any Integer, including negative
     * values other than -1.
     */
    public void set_m1860_CRNT_AMBLTN(Integer valueByName)
    {
        _m1860_CRNT_AMBLTN = valueByName;
    }

    /**
     * Returns the empty string until set_HIPPS_SCORE runs, because nothing in this class derives
     * it from the other answers.
     */
    public String get_HIPPS_SCORE()
    {
        return _HIPPS_SCORE;
    }

    public void set_HIPPS_SCORE(String valueByName)
    {
        _HIPPS_SCORE = valueByName;
    }



}
