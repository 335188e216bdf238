/*
 * Maps rows of the PatientMeds table to PatientMeds objects and writes them back, using fixed SQL
 * text held in constants. Reads go through SelectPatientMeds plus a WHERE clause, then
 * fillListFromCursor, which calls fillFromCursor once per row and closes the cursor. Writes go
 * through saveLW, which picks INSERT, UPDATE or delete from the object's LW state and then marks
 * it UNCHANGED; saveLWList does this for a whole list and then drops deleted objects from it.
 * Instance methods query through the inherited _db, while the static helpers take the database as
 * an argument. Each remaining method runs one existence test with SELECT 1.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientMeds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no state of its own beyond what BaseQuery provides; every SQL statement is a static
 * constant or is built from one by appending a WHERE clause with @-named parameters.
 */
public final class PatientMedsQuery extends BaseQuery
{

    /**
     * Every column is aliased, and fillFromCursor looks values up by these alias names, so the two
     * must change together. For example, MedFinRespID is read back as "FinancialResponsibility"
     * and finrespreason as "FinancialResponsibilityReason". WasDiscontinuedOnDevice has no alias
     * and keeps its column name. The trailing space after the table alias lets callers append a
     * WHERE clause directly.
     */
    private static final String SelectPatientMeds = "SELECT " + 

                                                    "ROWID AS ROWID," + 
                                                    "altroute AS altroute," + 
                                                    "csvid AS csvid," + 
                                                    "DCDate AS DCDate," + 
                                                    "DcDateTimeUTC AS DcDateTimeUTC," + 
                                                    "DcBy AS DcBy," + 
                                                    "Dose AS Dose," + 
                                                    "DoseUOM as DoseUOM," + 
                                                    "MedStrength as MedStrength," + 
                                                    "MedStrengthUOM as MedStrengthUOM," + 
                                                    "MedDosageForm as MedDosageForm," + 
                                                    "MedClassification as MedClassification," +
                                                    "EndDate AS EndDate," + 
                                                    "EndDateTimeUTC AS EndDateTimeUTC," + 
                                                    "EndBy AS EndBy," +
                                                    "epiid AS epiid," + 
                                                    "PatientID AS PatientID," + 
                                                    "financialisprovider AS financialisprovider," + 
                                                    "Frequency AS Frequency," + 
                                                    "HighRisk AS HighRisk," + 
                                                    "MAR AS MAR," + 
                                                    "medamount AS medamount," + 
                                                    "MedID AS MedID," +
                                                    "RoutedMedID AS RoutedMedID," +
                                                    "medidsource AS medidsource," + 
                                                    "medidstatus AS medidstatus," + 
                                                    "medname AS medname," + 
                                                    "needsapproval AS needsapproval," +
                                                    "NewChange AS NewChange," + 
                                                    "orderapproved AS orderapproved," + 
                                                    "OrderDate AS OrderDate," + 
                                                    "orderid AS orderid," + 
                                                    "PRN AS PRN," + 
                                                    "ProcessID AS ProcessID," +
                                                    "OriginalPomId AS OriginalPomId," + 
                                                    "reason AS reason," + 
                                                    "RouteID AS RouteID," + 
                                                    "MedRoute AS MedRoute," + 
                                                    "SpecialInstructions AS SpecialInstructions," + 
                                                    "StartDate AS StartDate," + 
                                                    "StartDateTimeUTC AS StartDateTimeUTC," +
                                                    "transtype AS transtype," + 
                                                    "UnlistedMeds AS UnlistedMeds," + 
                                                    "VisitStatus AS VisitStatus," + 
                                                    "VoidDate AS VoidDate," + 
                                                    "VoidDateTimeUTC AS VoidDateTimeUTC," + 
                                                    "VoidedBy AS VoidedBy," +
                                                    "MedFinRespID AS FinancialResponsibility," +
                                                    "finrespreason AS FinancialResponsibilityReason," +
                                                    "Converted AS Converted," +
                                                    "WasDiscontinuedOnDevice," +
                                                    "PatientMedID AS PatientMedID," +
                                                    "ExternalMedID AS ExternalMedID," +
                                                    "AgencyAdministered AS AgencyAdministered," +
                                                    "PmaId AS PmaId," +
                                                    "IsHazardous AS IsHazardous " +
                                                    "FROM PatientMeds as PM ";

    private static final String InsertPatientMeds = " INSERT INTO PatientMeds ( " + 

                                                    "altroute," + 
                                                    "csvid," + 
                                                    "DCDate," + 
                                                    "DcDateTimeUTC," + 
                                                    "DcBy," + 
                                                    "Dose," +
                                                    "DoseUOM," +
                                                    "MedStrength," +
                                                    "MedStrengthUOM," +
                                                    "MedDosageForm," +
                                                    "MedClassification," +
                                                    "EndDate," + 
                                                    "EndDateTimeUTC," + 
                                                    "EndBy," +
                                                    "epiid," + 
                                                    "PatientID," + 
                                                    "financialisprovider," + 
                                                    "Frequency," + 
                                                    "HighRisk," + 
                                                    "MAR," + 
                                                    "medamount," + 
                                                    "MedID," + 
                                                    "RoutedMedID," +
                                                    "medidsource," + 
                                                    "medidstatus," + 
                                                    "medname," + 
                                                    "needsapproval," + 
                                                    "NewChange," + 
                                                    "orderapproved," + 
                                                    "OrderDate," + 
                                                    "orderid," + 
                                                    "PRN," + 
                                                    "ProcessID," +
                                                    "OriginalPomId," + 
                                                    "reason," + 
                                                    "RouteID," + 
                                                    "MedRoute," + 
                                                    "SpecialInstructions," + 
                                                    "StartDate," + 
                                                    "StartDateTimeUTC," + 
                                                    "transtype," + 
                                                    "UnlistedMeds," + 
                                                    "VisitStatus," + 
                                                    "VoidDate," + 
                                                    "VoidDateTimeUTC," + 
                                                    "VoidedBy," +
                                                    "MedFinRespID," +
                                                    "finrespreason," +
                                                    "Converted," +
                                                    "WasDiscontinuedOnDevice," +
                                                    "PatientMedID," +
                                                    "ExternalMedID," +
                                                    "AgencyAdministered," +
                                                    "PmaId," +
                                                    "IsHazardous) " +
                                                    "VALUES " +
                                                    "(" + 
                                                    "@altroute," + 
                                                    "@csvid," + 
                                                    "@DCDate," + 
                                                    "@DcDateTimeUTC," + 
                                                    "@DcBy," + 
                                                    "@Dose," +
                                                    "@DoseUOM," +
                                                    "@MedStrength," +
                                                    "@MedStrengthUOM," +
                                                    "@MedDosageForm," +
                                                    "@MedClassification," +
                                                    "@EndDate," + 
                                                    "@EndDateTimeUTC," + 
                                                    "@EndBy," +
                                                    "@epiid," + 
                                                    "@PatientID," + 
                                                    "@financialisprovider," + 
                                                    "@Frequency," + 
                                                    "@HighRisk," + 
                                                    "@MAR," + 
                                                    "@medamount," + 
                                                    "@MedID," + 
                                                    "@RoutedMedID," +
                                                    "@medidsource," + 
                                                    "@medidstatus," + 
                                                    "@medname," + 
                                                    "@needsapproval," + 
                                                    "@NewChange," + 
                                                    "@orderapproved," + 
                                                    "@OrderDate," + 
                                                    "@orderid," + 
                                                    "@PRN," +
                                                    "@ProcessID," +
                                                    "@OriginalPomId," + 
                                                    "@reason," + 
                                                    "@RouteID," + 
                                                    "@MedRoute," + 
                                                    "@SpecialInstructions," + 
                                                    "@StartDate," + 
                                                    "@StartDateTimeUTC," + 
                                                    "@transtype," + 
                                                    "@UnlistedMeds," + 
                                                    "@VisitStatus," + 
                                                    "@VoidDate," + 
                                                    "@VoidDateTimeUTC," + 
                                                    "@VoidedBy," +
                                                    "@FinancialResponsibility, " +
                                                    "@FinancialResponsibilityReason, " +
                                                    "@Converted, " +
                                                    "@WasDiscontinuedOnDevice, " +
                                                    "@PatientMedID, " +
                                                    "@ExternalMedID, " +
                                                    "@AgencyAdministered, " +
                                                    "@PmaId, " +
                                                    "@IsHazardous) " ; 

    private static final String UpdatePatientMeds = " UPDATE PatientMeds SET " + 

                                                    "altroute = @altroute," + 
                                                    "csvid = @csvid," + 
                                                    "DCDate = @DCDate," + 
                                                    "DcDateTimeUTC = @DcDateTimeUTC," + 
                                                    "DcBy = @DcBy," + 
                                                    "Dose = @Dose, " +
                                                    "DoseUOM = @DoseUOM, " +
                                                    "MedStrength = @MedStrength, " +
                                                    "MedStrengthUOM = @MedStrengthUOM, " +
                                                    "MedDosageForm = @MedDosageForm, " +
                                                    "MedClassification = @MedClassification," +
                                                    "EndDate = @EndDate," + 
                                                    "EndDateTimeUTC = @EndDateTimeUTC," + 
                                                    "EndBy = @EndBy," +
                                                    "epiid = @epiid," + 
                                                    "PatientID = @PatientID," + 
                                                    "financialisprovider = @financialisprovider," + 
                                                    "Frequency = @Frequency," + 
                                                    "HighRisk = @HighRisk," + 
                                                    "MAR = @MAR," + 
                                                    "medamount = @medamount," + 
                                                    "MedID = @MedID," + 
                                                    "RoutedMedID = @RoutedMedID," +
                                                    "medidsource = @medidsource," + 
                                                    "medidstatus = @medidstatus," + 
                                                    "medname = @medname," + 
                                                    "needsapproval = @needsapproval," + 
                                                    "NewChange = @NewChange," + 
                                                    "orderapproved = @orderapproved," + 
                                                    "OrderDate = @OrderDate," + 
                                                    "orderid = @orderid," + 
                                                    "PRN = @PRN," +
                                                    "ProcessID = @ProcessID,"+
                                                    "OriginalPomId = @OriginalPomId," + 
                                                    "reason = @reason," + 
                                                    "RouteID = @RouteID," + 
                                                    "MedRoute = @MedRoute," + 
                                                    "SpecialInstructions = @SpecialInstructions," + 
                                                    "StartDate = @StartDate," + 
                                                    "StartDateTimeUTC = @StartDateTimeUTC," + 
                                                    "transtype = @transtype," + 
                                                    "UnlistedMeds = @UnlistedMeds," + 
                                                    "VisitStatus = @VisitStatus," + 
                                                    "VoidDate = @VoidDate," + 
                                                    "VoidDateTimeUTC = @VoidDateTimeUTC," + 
                                                    "VoidedBy = @VoidedBy," +
                                                    "MedFinRespID = @FinancialResponsibility," +
                                                    " finrespreason = @FinancialResponsibilityReason," +
                                                    "Converted = @Converted," +
                                                    "WasDiscontinuedOnDevice = @WasDiscontinuedOnDevice," +
                                                    "PatientMedID = @PatientMedID," +
                                                    "ExternalMedID = @ExternalMedID," +
                                                    "AgencyAdministered = @AgencyAdministered," +
                                                    "PmaId = @PmaId," +
                                                    "IsHazardous = @IsHazardous " +
                                                    "WHERE ROWID = @ROWID" ; 

    /**
     * Matches the patient's rows flagged 'Y' that started on or before the given time and either
     * are not yet discontinued or are not approved, and that are not voided unless unapproved. For
     * example, with StartDate yesterday, DCDate NULL, VoidDate set and orderapproved 'Y', the void
     * clause excludes the row. With DCDate last week and orderapproved 'N', the row still counts.
     * A NULL orderapproved makes "<> 'Y'" not true, so such a row counts only through the date
     * tests.
     */
    private static final String PatientHasHazardousDrugs = "SELECT 1 FROM PatientMeds " +
            "WHERE PatientID = @PatientID AND " +
                "IsHazardous = 'Y' AND " +
                "StartDate <= @currentDateTime AND " +
                "(DCDate IS NULL OR " +
                    "DCDate >= @currentDateTime OR " +
                    "orderapproved <> 'Y') AND " +
                "(VoidDate IS NULL OR " +
                    "orderapproved <> 'Y')";

    /**
     * PatientMedsQuery 
     * @param db - connected database
     */
    public PatientMedsQuery(IDatabase db)
    {
        // The instance loaders below run their queries through the inherited _db field, not
        // through any field declared in this class.
        super(db);
    }

    /**
     * Reads the cursor's current row by alias name and never moves the cursor, so the caller must
     * position it first, by moveNext in fillListFromCursor or by execSingleResult in
     * getNoMedsRecord.
     */
    public static PatientMeds fillFromCursor(IQueryResult cursor)
    {
        // Read as an Integer so that a NULL RoutedMedID can be detected. When it is NULL the
        // object gets MedID instead; for example, RoutedMedID NULL and MedID 42 give a routed id
        // of 42.
        Integer routedMedID = cursor.getIntAt("RoutedMedID");
        // The arguments are positional and must follow the PatientMeds constructor's parameter
        // order exactly. PatientMedID is read as a long, and IsHazardous is turned into a boolean,
        // which is the reverse of the Utilities.boolean2DBFlag conversion that saveLW applies on
        // the way back.
        PatientMeds patientmeds = new PatientMeds(  cursor.getIntAt("ROWID"),
                cursor.getStringAt("altroute"),
                cursor.getIntAt("csvid"),
                cursor.getDateTimeAt("DCDate"),
                cursor.getDateTimeAt("DcDateTimeUTC"),
                cursor.getIntAt("DcBy"),
                cursor.getStringAt("Dose"), 
				cursor.getStringAt("DoseUOM"), 
				cursor.getStringAt("MedStrength"), 
				cursor.getStringAt("MedStrengthUOM"), 
				cursor.getStringAt("MedDosageForm"), 
				cursor.getStringAt("MedClassification"), 
                cursor.getDateTimeAt("EndDate"),
                cursor.getDateTimeAt("EndDateTimeUTC"),
                cursor.getIntAt("EndBy"),
                cursor.getIntAt("epiid"),
                cursor.getIntAt("PatientID"),
                cursor.getCharAt("financialisprovider"),
                cursor.getStringAt("Frequency"), 
                cursor.getCharAt("HighRisk"),
                cursor.getCharAt("MAR"),
                cursor.getStringAt("medamount"), 
                cursor.getIntAt("MedID"), 
                routedMedID == null ? cursor.getIntAt("MedID") : routedMedID,
                cursor.getIntAt("medidsource"),
                cursor.getCharAt("medidstatus"),
                cursor.getStringAt("medname"), 
                cursor.getCharAt("needsapproval"),
                cursor.getCharAt("NewChange"),
                cursor.getCharAt("orderapproved"),
                cursor.getDateTimeAt("OrderDate"),
                cursor.getStringAt("orderid"), 
                cursor.getCharAt("PRN"),
                cursor.getIntAt("ProcessID"),
                cursor.getIntAt("OriginalPomId"),
                cursor.getStringAt("reason"), 
                cursor.getIntAt("RouteID"),
                cursor.getStringAt("MedRoute"), 
                cursor.getStringAt("SpecialInstructions"), 
                cursor.getDateTimeAt("StartDate"),
                cursor.getDateTimeAt("StartDateTimeUTC"),
                cursor.getCharAt("transtype"),
                cursor.getStringAt("UnlistedMeds"), 
                cursor.getCharAt("VisitStatus"),
                cursor.getDateTimeAt("VoidDate"),
                cursor.getDateTimeAt("VoidDateTimeUTC"),
                cursor.getIntAt("VoidedBy"),
                cursor.getIntAt("FinancialResponsibility"),
                cursor.getStringAt("FinancialResponsibilityReason"),
                cursor.getCharAt("Converted"),
                cursor.getCharAt("WasDiscontinuedOnDevice"),
                cursor.getLongAt("PatientMedID"),
                cursor.getIntAt("ExternalMedID"),
                cursor.getCharAt("AgencyAdministered"),
                cursor.getIntAt("PmaId"),
                cursor.getCharAsBooleanAt("IsHazardous"));
        // Marks the freshly read object as matching its row, so saveLW does nothing with it until
        // a setter or the caller changes its state.
        patientmeds.setLWState(LWBase.LWStates.UNCHANGED);
        return patientmeds;
    }

    /**
     * Converts the input cursor into a list of PatientMeds and closes it
     * @param source - input cursor object
     * @return list of PatientMeds
     */
    public static List<PatientMeds> fillListFromCursor(IQueryResult source)
    {
        // Declared outside the try block so that it can be returned after the finally block has
        // closed the cursor.
        List<PatientMeds> list;
        try
        {
            // The row count is used only as the starting capacity. An empty result gives an empty
            // list, not null.
            list = new ArrayList<PatientMeds>(source.getRowCount());
            // The loop advances before its first read, so the cursor is expected to start before
            // the first row.
            while (source.moveNext())
            {
                // Each row becomes a new object already marked UNCHANGED by fillFromCursor.
                list.add(fillFromCursor(source));
            }
        }
        finally
        {
            // Closes the cursor even when fillFromCursor throws, so callers hand over ownership of
            // the cursor and must not read it afterwards.
            source.close();
        }
        return list;
    }

    /**
     * Save the object to the database, based on its LWState
     * @param db - connected database
     * @param lW - object to be saved
     */
    public static void saveLW (IDatabase db, PatientMeds lW)
    {
        // A plain BaseQuery is wrapped around the given database so that this static method can
        // use insertRow, updateRow and deleteRow without a PatientMedsQuery instance.
        BaseQuery query = new BaseQuery(db);

        HashMap<String, Object> parms;

        // Switching on the enum throws a NullPointerException if the object's state is null,
        // before anything is written.
        switch (lW.getLWState()) {
        case NEW:
            // The keys carry the '@' prefix and must match the placeholders in InsertPatientMeds
            // one for one. ROWID is absent because the row does not exist yet.
            parms = new HashMap<String, Object>();
            parms.put("@altroute",lW.getAltRoute()); 
            parms.put("@csvid",lW.getCsvID()); 
            parms.put("@DCDate",lW.getDCDate()); 
            parms.put("@DcDateTimeUTC",lW.getDcDateTimeUTC()); 
            parms.put("@DcBy",lW.getDcBy()); 
            parms.put("@Dose",lW.getDose());
            parms.put("@DoseUOM",lW.getMedicationDoseUOM());
            parms.put("@MedStrength",lW.getMedicationStrength());
            parms.put("@MedStrengthUOM",lW.getMedicationStrengthUOM());
            parms.put("@MedDosageForm",lW.getMedDosageForm());
            parms.put("@MedClassification",lW.getMedClassification());
            parms.put("@EndDate",lW.getEndDateTime()); 
            parms.put("@EndDateTimeUTC",lW.getEndDateTimeUTC()); 
            parms.put("@EndBy",lW.getEndBy()); 
            parms.put("@epiid",lW.getEpiID()); 
            parms.put("@PatientID",lW.getPatientID()); 
            parms.put("@financialisprovider",lW.getFinancialIsProvider()); 
            parms.put("@Frequency",lW.getFrequency()); 
            parms.put("@HighRisk",lW.getHighRisk()); 
            parms.put("@MAR",lW.getMAR()); 
            parms.put("@medamount",lW.getMedicationAmount()); 
            parms.put("@MedID",lW.getMedicationID());
            // The routed id is saved in its own column, even when fillFromCursor earlier derived
            // it from MedID because the column was NULL.
            parms.put("@RoutedMedID",lW.getRoutedMedicationID());
            parms.put("@medidsource",lW.getMedIDSource()); 
            parms.put("@medidstatus",lW.getMedIDStatus()); 
            parms.put("@medname",lW.getMedicationName()); 
            parms.put("@needsapproval",lW.getNeedsApproval()); 
            parms.put("@NewChange",lW.getNewChange()); 
            parms.put("@orderapproved",lW.getOrderApproved()); 
            parms.put("@OrderDate",lW.getOrderDate()); 
            parms.put("@orderid",lW.getOrderID()); 
            parms.put("@PRN",lW.getPRN()); 
            parms.put("@ProcessID",lW.getProcessID()); 
            parms.put("@OriginalPomId",lW.getOriginalPomId()); 
            parms.put("@reason",lW.getReason()); 
            parms.put("@RouteID",lW.getRouteID()); 
            parms.put("@MedRoute",lW.getMedRoute()); 
            parms.put("@SpecialInstructions",lW.getSpecialInstructions()); 
            parms.put("@StartDate",lW.getStartDate()); 
            parms.put("@StartDateTimeUTC",lW.getStartDateTimeUTC()); 
            parms.put("@transtype",lW.getTransType()); 
            parms.put("@UnlistedMeds",lW.getUnlistedMeds()); 
            parms.put("@VisitStatus",lW.getVisitStatus()); 
            parms.put("@VoidDate",lW.getVoidDate()); 
            parms.put("@VoidDateTimeUTC",lW.getVoidDateTimeUTC()); 
            parms.put("@VoidedBy",lW.getVoidedBy());
            // Saved under the alias-style key, which the INSERT maps to column MedFinRespID.
            parms.put("@FinancialResponsibility",lW.getFinancialResponsibility());
            parms.put("@FinancialResponsibilityReason", lW.getFinancialResponsibilityReason());
            parms.put("@Converted", lW.getConverted());
            parms.put("@WasDiscontinuedOnDevice",lW.getWasDiscontinuedOnDevice());
            parms.put("@PatientMedID", lW.getPatientMedID());
            parms.put("@ExternalMedID", lW.getExternalMedID());
            parms.put("@AgencyAdministered", lW.getAgencyAdministered());
            parms.put("@PmaId", lW.getPmaId());
            // Converts the boolean back to the database flag form, mirroring the
            // getCharAsBooleanAt read in fillFromCursor.
            parms.put("@IsHazardous", Utilities.boolean2DBFlag(lW.getIsHazardous()));
            
            // Storing the new row id on the object is what lets later CHANGED or DELETED saves
            // find this row. The long returned by insertRow is narrowed to int.
            int rowId = (int)query.insertRow(InsertPatientMeds, parms);
            lW.setRowID(rowId);

            break;
        case CHANGED:
            // Builds the same map as the NEW branch plus @ROWID, which only the UPDATE's WHERE
            // clause uses.
            parms = new HashMap<String, Object>();
            // The object's row id picks the row to overwrite, so it must come from an earlier load
            // or insert.
            parms.put("@ROWID",lW.getRowID()); 
            parms.put("@altroute",lW.getAltRoute()); 
            parms.put("@csvid",lW.getCsvID()); 
            parms.put("@DCDate",lW.getDCDate()); 
            parms.put("@DcDateTimeUTC",lW.getDcDateTimeUTC()); 
            parms.put("@DcBy",lW.getDcBy()); 
            parms.put("@Dose",lW.getDose());
            parms.put("@DoseUOM",lW.getMedicationDoseUOM());
            parms.put("@MedStrength",lW.getMedicationStrength());
            parms.put("@MedStrengthUOM",lW.getMedicationStrengthUOM());
            parms.put("@MedDosageForm",lW.getMedDosageForm());
            parms.put("@MedClassification",lW.getMedClassification());
            parms.put("@EndDate",lW.getEndDateTime()); 
            parms.put("@EndDateTimeUTC",lW.getEndDateTimeUTC()); 
            parms.put("@EndBy",lW.getEndBy()); 
            parms.put("@epiid",lW.getEpiID()); 
            parms.put("@PatientID",lW.getPatientID()); 
            parms.put("@financialisprovider",lW.getFinancialIsProvider()); 
            parms.put("@Frequency",lW.getFrequency()); 
            parms.put("@HighRisk",lW.getHighRisk()); 
            parms.put("@MAR",lW.getMAR()); 
            parms.put("@medamount",lW.getMedicationAmount()); 
            parms.put("@MedID",lW.getMedicationID());
            parms.put("@RoutedMedID",lW.getRoutedMedicationID());
            parms.put("@medidsource",lW.getMedIDSource()); 
            parms.put("@medidstatus",lW.getMedIDStatus()); 
            parms.put("@medname",lW.getMedicationName()); 
            parms.put("@needsapproval",lW.getNeedsApproval()); 
            parms.put("@NewChange",lW.getNewChange()); 
            parms.put("@orderapproved",lW.getOrderApproved()); 
            parms.put("@OrderDate",lW.getOrderDate()); 
            parms.put("@orderid",lW.getOrderID()); 
            parms.put("@PRN",lW.getPRN()); 
            parms.put("@ProcessID",lW.getProcessID()); 
            parms.put("@OriginalPomId",lW.getOriginalPomId()); 
            parms.put("@reason",lW.getReason()); 
            parms.put("@RouteID",lW.getRouteID()); 
            parms.put("@MedRoute",lW.getMedRoute()); 
            parms.put("@SpecialInstructions",lW.getSpecialInstructions()); 
            parms.put("@StartDate",lW.getStartDate()); 
            parms.put("@StartDateTimeUTC",lW.getStartDateTimeUTC()); 
            parms.put("@transtype",lW.getTransType()); 
            parms.put("@UnlistedMeds",lW.getUnlistedMeds()); 
            parms.put("@VisitStatus",lW.getVisitStatus()); 
            parms.put("@VoidDate",lW.getVoidDate()); 
            parms.put("@VoidDateTimeUTC",lW.getVoidDateTimeUTC()); 
            parms.put("@VoidedBy",lW.getVoidedBy());
            parms.put("@FinancialResponsibility",lW.getFinancialResponsibility());
            parms.put("@FinancialResponsibilityReason", lW.getFinancialResponsibilityReason());
            parms.put("@Converted", lW.getConverted());
            parms.put("@WasDiscontinuedOnDevice",lW.getWasDiscontinuedOnDevice());
            parms.put("@PatientMedID", lW.getPatientMedID());
            parms.put("@ExternalMedID", lW.getExternalMedID());
            parms.put("@AgencyAdministered", lW.getAgencyAdministered());
            parms.put("@PmaId", lW.getPmaId());
            // Uses the same boolean-to-flag conversion as the insert, so both write paths store
            // IsHazardous the same way.
            parms.put("@IsHazardous", Utilities.boolean2DBFlag(lW.getIsHazardous()));

            // Overwrites every column of the matching row with the values in the map.
            query.updateRow(UpdatePatientMeds, parms);

             break;
        case DELETED:
            // Deletes by row id and table name only; no parameter map is built.
            query.deleteRow(lW.getRowID(), "PatientMeds");
            break;
        case UNCHANGED:
        // Any state not listed above is treated like UNCHANGED and writes nothing.
        default:
            break;
        }
        // Reached after every branch, including DELETED, so a deleted object left in memory would
        // be skipped on the next save instead of being deleted again.
        lW.setLWState(LWBase.LWStates.UNCHANGED);
    }

    /**
     * Saves the list of objects to the database
     * @param db - database object
     * @param list - list of objects
     */
    public static void saveLWList(IDatabase db, List<PatientMeds> list)
    {
        // Deleted objects are gathered first and removed after the loop, because removing from the
        // list during the for-each would break the iteration.
        List<PatientMeds> deleteList = new ArrayList<PatientMeds>();

        for(PatientMeds lw : list)
        {
            // This check has to come before saveLW, because saveLW resets the state to UNCHANGED
            // and the object could no longer be recognised as deleted afterwards.
            if (lw.getLWState() == LWBase.LWStates.DELETED)
                deleteList.add(lw);

            // Each object is saved in list order; an exception from one save stops the loop,
            // leaving later objects unsaved and no deleted objects removed.
            saveLW(db, lw);
        }
        for (int i = 0; i < deleteList.size(); i++)
        {
            // Removes by object equality, one match per call, so the list passed in must be
            // modifiable.
            list.remove(deleteList.get(i));
        }
    }


    /**
     * loadByPatientMedsEpiid
     * @param epiid - int
     * @return List<PatientMeds>
     */
    public List<PatientMeds> loadByPatientMedsEpiid( int epiid )
    {

        // Appends the filter to the shared SELECT, and the value is bound as a parameter instead
        // of being concatenated into the SQL.
        IQuery mainSelect =  _db.createQuery( SelectPatientMeds + " where epiid = @epiid");
        mainSelect.addParameter("@epiid",epiid);
        IQueryResult cursor = _db.execQuery(mainSelect);
        // The cursor is closed inside fillListFromCursor, so nothing here needs a finally block.
        return fillListFromCursor(cursor);
    }

    /**
     * loadByPatientMedsCsvid
     * @param csvid - int
     * @return List<PatientMeds>
     */
    public List<PatientMeds> loadByPatientMedsCsvid( int csvid )
    {

        // Same pattern as the episode loader, filtered on csvid instead.
        IQuery mainSelect =  _db.createQuery( SelectPatientMeds + " where csvid = @csvid");
        mainSelect.addParameter("@csvid",csvid);
        IQueryResult cursor = _db.execQuery(mainSelect);
        return fillListFromCursor(cursor);
    }

    public List<PatientMeds> loadActiveMeds(int epiId, HDateTime currentDate)
    {
        // Keeps the episode's rows that are discontinued no earlier than currentDate, or not
        // discontinued at all, or whose TransType is 'A' or 'U', and that are not converted. For
        // example, with currentDate today, a row with DCDate yesterday and TransType 'A' is kept,
        // but the same row with TransType 'D' is dropped. A NULL Converted makes "NOT Converted =
        // 'Y'" not true, so such rows are dropped as well.
        IQuery mainSelect =  _db.createQuery( SelectPatientMeds + " " +
                                              "where epiid = @epiid " +
                                              "AND (DCDate >= @currentDate " +
                                                   "OR DCDate IS NULL " +
                                                   "OR TransType IN ('A','U')) " +
                                              "AND NOT Converted = 'Y'");
        mainSelect.addParameter("@epiid",epiId);
        // The date is bound as an HDateTime, and the >= comparison relies on how the database
        // layer stores and orders these values.
        mainSelect.addParameter("@currentDate", currentDate);
        IQueryResult cursor = _db.execQuery(mainSelect);
        return fillListFromCursor(cursor);
    }

    public List<PatientMeds> loadActiveMedsForPatient(int patientId, HDateTime currentDate)
    {
        // Uses the same activity filter as loadActiveMeds but matches on PatientID, so it returns
        // rows from every episode of the patient.
        IQuery mainSelect =  _db.createQuery( SelectPatientMeds + " " +
                                              "where PatientID = @PatientID " +
                "AND (DCDate >= @currentDate " +
                "OR DCDate IS NULL " +
                "OR TransType IN ('A','U')) " +
                "AND NOT Converted = 'Y'");
        mainSelect.addParameter("@PatientID", patientId);
        mainSelect.addParameter("@currentDate", currentDate);
        IQueryResult cursor = _db.execQuery(mainSelect);
        return fillListFromCursor(cursor);
    }

    /**
     * Selects which check allowAddingOfMeds runs. Only Out_Of_Visit_Meds has its own query;
     * Client_Meds and Order_Meds share the other branch.
     */
    public enum AllowMedsCaller {
        Client_Meds,
        Order_Meds,
        Out_Of_Visit_Meds
    }
    /**
     * Determines if an unlisted medication whose name contains the provided text exists for the episode
     *
     * @param db IDatabase
     * @param epiId epiId
     * @param medicationDescription the medication description to search for
     *
     * @return returns True if a matching unlisted medication exists, False otherwise
     */
    public static boolean unlistedMedExists(IDatabase db, int epiId, String medicationDescription)
    {
        // Searches anywhere within the persisted medication name
        String selectStatement =
                "SELECT 1 FROM PatientMeds WHERE epiid=@epiid AND medidstatus='U' AND medname LIKE @searchTerm ESCAPE '~'  LIMIT 1";
        // The search is limited to rows with medidstatus 'U', and LIMIT 1 stops the scan at the
        // first match.
        IQuery query = db.createQuery(selectStatement);
        query.addParameter("@epiid",epiId);
        // Wildcards in the description are escaped before it is wrapped in '%' on both sides for a
        // contains match; for example, "aspirin" becomes "%aspirin%". Because the SQL declares '~'
        // as the escape character, the escaping helper's output must use that same character.
        query.addParameter("@searchTerm", "%" + Utilities.escapeLikeClauseText(medicationDescription) + "%");

        // A non-null scalar means at least one row matched; the value itself is ignored.
        return (db.execIntScalar(query) != null);
    }
    
    /**
     * Gets the no meds record for a patient
     *
     * @param patientId the patient identifier
     * @return the no meds patient med record, null if not found
     */
    public PatientMeds getNoMedsRecord(int patientId)
    {
        // A MedId of 0 marks the patient's no-meds record. If several rows match, only the one the
        // single-result cursor holds is returned.
        IQuery mainSelect =  _db.createQuery( SelectPatientMeds + " WHERE PatientID=@PatientID AND MedId=0");
        mainSelect.addParameter("@PatientID",patientId);
        // fillFromCursor is called below without moveNext, so this path depends on
        // execSingleResult leaving the cursor on its row.
        IQueryResult cursor = _db.execSingleResult(mainSelect);
        
        try {
            // Returns null when nothing matches instead of reading an empty cursor.
            return (cursor.hasRows()) ? fillFromCursor(cursor) : null;
        }
        finally
        {
            // Runs after the return value has been computed, so the cursor is closed on both the
            // found and the not-found paths.
            cursor.close();
        }
    }

    /**
     * Determines if medications can be added for the provided episode
     *
     * @param db IDatabase
     * @param epiId epiId
     * @param caller  the reason for the request.
     * @return returns True if user can add unknown med, false otherwise
     */
    public static boolean allowAddingOfMeds(IDatabase db, int epiId, AllowMedsCaller caller)
    {
    	// Starts at true, but both branches overwrite it, so the initial value never reaches the
    	// return.
    	boolean canAddUnkwnowMeds = true;
    	// The two branches test different csvid rules, so adding a new caller value means deciding
    	// which rule it falls under.
    	if (caller == AllowMedsCaller.Out_Of_Visit_Meds) {
    		
            // out of visit screen: only allow adding if no med of the episode is tied to a visit
	    	IQuery query = db.createQuery("SELECT 1 FROM PATIENTMEDS WHERE EPIID = @epiid and (coalesce(csvid,0) > 0 )");
	        query.addParameter("@epiid",epiId);
	        // Adding is allowed only when no blocking row exists, that is, when the scalar is
	        // null.
	        canAddUnkwnowMeds = !(db.execIntScalar(query) != null) ;
            
    	} else {

    		// otherwise only allow adding if no med of the episode has csvid -1
        	IQuery query =
                    db.createQuery("SELECT 1 FROM PATIENTMEDS WHERE EPIID = @epiid and csvid = -1 ");
        	// Only an exact csvid of -1 blocks here; a row with a NULL csvid never matches "= -1".
        	query.addParameter("@epiid",epiId);
        	canAddUnkwnowMeds = !(db.execIntScalar(query) != null) ;
            
    	}
        
        // The result is true only when the branch's query found no row.
        return canAddUnkwnowMeds;
    }

     /**
     * Indicates whether the patient has any orphaned Patient Meds
     *
     * @param patientId the patient identifier
     * @return Returns true if any orphaned Patient Meds exist for the given patient
     */
    public boolean hasOrphanedPatientMeds(int patientId)
    {
        // Starts as null so that the finally block can skip closing when query creation or
        // execution throws before a cursor exists.
        IQueryResult cursor = null;
        
        try
        {
            // The LEFT JOIN leaves NO.orderid NULL for medication rows whose order id has no
            // NewOrders row. For example, a row with orderid 'X' and no matching order counts as
            // orphaned, while rows with a NULL or empty orderid are never counted.
            String selectStatement =
            "SELECT 1 FROM PatientMeds PM LEFT JOIN NewOrders NO ON PM.orderid = NO.orderid " +
                "WHERE PM.PatientID=@PatientID AND PM.orderid IS NOT NULL AND PM.orderid <> '' AND NO.orderid IS NULL";
            
            IQuery query = _db.createQuery(selectStatement);
            query.addParameter("@PatientID",patientId);
        
            cursor = _db.execSingleResult(query);
            
            // Only the presence of a row matters; nothing is read from it.
            return (cursor.hasRows());
        }
        finally
        {
            // Closes the cursor whether hasRows returns or throws.
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    public boolean patientHasHazardousDrugs(int patientId, HDateTime currentDateTime)
    {
        // Uses the shared constant, so its start, discontinue and void rules apply exactly as
        // written there.
        IQuery query = _db.createQuery(PatientHasHazardousDrugs);

        query.addParameter("@PatientID", patientId);
        // The same value is compared against both StartDate and DCDate in the constant's SQL.
        query.addParameter("@currentDateTime", currentDateTime);

        Integer value = _db.execIntScalar(query);
        // True as soon as any row matches; the scalar's value is not inspected.
        return (value != null);
    }

    public List<PatientMeds> loadConvertedMedsForPatient(int patientId)
    {
        // Returns only rows flagged 'Y', which is the set that the "NOT Converted = 'Y'" test in
        // the active loaders leaves out. Rows with a NULL Converted appear in neither set.
        IQuery query = _db.createQuery(SelectPatientMeds + " WHERE PatientID = @PatientID AND Converted = 'Y'");
        query.addParameter("@PatientID", patientId);
        
        // The cursor is passed straight in, and fillListFromCursor closes it.
        return fillListFromCursor(_db.execQuery(query));
    }
}
