/*
 * Carries assessment answers into a grouping step and carries its three result codes back, as
 * plain fields behind getters and setters. The constructor seeds most numeric answers with -1 and
 * every string with the empty string, so later code can call string methods without null checks.
 * Three helpers read the stored answers. convertHIPPSScoreToHHRGScore turns letters of a HIPPS
 * code into clinical and functional labels. getDiagnoses and getDiagnosesUnitTest gather the
 * non-empty diagnosis codes, as an ordered list or as a map from code to slot number.
 */
package com.zenlano.pc.business.grouper;

import com.zenlano.core.LWBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GrouperAnswers extends LWBase
{
    /**
     * Default for every string field; the diagnosis helpers treat a zero-length slot as unanswered
     * and skip it.
     */
    private static final String EMPTY_STRING = "";
    /**
     * Sentinel the constructor puts into each numeric answer it seeds, apart from the
     * therapy-visit count.
     */
    private static final Integer NUMERIC_DEFAULT = -1;
    /**
     * Starting therapy-visit count, so an unset count reads 0 rather than -1.
     */
    private static final Integer MIN_THERAPY_VISITS = 0;
    
    //Grouper -Only Values
    private Integer _UT_CEOA_CEOID;
    private String _UT_CMS_TEST_FILE;
    
    //All the values we need for the grouper
    private int _m0110_EPISODE_TIMING;
    /**
     * The constructor does not seed this field, so it reads 0 until set. Its setter unboxes an
     * Integer, so passing null throws NullPointerException.
     */
    private int _m1000_ADMISSION_SOURCE;
    
    private Integer _m2200_THER_NEED_NUM;
    
    /**
     * Diagnosis slots start empty rather than null because both diagnosis helpers call length() on
     * each one; setting a slot to null makes that call throw NullPointerException.
     */
    private String _m1021_PRIMARY_DIAG_ICD = EMPTY_STRING;
    private String _m1023_OTH_DIAG1_ICD = EMPTY_STRING;
    private String _m1023_OTH_DIAG2_ICD = EMPTY_STRING;
    private String _m1023_OTH_DIAG3_ICD = EMPTY_STRING;
    private String _m1023_OTH_DIAG4_ICD = EMPTY_STRING;
    private String _m1023_OTH_DIAG5_ICD = EMPTY_STRING;

    private Integer _m1030_THH_IV_INFUSION;
    private Integer _m1030_THH_PAR_NUTRITION;
    private Integer _m1030_THH_ENT_NUTRITION;
    private Integer _m1030_THH_NONE_ABOVE;

    private Integer _m1200_VISION;

    private Integer _m1242_PAIN_FREQ_ACTVTY_MVMT;

    private Integer _m1311_NBR_PRSULC_STG3;
    private Integer _m1311_NBR_PRSULC_STG4;

    private Integer _m1324_STG_PRBLM_ULCER;
    private Integer _m1334_STUS_PRBLM_STAS_ULCR;
    private Integer _m1342_STUS_PRBLM_SRGCL_WND;

    private Integer _m1400_WHEN_DYSPNEIC;

    private Integer _m1620_BWL_INCONT;

    private Integer _m1630_OSTOMY;

    private Integer _m2030_CRNT_MGMT_INJCTN_MDCTN;

    private Integer _m1810_CUR_DRESS_UPPER;
    private Integer _m1820_CUR_DRESS_LOWER;
    private Integer _m1830_CRNT_BATHG;
    private Integer _m1840_CUR_TOILTG;
    private Integer _m1850_CUR_TRNSFRNG;
    private Integer _m1860_CRNT_AMBLTN;

    //Output values
    private String _HHRG_SCORE;
    /**
     * Output codes start empty and change only through their setters; convertHIPPSScoreToHHRGScore
     * does not store its result in any of them.
     */
    private String _HIPPS_SCORE;
    private String _PDGM_HIPPS_SCORE;

    public GrouperAnswers()
    {
        // Chained assignment: -1 is unboxed into the int episode-timing field, and that int is
        // boxed again into the Integer identifier, so both read -1.
        _UT_CEOA_CEOID = _m0110_EPISODE_TIMING = NUMERIC_DEFAULT;
        _UT_CMS_TEST_FILE = EMPTY_STRING;
        _m2200_THER_NEED_NUM = MIN_THERAPY_VISITS;
        _m1030_THH_IV_INFUSION = NUMERIC_DEFAULT;
        _m1030_THH_PAR_NUTRITION = NUMERIC_DEFAULT;
        _m1030_THH_ENT_NUTRITION = NUMERIC_DEFAULT;
        _m1030_THH_NONE_ABOVE = NUMERIC_DEFAULT;
        _m1200_VISION = NUMERIC_DEFAULT;
        _m1242_PAIN_FREQ_ACTVTY_MVMT = NUMERIC_DEFAULT;
        _m1311_NBR_PRSULC_STG3 = NUMERIC_DEFAULT;
        _m1311_NBR_PRSULC_STG4 = NUMERIC_DEFAULT;
        _m1324_STG_PRBLM_ULCER = NUMERIC_DEFAULT;
        _m1334_STUS_PRBLM_STAS_ULCR = NUMERIC_DEFAULT;
        _m1342_STUS_PRBLM_SRGCL_WND = NUMERIC_DEFAULT;

        _m1400_WHEN_DYSPNEIC = NUMERIC_DEFAULT;
        _m1620_BWL_INCONT = NUMERIC_DEFAULT;
        _m1630_OSTOMY = NUMERIC_DEFAULT;
        _m2030_CRNT_MGMT_INJCTN_MDCTN = NUMERIC_DEFAULT;
        _m1810_CUR_DRESS_UPPER = NUMERIC_DEFAULT;
        _m1820_CUR_DRESS_LOWER = NUMERIC_DEFAULT;
        _m1830_CRNT_BATHG = NUMERIC_DEFAULT;
        _m1840_CUR_TOILTG = NUMERIC_DEFAULT;
        _m1850_CUR_TRNSFRNG = NUMERIC_DEFAULT;
        _m1860_CRNT_AMBLTN = NUMERIC_DEFAULT;

        //Output values
        _HHRG_SCORE = EMPTY_STRING;
        _HIPPS_SCORE = EMPTY_STRING;
        _PDGM_HIPPS_SCORE = EMPTY_STRING;
    }

    //Grouper - Only Values
    public String get_UT_CMS_TEST_FILE() {
        return _UT_CMS_TEST_FILE;
    }

    public void set_UT_CMS_TEST_FILE(String _UT_CMS_TEST_FILE) {
        this._UT_CMS_TEST_FILE = _UT_CMS_TEST_FILE;
    }
    
    public Integer get_UT_CEOA_CEOID() {
        return _UT_CEOA_CEOID;
    }

    public void set_UT_CEOA_CEOID(Integer _UT_CEOA_CEOID) {
        this._UT_CEOA_CEOID = _UT_CEOA_CEOID;
    }

    /**
     * The constructor does not seed this field, so it stays null until set_test_number is called.
     */
    private Integer _test_number;

    public Integer get_test_number() {
        return _test_number;
    }

    public void set_test_number(Integer _test_number) {
        this._test_number = _test_number;
    }
    
    
    //All the values we need for the grouper
    public Integer get_m0110_EPISODE_TIMING() {
        // Boxes the primitive field, so this getter never returns null, unlike the Integer-backed
        // getters, which return whatever a setter stored.
        return _m0110_EPISODE_TIMING;
    }
    
    public void set_m0110_EPISODE_TIMING(int _m0110_EPISODE_TIMING) {
        this._m0110_EPISODE_TIMING = _m0110_EPISODE_TIMING;
    }

    /**
     * Boxes the stored int; reads 0 if the setter was never called.
     */
    public Integer get_m1000_ADMISSION_SOURCE() {
        return _m1000_ADMISSION_SOURCE;
    }

    public void set_m1000_ADMISSION_SOURCE(Integer _m1000_ADMISSION_SOURCE) {
        this._m1000_ADMISSION_SOURCE = _m1000_ADMISSION_SOURCE;
    }

    public Integer get_m2200_THER_NEED_NUM() {
        return _m2200_THER_NEED_NUM;
    }

    public void set_m2200_THER_NEED_NUM(Integer _m2200_THER_NEED_NUM) {
        this._m2200_THER_NEED_NUM = _m2200_THER_NEED_NUM;
    }

    public String get_m1021_PRIMARY_DIAG_ICD() {
        return _m1021_PRIMARY_DIAG_ICD;
    }

    public void set_m1021_PRIMARY_DIAG_ICD(String _m1021_PRIMARY_DIAG_ICD) {
        this._m1021_PRIMARY_DIAG_ICD = _m1021_PRIMARY_DIAG_ICD;
    }

    public String get_m1023_OTH_DIAG1_ICD() {
        return _m1023_OTH_DIAG1_ICD;
    }

    public void set_m1023_OTH_DIAG1_ICD(String _m1023_OTH_DIAG1_ICD) {
        this._m1023_OTH_DIAG1_ICD = _m1023_OTH_DIAG1_ICD;
    }

    public String get_m1023_OTH_DIAG2_ICD() {
        return _m1023_OTH_DIAG2_ICD;
    }

    public void set_m1023_OTH_DIAG2_ICD(String _m1023_OTH_DIAG2_ICD) {
        this._m1023_OTH_DIAG2_ICD = _m1023_OTH_DIAG2_ICD;
    }

    public String get_m1023_OTH_DIAG3_ICD() {
        return _m1023_OTH_DIAG3_ICD;
    }

    public void set_m1023_OTH_DIAG3_ICD(String _m1023_OTH_DIAG3_ICD) {
        this._m1023_OTH_DIAG3_ICD = _m1023_OTH_DIAG3_ICD;
    }

    public String get_m1023_OTH_DIAG4_ICD() {
        return _m1023_OTH_DIAG4_ICD;
    }

    public void set_m1023_OTH_DIAG4_ICD(String _m1023_OTH_DIAG4_ICD) {
        this._m1023_OTH_DIAG4_ICD = _m1023_OTH_DIAG4_ICD;
    }

    public String get_m1023_OTH_DIAG5_ICD() {
        return _m1023_OTH_DIAG5_ICD;
    }

    public void set_m1023_OTH_DIAG5_ICD(String _m1023_OTH_DIAG5_ICD) {
        this._m1023_OTH_DIAG5_ICD = _m1023_OTH_DIAG5_ICD;
    }

    /**
     * The four m1030 items are stored separately, each starting at -1; nothing in this class
     * checks that they agree with one another.
     */
    public Integer get_m1030_THH_IV_INFUSION() {
        return _m1030_THH_IV_INFUSION;
    }

    public void set_m1030_THH_IV_INFUSION(Integer _m1030_THH_IV_INFUSION) {
        this._m1030_THH_IV_INFUSION = _m1030_THH_IV_INFUSION;
    }

    public Integer get_m1030_THH_PAR_NUTRITION() {
        return _m1030_THH_PAR_NUTRITION;
    }

    public void set_m1030_THH_PAR_NUTRITION(Integer _m1030_THH_PAR_NUTRITION) {
        this._m1030_THH_PAR_NUTRITION = _m1030_THH_PAR_NUTRITION;
    }

    public Integer get_m1030_THH_ENT_NUTRITION() {
        return _m1030_THH_ENT_NUTRITION;
    }

    public void set_m1030_THH_ENT_NUTRITION(Integer _m1030_THH_ENT_NUTRITION) {
        this._m1030_THH_ENT_NUTRITION = _m1030_THH_ENT_NUTRITION;
    }

    public Integer get_m1030_THH_NONE_ABOVE() {
        return _m1030_THH_NONE_ABOVE;
    }

    public void set_m1030_THH_NONE_ABOVE(Integer _m1030_THH_NONE_ABOVE) {
        this._m1030_THH_NONE_ABOVE = _m1030_THH_NONE_ABOVE;
    }

    public Integer get_m1200_VISION() {
        return _m1200_VISION;
    }

    public void set_m1200_VISION(Integer _m1200_VISION) {
        this._m1200_VISION = _m1200_VISION;
    }

    public Integer get_m1242_PAIN_FREQ_ACTVTY_MVMT() {
        return _m1242_PAIN_FREQ_ACTVTY_MVMT;
    }

    public void set_m1242_PAIN_FREQ_ACTVTY_MVMT(Integer _m1242_PAIN_FREQ_ACTVTY_MVMT) {
        this._m1242_PAIN_FREQ_ACTVTY_MVMT = _m1242_PAIN_FREQ_ACTVTY_MVMT;
    }

    public Integer get_m1311_NBR_PRSULC_STG3() {
        return _m1311_NBR_PRSULC_STG3;
    }

    public void set_m1311_NBR_PRSULC_STG3(Integer _m1311_NBR_PRSULC_STG3) {
        this._m1311_NBR_PRSULC_STG3 = _m1311_NBR_PRSULC_STG3;
    }

    public Integer get_m1311_NBR_PRSULC_STG4() {
        return _m1311_NBR_PRSULC_STG4;
    }

    public void set_m1311_NBR_PRSULC_STG4(Integer _m1311_NBR_PRSULC_STG4) {
        this._m1311_NBR_PRSULC_STG4 = _m1311_NBR_PRSULC_STG4;
    }

    public Integer get_m1324_STG_PRBLM_ULCER() {
        return _m1324_STG_PRBLM_ULCER;
    }

    public void set_m1324_STG_PRBLM_ULCER(Integer _m1324_STG_PRBLM_ULCER) {
        this._m1324_STG_PRBLM_ULCER = _m1324_STG_PRBLM_ULCER;
    }

    public Integer get_m1334_STUS_PRBLM_STAS_ULCR() {
        return _m1334_STUS_PRBLM_STAS_ULCR;
    }

    public void set_m1334_STUS_PRBLM_STAS_ULCR(Integer _m1334_STUS_PRBLM_STAS_ULCR) {
        this._m1334_STUS_PRBLM_STAS_ULCR = _m1334_STUS_PRBLM_STAS_ULCR;
    }

    public Integer get_m1342_STUS_PRBLM_SRGCL_WND() {
        return _m1342_STUS_PRBLM_SRGCL_WND;
    }

    public void set_m1342_STUS_PRBLM_SRGCL_WND(Integer _m1342_STUS_PRBLM_SRGCL_WND) {
        this._m1342_STUS_PRBLM_SRGCL_WND = _m1342_STUS_PRBLM_SRGCL_WND;
    }

    public Integer get_m1400_WHEN_DYSPNEIC() {
        return _m1400_WHEN_DYSPNEIC;
    }

    public void set_m1400_WHEN_DYSPNEIC(Integer _m1400_WHEN_DYSPNEIC) {
        this._m1400_WHEN_DYSPNEIC = _m1400_WHEN_DYSPNEIC;
    }

    public Integer get_m1620_BWL_INCONT() {
        return _m1620_BWL_INCONT;
    }

    public void set_m1620_BWL_INCONT(Integer _m1620_BWL_INCONT) {
        this._m1620_BWL_INCONT = _m1620_BWL_INCONT;
    }

    public Integer get_m1630_OSTOMY() {
        return _m1630_OSTOMY;
    }

    public void set_m1630_OSTOMY(Integer _m1630_OSTOMY) {
        this._m1630_OSTOMY = _m1630_OSTOMY;
    }

    public Integer get_m2030_CRNT_MGMT_INJCTN_MDCTN() {
        return _m2030_CRNT_MGMT_INJCTN_MDCTN;
    }

    public void set_m2030_CRNT_MGMT_INJCTN_MDCTN(Integer _m2030_CRNT_MGMT_INJCTN_MDCTN) {
        this._m2030_CRNT_MGMT_INJCTN_MDCTN = _m2030_CRNT_MGMT_INJCTN_MDCTN;
    }

    public Integer get_m1810_CUR_DRESS_UPPER() {
        return _m1810_CUR_DRESS_UPPER;
    }

    public void set_m1810_CUR_DRESS_UPPER(Integer _m1810_CUR_DRESS_UPPER) {
        this._m1810_CUR_DRESS_UPPER = _m1810_CUR_DRESS_UPPER;
    }

    public Integer get_m1820_CUR_DRESS_LOWER() {
        return _m1820_CUR_DRESS_LOWER;
    }

    public void set_m1820_CUR_DRESS_LOWER(Integer _m1820_CUR_DRESS_LOWER) {
        this._m1820_CUR_DRESS_LOWER = _m1820_CUR_DRESS_LOWER;
    }

    public Integer get_m1830_CRNT_BATHG() {
        return _m1830_CRNT_BATHG;
    }

    public void set_m1830_CRNT_BATHG(Integer _m1830_CRNT_BATHG) {
        this._m1830_CRNT_BATHG = _m1830_CRNT_BATHG;
    }

    public Integer get_m1840_CUR_TOILTG() {
        return _m1840_CUR_TOILTG;
    }

    public void set_m1840_CUR_TOILTG(Integer _m1840_CUR_TOILTG) {
        this._m1840_CUR_TOILTG = _m1840_CUR_TOILTG;
    }

    public Integer get_m1850_CUR_TRNSFRNG() {
        return _m1850_CUR_TRNSFRNG;
    }

    public void set_m1850_CUR_TRNSFRNG(Integer _m1850_CUR_TRNSFRNG) {
        this._m1850_CUR_TRNSFRNG = _m1850_CUR_TRNSFRNG;
    }

    public Integer get_m1860_CRNT_AMBLTN() {
        return _m1860_CRNT_AMBLTN;
    }

    public void set_m1860_CRNT_AMBLTN(Integer _m1860_CRNT_AMBLTN) {
        this._m1860_CRNT_AMBLTN = _m1860_CRNT_AMBLTN;
    }

    //Output values
    public String get_HHRG_SCORE() {
        return _HHRG_SCORE;
    }

    public void set_HHRG_SCORE(String _HHRG_SCORE) {
        this._HHRG_SCORE = _HHRG_SCORE;
    }

    public String get_HIPPS_SCORE() {
        return _HIPPS_SCORE;
    }

    public void set_HIPPS_SCORE(String _HIPPS_SCORE) {
        this._HIPPS_SCORE = _HIPPS_SCORE;
    }

    public String get_PDGM_HIPPS_SCORE() {
        return _PDGM_HIPPS_SCORE;
    }

    public void set_PDGM_HIPPS_SCORE(String _PDGM_HIPPS_SCORE) {
        this._PDGM_HIPPS_SCORE = _PDGM_HIPPS_SCORE;
    }

    //Methods
    public String convertHIPPSScoreToHHRGScore(String hippsScore)
    {
        // Reads only the second and third characters. The second maps A, B, C to C1, C2, C3; the
        // third maps F, G, H to F1, F2, F3; any other letter passes through unchanged. Example:
        // "xBGxx" gives "C2" + "F2" = "C2F2", while "xDJxx" gives "DJ". A string shorter than
        // three characters makes substring throw StringIndexOutOfBoundsException.
        String clinicalValue = hippsScore.substring(1,2);
        // Indices are zero-based, so substring(1,2) and substring(2,3) each take a single
        // character, at positions 1 and 2.
        String functionalValue = hippsScore.substring(2,3);
        
        // equals is case-sensitive, so a lowercase "a" is not mapped and passes through as "a".
        if (clinicalValue.equals("A"))
        {
            clinicalValue = "C1";
        }
        else if (clinicalValue.equals("B"))
        {
            clinicalValue = "C2";
        }
        else if (clinicalValue.equals("C"))
        {
            clinicalValue = "C3";
        }

        // The functional letter is mapped independently of the clinical one, so "xAJ" gives "C1J".
        if (functionalValue.equals("F")) 
        {
            functionalValue = "F1";
        }
        else if (functionalValue.equals("G"))
        {
            functionalValue = "F2";
        }
        else if (functionalValue.equals("H"))
        {
            functionalValue = "F3";
        }

        // Each part is one or two characters, so the result is two to four characters long,
        // clinical part first.
        return (clinicalValue + functionalValue);
    }

    public List<String> getDiagnoses(){
        // Slots are visited in a fixed order, primary first and then other diagnoses 1 to 5, so
        // the list keeps that order and keeps duplicate codes.
        List<String> diagnosesToPass = new ArrayList<String>();
            
        // The empty test uses the untrimmed string, so a slot holding only spaces passes it and
        // adds an empty string after trim().
        if(_m1021_PRIMARY_DIAG_ICD.length() != 0)
           diagnosesToPass.add(_m1021_PRIMARY_DIAG_ICD.trim());

        // Each slot is tested on its own, so an empty slot between filled ones leaves no gap in
        // the list.
        if(_m1023_OTH_DIAG1_ICD.length() != 0)
           diagnosesToPass.add(_m1023_OTH_DIAG1_ICD.trim());
        
        if(_m1023_OTH_DIAG2_ICD.length() != 0)
           diagnosesToPass.add(_m1023_OTH_DIAG2_ICD.trim());

        if(_m1023_OTH_DIAG3_ICD.length() != 0)
           diagnosesToPass.add(_m1023_OTH_DIAG3_ICD.trim());

        if(_m1023_OTH_DIAG4_ICD.length() != 0)
           diagnosesToPass.add(_m1023_OTH_DIAG4_ICD.trim());

        if(_m1023_OTH_DIAG5_ICD.length() != 0)
           diagnosesToPass.add(_m1023_OTH_DIAG5_ICD.trim());
    
        // Returns an empty list when every slot is empty. A new list is built on each call, so
        // changing it does not affect the stored slots.
        return diagnosesToPass;
    }
    
    public Map<String, Integer> getDiagnosesUnitTest(){
        // Keys are trimmed codes and values are the slot's position: 10 for the primary, 20 to 60
        // for other diagnoses 1 to 5. A code in two slots keeps the later slot's value; for
        // example, the same code as primary and as other diagnosis 2 maps to 30. A HashMap does
        // not iterate in slot order.
        Map<String, Integer> diagnosesToPass = new HashMap<String, Integer>();
            
        if(_m1021_PRIMARY_DIAG_ICD.length() != 0)
           diagnosesToPass.put(_m1021_PRIMARY_DIAG_ICD.trim(), 10);
        
        if(_m1023_OTH_DIAG1_ICD.length() != 0)
           diagnosesToPass.put(_m1023_OTH_DIAG1_ICD.trim(), 20);
        
        if(_m1023_OTH_DIAG2_ICD.length() != 0)
           diagnosesToPass.put(_m1023_OTH_DIAG2_ICD.trim(), 30);

        if(_m1023_OTH_DIAG3_ICD.length() != 0)
           diagnosesToPass.put(_m1023_OTH_DIAG3_ICD.trim(), 40);

        if(_m1023_OTH_DIAG4_ICD.length() != 0)
           diagnosesToPass.put(_m1023_OTH_DIAG4_ICD.trim(), 50);

        if(_m1023_OTH_DIAG5_ICD.length() != 0)
           diagnosesToPass.put(_m1023_OTH_DIAG5_ICD.trim(), 60);
    
        // Uses the same emptiness rules as getDiagnoses, so an all-empty answer set gives an empty
        // map.
        return diagnosesToPass;
    }
}
