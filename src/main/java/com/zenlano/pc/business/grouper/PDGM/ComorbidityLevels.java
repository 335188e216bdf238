/*
 * Holds two lookup tables of subgroup codes: ComorbidityLow lists single subgroups and
 * ComorbidityHigh lists ordered pairs of them. Each table's package-visible hasMatch does a
 * case-insensitive linear scan over its constants, so callers in this package pass raw subgroup
 * strings, not enum values. The private string constants are shared by both tables, so a code is
 * spelled the same way in each.
 */
package com.zenlano.pc.business.grouper.PDGM;

public class ComorbidityLevels
{

    private static final String BEHAVIORAL2 = "BEHAVIORAL2";
    private static final String CEREBRAL4 = "CEREBRAL4";
    private static final String CIRCULATORY10 = "CIRCULATORY10";
    private static final String CIRCULATORY4 = "CIRCULATORY4";
    private static final String CIRCULATORY7 = "CIRCULATORY7";
    private static final String CIRCULATORY9 = "CIRCULATORY9";
    private static final String ENDROCRINE3 = "ENDROCRINE3";
    private static final String HEART10 = "HEART10";
    private static final String HEART11 = "HEART11";
    private static final String HEART12 = "HEART12";
    private static final String NEOPLASMS1 = "NEOPLASMS1";
    private static final String NEURO10 = "NEURO10";
    private static final String NEURO11 = "NEURO11";
    private static final String NEURO3 = "NEURO3";
    private static final String NEURO5 = "NEURO5";
    private static final String NEURO7 = "NEURO7";
    private static final String RENAL1 = "RENAL1";
    private static final String RENAL3 = "RENAL3";
    private static final String RESP5 = "RESP5";
    private static final String SKIN1 = "SKIN1";
    private static final String SKIN3 = "SKIN3";
    private static final String SKIN4 = "SKIN4";

    /**
     * Single subgroups; each constant carries one code, read back through getSubGroup1.
     */
    public enum ComorbidityLow
    {
        CEREBRAL4_LOW (CEREBRAL4),
        CIRCULATORY10_LOW (CIRCULATORY10),
        CIRCULATORY9_LOW (CIRCULATORY9),
        HEART10_LOW (HEART10),
        HEART11_LOW (HEART11),
        NEOPLASMS1_LOW (NEOPLASMS1),
        NEURO10_LOW (NEURO10),
        NEURO11_LOW (NEURO11),
        NEURO5_LOW (NEURO5),
        NEURO7_LOW (NEURO7),
        SKIN1_LOW (SKIN1),
        SKIN3_LOW (SKIN3),
        SKIN4_LOW (SKIN4);

        /**
         * Assigned only in the constructor, so each constant's code stays fixed after class
         * loading.
         */
        private String _subGroup1;
        private ComorbidityLow(String subGroup1)
        {
            _subGroup1 = subGroup1;
        }
        public String getSubGroup1()
        {
            return _subGroup1;
        }

        /**
         * Returns true as soon as any constant's code equals subGroup1 ignoring case, e.g.
         * "neuro5" matches NEURO5_LOW. An unknown or empty code scans all thirteen constants and
         * returns false, and null also returns false because String.equalsIgnoreCase returns false
         * for null.
         */
        static boolean hasMatch(String subGroup1)
        {
            for (ComorbidityLow item : ComorbidityLow.values())
            {
                if (item.getSubGroup1().equalsIgnoreCase(subGroup1))
                {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Subgroup pairs that give a high comorbidity adjustment.
     */
    public enum ComorbidityHigh
    {

        /**
         * Every pair is listed with the code that sorts first alphabetically in the first slot,
         * e.g. CEREBRAL4 before HEART10 and NEURO10 before NEURO5.
         */
        BEHAVIORAL2_SKIN3(BEHAVIORAL2,SKIN3),
        CEREBRAL4_CIRCULATORY4(CEREBRAL4,CIRCULATORY4),
        CEREBRAL4_HEART10(CEREBRAL4,HEART10),
        CEREBRAL4_HEART11(CEREBRAL4,HEART11),
        CEREBRAL4_NEURO10(CEREBRAL4,NEURO10),
        CIRCULATORY10_ENDROCRINE3(CIRCULATORY10, ENDROCRINE3),
        CIRCULATORY10_HEART11(CIRCULATORY10,HEART11),
        CIRCULATORY4_SKIN1(CIRCULATORY4,SKIN1),
        CIRCULATORY4_SKIN3(CIRCULATORY4,SKIN3),
        CIRCULATORY4_SKIN4(CIRCULATORY4,SKIN4),
        CIRCULATORY7_SKIN3(CIRCULATORY7,SKIN3),
        ENDROCRINE3_NEURO5(ENDROCRINE3,NEURO5),
        ENDROCRINE3_NEURO7(ENDROCRINE3,NEURO7),
        ENDROCRINE3_SKIN3(ENDROCRINE3,SKIN3),
        ENDROCRINE3_SKIN4(ENDROCRINE3,SKIN4),
        HEART10_SKIN4(HEART10,SKIN4),
        HEART11_NEURO10(HEART11,NEURO10),
        HEART11_NEURO5(HEART11,NEURO5),
        HEART11_SKIN3(HEART11,SKIN3),
        HEART11_SKIN4(HEART11,SKIN4),
        HEART12_SKIN3(HEART12,SKIN3),
        HEART12_SKIN4(HEART12,SKIN4),
        NEURO10_NEURO5(NEURO10,NEURO5),
        NEURO3_SKIN3(NEURO3,SKIN3),
        NEURO3_SKIN4(NEURO3,SKIN4),
        NEURO5_RENAL3(NEURO5,RENAL3),
        NEURO7_RENAL3(NEURO7,RENAL3),
        RENAL1_SKIN3(RENAL1,SKIN3),
        RENAL1_SKIN4(RENAL1,SKIN4),
        RENAL3_SKIN4(RENAL3,SKIN4),
        RESP5_SKIN3(RESP5,SKIN3),
        RESP5_SKIN4(RESP5,SKIN4),
        SKIN1_SKIN3(SKIN1,SKIN3),
        SKIN3_SKIN4(SKIN3,SKIN4);


        public String getSubGroup1()
        {
            return _subGroup1;
        }
        public String getSubGroup2()
        {
            return _subGroup2;
        }
        private String _subGroup1;
        private String _subGroup2;

        private ComorbidityHigh(String subGroup1,String subGroup2)
        {
            _subGroup1 = subGroup1;
            _subGroup2 = subGroup2;
        }

        /**
         * The match depends on order: (HEART11, NEURO5) matches HEART11_NEURO5, but (NEURO5,
         * HEART11) matches nothing, so callers must pass a pair in the listed order. Case is
         * ignored on both codes, and a null in either slot gives no match.
         */
        static boolean hasMatch(String subGroup1, String subGroup2)
        {
            for (ComorbidityHigh item : ComorbidityHigh.values())
            {
                if (item.getSubGroup1().equalsIgnoreCase(subGroup1) &&
                        item.getSubGroup2().equalsIgnoreCase(subGroup2))
                {
                    return true;
                }
            }
            return false;
        }

    }
}
