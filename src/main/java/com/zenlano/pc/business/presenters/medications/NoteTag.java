package com.zenlano.pc.business.presenters.medications;

public class NoteTag {

    /**
     * Code values are what tags carry as their first part, so they must stay unique.
     */
    public static enum FeatureIds {
        MEDINTERACTION(0, "Medication Interaction"),
        FORMRUNNER(1, "Form Runner");

        public final Integer Code;
        public final String Description;

        FeatureIds(Integer code, String description) {
            this.Code = code;
            this.Description = description;
        }
        @Override
        public String toString() {
            return Description.toString();
        }
    }

    /*
     Note Tag has the format '[Feature Code]_[ID 1]_[ID 2]'
       [Feature Code] is the numeric code of the FeatureIds value,
       _ is a delimiter
       [ID 1] and [ID 2] are defined by the FeatureID.
            e.g. The [ID 1] and [ID 2] could be the ID's of the conflicting drugs
            if FeatureID == MEDINTERACTION
     */
    protected  static String _tagDelimiter = "_";

    /**
     * For example, MEDINTERACTION gives "0".
     */
    protected  static String tagPrefix(FeatureIds  featureID) {
        return  featureID.Code.toString();
    }

    /**
     * For example, MEDINTERACTION with IDs 12 and 34 gives "0_12_34". A null ID throws
     * NullPointerException.
     */
    public static String generateTag(FeatureIds featureID, Integer id1, Integer id2) {
        return  tagPrefix(featureID) +  _tagDelimiter + id1.toString() +  _tagDelimiter +  id2.toString();
    }

    public static int getFeatureFromTag(String tag) {
        // These parsers throw if the tag has fewer than three parts or a part is not an integer.
        return  Integer.parseInt(tag.split(_tagDelimiter)[0]);
    }

    public int[] getIdsFromTag(String tag) {
       return new int[] { getId1FromTag(tag), getId2FromTag(tag)};
    }

    public static int getId1FromTag(String tag) {
        return Integer.parseInt(tag.split(_tagDelimiter)[1]);
    }

    public static int getId2FromTag(String tag) {
        return Integer.parseInt(tag.split(_tagDelimiter)[2]);
    }

    /**
     * True if the medication is either ID, in any order. The feature code is not checked.
     */
    public static boolean isTagForMedication(String tag, int medicationId){
        String[] idSplit = tag.split(_tagDelimiter);
        return (medicationId == Integer.parseInt(idSplit[1]) ||
                medicationId == Integer.parseInt(idSplit[2]));
    }
}
