/*
 * Builds the HTML fragments for a patient's demographics report sections: the address with any
 * facility protocols, advance directives, diagnoses, contacts, physicians with the medical
 * director, and payor sources. Each build method starts with a section title from ReportHelper,
 * which carries an edit link only where the caller asks for it or where one is always passed. It
 * then writes one table per record, or a no-info message when there are none. The constructor
 * reads the current episode from PCState. From it, it sets up the diagnosis helper and decides
 * which optional contact rows appear. The lookup lists for directive contents, religions,
 * languages, relationships and contact types are loaded from the database on first use and kept
 * for the helper's lifetime, so a reused helper never reloads them and will not see later changes.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.AdmissionSourcesQuery;
import com.zenlano.android.pc.db.query.AdvanceDirectiveContentsQuery;
import com.zenlano.android.pc.db.query.ClientContactTypesQuery;
import com.zenlano.android.pc.db.query.LanguagesQuery;
import com.zenlano.android.pc.db.query.RelationshipsQuery;
import com.zenlano.android.pc.db.query.ReligionsQuery;
import com.zenlano.android.pc.db.query.bereavement.BereavementRiskAssessmentHistoryQuery;
import com.zenlano.business.AddressUtils;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.ISystemAPI;
import com.zenlano.pc.business.FundingSourceHelper;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.diagnoses.DiagnosisReportHelper;
import com.zenlano.pc.constants.PayorSourceOrder;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.constants.WorkflowType;
import com.zenlano.pc.interfaces.lw.AdmissionSources;
import com.zenlano.pc.interfaces.lw.AdvanceDirectiveContents;
import com.zenlano.pc.interfaces.lw.ClientContactTypes;
import com.zenlano.pc.interfaces.lw.Contacts;
import com.zenlano.pc.interfaces.lw.Demographics;
import com.zenlano.pc.interfaces.lw.FSAuthorizationDetails;
import com.zenlano.pc.interfaces.lw.FSAuthorizations;
import com.zenlano.pc.interfaces.lw.FundingSource;
import com.zenlano.pc.interfaces.lw.Languages;
import com.zenlano.pc.interfaces.lw.MedicalDirectors;
import com.zenlano.pc.interfaces.lw.PatientAdvanceDirectives;
import com.zenlano.pc.interfaces.lw.Physician;
import com.zenlano.pc.interfaces.lw.Relationships;
import com.zenlano.pc.interfaces.lw.Religions;
import com.zenlano.pc.interfaces.lw.bereavement.BereavementRiskAssessmentHistory;

import java.util.List;
import java.util.Locale;

public class DemographicsReportHelper
{
    /**
     * Link identifiers handed to ReportHelper.buildSectionTitle as a section's edit target;
     * passing null there leaves the title without a link. LINK_RISKASSESSMENTS is used instead as
     * the first part of the bereavement anchor href.
     */
    public final static String LINK_EDITADVDIRECTIVES = "editadvdirectives";
    public final static String LINK_EDITCONTACTS = "editcontacts";
    public final static String LINK_EDITADDRESS = "editaddress";
    public final static String LINK_EDITPHYSICIANS = "editphysicians";
    public final static String LINK_RISKASSESSMENTS = "riskassessments";

    private IDatabase db;
    private PCState pcstate;
    /**
     * True only for Hospice episodes; adds the bereavement contact and risk assessment rows to
     * every contact in the contacts section.
     */
    private final boolean isBereavementEnabled;
    /**
     * True for Home Health and Private Duty episodes; adds the Patient-Selected Representative row
     * to every contact.
     */
    private final boolean isPatientSelectedRepEnabled;
    
    /**
     * Used both as the contacts section title and as the label of its no-info message.
     */
    private static final String SECTION_NAME = "Contacts";
    /**
     * Null until loadContentsList runs, which getContentsDescription triggers on its first call.
     */
    private List<AdvanceDirectiveContents> contents;
    /**
     * Each lookup list stays null until its load method fills it on the first lookup with a
     * non-null id.
     */
    private List<ClientContactTypes> contactTypes = null;
    private List<Relationships> relationships = null;
    private List<Languages> languages = null;
    private List<Religions> religions = null;
    private DiagnosisReportHelper diagnosisReportHelper = null;

    /**
     * Requires pcstate.Episode to be set, since the diagnosis helper and both flags are derived
     * from it here once and never recomputed.
     */
    public DemographicsReportHelper(final IDatabase db,
            final PCState pcstate,
            final ISystemAPI systemAPI)
    {
        this.db = db;
        this.pcstate = pcstate;
        
        // Bound to this episode's id, ICD version and service line type, so diagnoses always
        // reflect the episode current at construction.
        this.diagnosisReportHelper = new DiagnosisReportHelper(db,
                                            pcstate.Episode.getEpiID(),
                                            pcstate.Episode.getICDVersion().ID, 
                                            pcstate.Episode.getServiceLineTypeID());
        isBereavementEnabled=this.pcstate.Episode.getServiceLineTypeID() == ServiceLineType.Hospice.ID;
        isPatientSelectedRepEnabled = pcstate.Episode.getServiceLineTypeID()==ServiceLineType.HomeHealth.ID ||
        		                      pcstate.Episode.getServiceLineTypeID()==ServiceLineType.PrivateDuty.ID;
    }

    /**
     * Reloads unconditionally and replaces any cached list; getContentsDescription only calls it
     * while the list is still null.
     */
    public void loadContentsList()
    {
        this.contents = AdvanceDirectiveContentsQuery.loadAll(db);
    }

    /**
     * Writes the street and the city/state/zip line in one wide cell, then floor, room and
     * comments, a spacer row, and home and alt phones, each falling back through htmlSafeNA when
     * missing. With null demographics only the no-info message is written. The facility protocols
     * part still runs in that case, because it is driven by pcstate, not by demographics.
     */
    public String buildDemographicsAddressReport(final Demographics demographics, final boolean addEditLinkAddress)
    {
        StringBuilder sb = new StringBuilder();
        
        sb.append(ReportHelper.buildSectionTitle(pcstate.isInVisit(), "Address", 
                                addEditLinkAddress ? LINK_EDITADDRESS : null));
        
        if(demographics != null)
        {
            //TABLE
            sb.append("<TABLE width='100%'>");
            sb.append("<TR><TD colspan='2' class='info'>");
        
            sb.append(String.format("<DIV>%s</DIV>", Utilities.htmlSafe(demographics.getAddress())));
            sb.append(String.format("<DIV>%s</DIV>", 
                    Utilities.htmlSafe(AddressUtils.buildCityStateZip(demographics.getCity(), 
                                                                      demographics.getState(), 
                                                                      demographics.getZip()))));
        
            sb.append("</TD></TR>");
            
            sb.append("<TR><TD class='infotitle' colspan='2'>&nbsp;</TD></TR>");
            
            sb.append(String.format("<TR><TD class='infotitle'>FLOOR</TD><TD class='info'>%s</TD></TR>",
                    Utilities.htmlSafeNA(demographics.getslfloor())));
            sb.append(String.format("<TR><TD class='infotitle'>ROOM</TD><TD class='info'>%s</TD></TR>",
                    Utilities.htmlSafeNA(demographics.getslroom())));
            sb.append(String.format("<TR><TD class='infotitle'>COMMENTS</TD><TD class='info'>%s</TD></TR>",
                    Utilities.htmlSafeNA(demographics.getslcomments())));
            
            sb.append("<TR><TD class='infotitle' colspan='2'>&nbsp;</TD></TR>");
            
            sb.append(String.format("<TR><TD class='infotitle'>HOME PHONE</TD><TD class='info'>%s</TD></TR>",
                    Utilities.htmlSafeNA(demographics.getHomePhone())));
            sb.append(String.format("<TR><TD class='infotitle'>ALT PHONE</TD><TD class='info'>%s</TD></TR>",
                    Utilities.htmlSafeNA(demographics.getAltPhone())));
        
            sb.append("</TABLE>");
            sb.append("<br>"); // add vertical blank space
        }
        else
        {
            //No info
            sb.append(ReportHelper.buildNoInfo("addresses"));
        }

        // The protocols presenter is built from pcstate alone; its red-titled section is added
        // only when hasProtocols reports any protocols.
        final FacilityProtocolsReportPresenter protocolsHelper = 
            new FacilityProtocolsReportPresenter(pcstate,
                                                 false, 
                                                 true, 
                                                 null);
        
        if (protocolsHelper.hasProtocols())
        {
            sb.append("<font color='red'>");
            sb.append(ReportHelper.buildSectionTitle("Facility Protocols"));
            sb.append("</font>");
            
            sb.append(protocolsHelper.getDemographicsReportString());
        }
        
        sb.append("</div>");
        
        return sb.toString();
    }
    
    /**
     * Writes one table per directive, with header and data row pairs for Type/Location, Contact
     * Name/Phone and Contents; a null or empty list gives the no-info message instead.
     */
    public String buildDemographicsAdvDirectivesReport(List<PatientAdvanceDirectives> directives, boolean addEditLinkAdvDirectives)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(ReportHelper.buildSectionTitle(pcstate.isInVisit(), "Advance Directives", 
                                                 addEditLinkAdvDirectives ? LINK_EDITADVDIRECTIVES : null));
        
        //append all directives
        if(directives != null && !directives.isEmpty())
        {
            int idx = 0;
            for(PatientAdvanceDirectives dir : directives)
            {
                // Post-increment makes the first table row0, then row1, row0 and so on,
                // alternating the row class.
                String colorAlternate =  "row" + (idx++ % 2);
                sb.append("<TABLE class='" + colorAlternate + "' width='100%'>");
                
                // Empty sizing row fixes the first column at 40% for the pairs below it.
                sb.append("<TR><TD width='40%'></TD><TD></TD></TR>");
                sb.append(formatHeaderRow("Type","Location"));
                sb.append(formatDataRow( 
                        Utilities.htmlSafe(dir.getADTypeDesc()),
                        Utilities.htmlSafe(dir.getADLocation()) ));
                
                sb.append(formatHeaderRow("Contact Name","Phone"));
                sb.append(formatDataRow( 
                        Utilities.htmlSafe(dir.getcontactname()),
                        Utilities.htmlSafe(dir.getcontactphone()) ));
                
                sb.append(formatHeaderRow("Contents", ""));
                // Contents is stored as an id and is mapped to its description through the cached
                // contents list.
                sb.append(formatDataRow( 
                        Utilities.htmlSafe(getContentsDescription(dir.getcontents())),
                        ""
                        ));
                
                sb.append("</TABLE>");
                sb.append("<br>");
            }
        }
        else
        {
            //no info
            sb.append(ReportHelper.buildNoInfo("Patient Advance Directives"));
        }

        sb.append("</div>");
        
        return sb.toString();
    }
    
    /**
     * Loads the contents list if needed, then scans it for the entry whose id equals the given
     * one. No match, including a null id, yields N/A.
     */
    private String getContentsDescription(Integer id)
    {
        if(contents==null)
        {
            loadContentsList();
        }
        
        for(AdvanceDirectiveContents cont : contents)
        {
            if(cont.getid().equals(id))
            {
                return cont.getdescription();
            }
        }
        
        return "N/A";
    }
    
    /**
     * Delegates to the diagnosis helper built in the constructor for this episode.
     */
    public String buildDemographicsDiagnoses()
    {
        return this.diagnosisReportHelper.buildFullReport();
    }
    
    /**
     * Appends to and returns the caller's builder, so the same builder can carry further sections.
     * Unlike the other sections, the edit contacts link is always attached here.
     */
    public StringBuilder buildContactsReport(List<Contacts> contacts,
            StringBuilder sb)
    {
        sb.append(ReportHelper.buildSectionTitle(pcstate.isInVisit(), SECTION_NAME,
                LINK_EDITCONTACTS));
        sb.append("<div>");

        // append all contacts
        if (contacts != null && !contacts.isEmpty())
        {
            // idx starts at 1 and is pre-incremented, so the first contact gets row0 (2 % 2) and
            // the second gets row1, matching the alternation in the other sections.
            int idx = 1;
            // One query object is created per call and shared by every contact's bereavement
            // lookup.
            BereavementRiskAssessmentHistoryQuery bereavementRiskAssessmentHistoryQuery=new BereavementRiskAssessmentHistoryQuery(db);
            for (Contacts contact : contacts)
            {
                String colorAlternate = "row" + (++idx % 2);
                sb.append("<TABLE class='" + colorAlternate + "' width='100%'>");

                sb.append("<TR><TD colspan='2'><B>"
                        + Utilities.htmlSafe(contact.getFirstName()) + " "
                        + Utilities.htmlSafe(contact.getLastName()) + "</B></TD></TR>");
                
                // Renders as type followed by the relationship in parentheses; an unknown or null
                // id gives an empty string, so a contact with no relationship prints its type
                // followed by " ()".
                sb.append("<TR><TD class='infotitle'>" 
                        + String.format("%s (%s)", 
                                    getContactType( contact.getTypeID() ),
                                    getRelationship( contact.getRelationID() ) )
                                    + "</TD></TR>");
                sb.append("<TR><TD class='infotitle'>Primary Spoken Language:</TD><TD>"
                        + Utilities.htmlSafe(getLanguage(contact.getLanguageID()))
                        + "</TD></TR>");
                sb.append("<TR><TD class='infotitle'>Primary Religion:</TD><TD>"
                        + Utilities.htmlSafe(getReligion(contact.getReligionID()))
                        + "</TD></TR>");
                sb.append("<TR><TD class='infotitle'>Primary Caregiver:</TD><TD>"
                        + Utilities.toDisplayText(contact.getPrimaryCaregiverContact()) 
                        + "</TD></TR>");
                sb.append("<TR><TD class='infotitle'>Legal Representative:</TD><TD>"
                        + Utilities.toDisplayText(contact.getLegalRepresentativeContact()) 
                        + "</TD></TR>");
                // Bereavement rows are placed after the legal representative and before the
                // optional patient-selected representative row.
                if(isBereavementEnabled){
                	buildBereavementRiskAssessmentDate(contact,
                			bereavementRiskAssessmentHistoryQuery,sb);
                }
                if(isPatientSelectedRepEnabled){
                	sb.append("<TR><TD class='infotitle'>Patient-Selected Representative:</TD><TD>"
                        + Utilities.toDisplayText(contact.getPatientSelectedRepresentativeContact()) 
                        + "</TD></TR>");	
                }

                sb.append("<TR><TD class='infotitle' colspan='2'>Address:</TD></TR>");
                
                sb.append("<TR><TD colspan='2' class='info'>");
                sb.append("<DIV style='padding-left:20px'>"
                        + Utilities.htmlSafeNA(contact.getAddress()) + "</DIV>");
                
                // The city/state/zip line is skipped entirely when it builds to null or empty,
                // while the street line above always prints with an N/A fallback.
                String cityStateZip = AddressUtils.buildCityStateZip(contact.getCity(),
                        contact.getState(), contact.getZip());
                if(!Utilities.isNullOrEmpty(cityStateZip))
                {
                    sb.append("<DIV style='padding-left:20px'>" 
                        + Utilities.htmlSafe(cityStateZip) + "</DIV>");
                }
                
                sb.append("</TD></TR>");
                
                sb.append("<TR><TD class='infotitle'>Email:</TD><TD>"
                        + Utilities.htmlSafeNA(contact.getEmail()) + "</TD></TR>");
                
                // Each phone number is formatted first and then escaped with the N/A fallback.
                sb.append("<TR><TD class='infotitle'>Home Phone:</TD><TD>"
                        + Utilities.htmlSafeNA(Utilities.formatPhoneNumber(contact.getHomePhone()))
                        + "</TD></TR>");
                
                sb.append("<TR><TD class='infotitle'>Primary Phone:</TD><TD>" 
                        + Utilities.htmlSafeNA(Utilities.formatPhoneNumber(contact.getWorkPhone()))
                        + "</TD></TR>");
                
                sb.append("<TR><TD class='infotitle'>Alt Phone:</TD><TD>" 
                        + Utilities.htmlSafeNA(Utilities.formatPhoneNumber(contact.getAltPhone()))
                        + "</TD></TR>");
                
                sb.append("<TR><TD class='infotitle'>Caregiver Availability:</TD><TD>" 
                        + Utilities.htmlSafeNA(contact.getCaregiverAvailability())
                        + "</TD></TR>");
                
                sb.append("<TR><TD class='infotitle'>Comments:</TD><TD>" 
                        + Utilities.htmlSafeNA(contact.getComments())
                        + "</TD></TR>");
                
                sb.append("</TABLE>");
            }
        }
        else
        {
            // No info
            sb.append(ReportHelper.buildNoInfo(SECTION_NAME));
        }

        sb.append("<br>");
        sb.append("</div>");
        return sb;
    }
    
    /**
     * Loads the religions list on first use, then scans it linearly for the matching id. A null id
     * returns an empty string without touching the database, and an id with no match also returns
     * an empty string.
     */
    public String getReligion(Integer id)
    {
        if(id!=null)
        {
            loadReligions();
            for(Religions rel : religions)
            {
                if(id.equals(rel.getReligionID()))
                {
                    return rel.getDescription();
                }
            }
        }

        return "";
    }

    /**
     * Same lazy load and linear scan as getReligion, over languages; a null or unmatched id gives
     * an empty string.
     */
    public String getLanguage(Integer id)
    {
        if(id!=null)
        {
            loadLanguages();
            for(Languages lang : languages)
            {
                if(id.equals(lang.getLanguageID()))
                {
                    return lang.getDescription();
                }
            }
        }
        
        return "";
    }
    /**
     * Matches the relationship's type id against the given id; a null or unmatched id gives an
     * empty string.
     */
    private String getRelationship(Integer id)
    {
        if(id!=null)
        {
            loadRelationships();
            for(Relationships rel : relationships)
            {
                if(id.equals(rel.getTypeID()))
                {
                    return rel.getDescription();
                }
            }
        }
        
        return "";
    }
    /**
     * Same pattern over contact types, matching on the type id; a null or unmatched id gives an
     * empty string.
     */
    private String getContactType(Integer id)
    {
        if(id!=null)
        {
            loadContactTypes();
            for(ClientContactTypes type : contactTypes)
            {
                if(id.equals(type.getTypeID()))
                {
                    return type.getDescription();
                }
            }
        }
        
        return "";
    }
    
    /**
     * Each loader fills its list only once; afterwards the same list serves every lookup, across
     * all report calls on this helper.
     */
    private void loadReligions()
    {
        if(religions==null){
            religions = ReligionsQuery.loadAll(db);
        }
    }    
    private void loadLanguages() 
    {
        if(languages==null)
        {
            languages = LanguagesQuery.loadAll(db);
        }
    }
    private void loadRelationships()
    {
        if(relationships == null)
        {
            relationships = RelationshipsQuery.loadAll(db);
        }
    }
    private void loadContactTypes()
    {
        if(contactTypes == null)
        {
            // Unlike the other lists, contact types are loaded through a query instance rather
            // than a static loadAll.
            contactTypes = new ClientContactTypesQuery(db).loadAll();
        }
    }    
    
    /**
     * Build the Physician report data, MedicalDirectors can be null.
     */
    public String buildDemographicsPhysicianReport(List<Physician> physicians, MedicalDirectors directors, boolean addEditLinkPhysicians)
    {
        // Physicians are listed in the given order and ranked by position, then the medical
        // director follows in the same alternating row style.
        StringBuilder sb = new StringBuilder();
        
        sb.append(ReportHelper.buildSectionTitle(
                pcstate.isInVisit(), "Physician Report", addEditLinkPhysicians ? LINK_EDITPHYSICIANS : null));

        //append all physicians, then the director, so that all the rows for the physicians are together
        int idx = 0;
        if(physicians != null && !physicians.isEmpty())
        {
            for (Physician physician : physicians) {
                // idx is post-incremented, so inside the body it is 1 for the first physician
                // (Primary, row0), 2 for the second (Secondary, row1), and 3 or more for the rest
                // (Other Physician).
                String phyRank = "row" + (idx++ % 2);
                sb.append("<TABLE class='" + phyRank + "' width='100%'>");

                sb.append("<br><b>");
                if(idx == 1)
                {
                   sb.append("Primary"); 
                }
                else if(idx ==2)
                {
                   sb.append("Secondary"); 
                }
                else
                {
                    sb.append("Other Physician");
                }
                sb.append("</b><br>");
                
                // A physician whose active flag is 'N' gets a red Inactive marker after the name.
                sb.append("<TR><TD colspan='2'>"
                        + Utilities.htmlSafe(physician.getFullNameWithDegree())
                        + (physician.getactive().charValue() == 'N' ? " <font color='red'>Inactive</font></TD></TR>" : " </TD></TR>"));
                
                sb.append("<TR><TD class='infotitle' colspan='2'>Address:</TD></TR>");
                sb.append("<TR><TD colspan='2' class='info'>");
                sb.append("<DIV style='padding-left:20px'>"
                        + Utilities.htmlSafe(physician.getAddress()) + "</DIV>");
                sb.append("<DIV style='padding-left:20px'>"
                        + Utilities.htmlSafe(AddressUtils.buildCityStateZip(
                                physician.getCity(), physician.getState(),
                                physician.getZip())) + "</DIV>");
                sb.append("</TD></TR>");

                sb.append("<TR><TD class='infotitle'>Phone:</TD><TD>"
                        + Utilities.htmlSafeNA(physician.getPhone()) + "</TD></TR>");
                sb.append("<TR><TD class='infotitle'>Fax:</TD><TD>"
                        + Utilities.htmlSafeNA(physician.getfax()) + "</TD></TR>");
                sb.append("<TR><TD class='infotitle'>UPIN:</TD><TD>"
                        + Utilities.htmlSafeNA(physician.getUPIN()) + "</TD></TR>");
                sb.append("<TR><TD class='infotitle'>NPI ID:</TD><TD>"
                        + Utilities.htmlSafeNA(physician.getnpiid()) + "</TD></TR>");
                sb.append("<TR><TD class='infotitle'>Physician Group:</TD><TD>"
                        + Utilities.htmlSafeNA(physician.getPhysicianGroup()) + "</TD></TR>");
                sb.append("<TR><TD class='infotitle'>Speciality:</TD><TD>"
                        + Utilities.htmlSafeNA(physician.getSpecialty()) + "</TD></TR>");
                sb.append("</TABLE>");
                sb.append("<br>"); // add vertical blank space
            }
        }
        else
        {
            // No info
            sb.append(ReportHelper.buildNoInfo("Physicians"));
        }
        
        //append medical director
        if(directors != null)
        {
            
            // Continues the physicians' alternation. With two physicians idx ends at 2, giving
            // row0; with three it is 3, giving row1; with none it stays 0, giving row0.
            String dirRank = "row" + (idx % 2);
            sb.append("<TABLE class='" + dirRank + "' width='100%'>");

            sb.append("<br><b>Medical Director</b><br>");
            
            sb.append("<TR><TD colspan='2'>" 
                    + Utilities.htmlSafe(directors.getfirstname()) + " "
                    + Utilities.htmlSafe(directors.getlastname()) + "</TD></TR>");
            
            sb.append("<TR><TD class='infotitle' colspan='2'>Address:</TD></TR>");
            sb.append("<TR><TD colspan='2' class='info'>");
            sb.append("<DIV style='padding-left:20px'>"
                    + Utilities.htmlSafe(directors.getstreet()) + "</div>");
            sb.append("<DIV style='padding-left:20px'>"
                    + Utilities.htmlSafe(AddressUtils.buildCityStateZip(
                            directors.getcity(), directors.getstate(),
                            directors.getzip())) + "</DIV>");
            sb.append("</TD></TR>");
            sb.append("<TR><TD class='infotitle'>Phone:</TD><TD class='info'>"
                    + Utilities.htmlSafeNA(directors.getworkphone()) + "</TD></TR>");
            sb.append("</TABLE>");
        }
        else
        {
            // Even without a director, the Medical Director heading is written, followed by the
            // no-info message in the same alternating row class.
            String dirRank = "row" + (idx % 2);
            sb.append("<TABLE class='" + dirRank + "' width='100%'>");
            sb.append("<br><b>Medical Director</b><br>");
            
            // No info
            sb.append(ReportHelper.buildNoInfo("Director"));
            
            sb.append("</TABLE>");
        }
        sb.append("</div>");
        return sb.toString();
    }
    
    /**
     * Demographics must be non-null; its epiid selects the funding sources, authorizations and
     * authorization details, which are loaded together in one call. This section's title never has
     * an edit link.
     */
    public String buildDemographicsPayorSource(Demographics demographics)
    {
        StringBuilder sb = new StringBuilder();
        
        sb.append(ReportHelper.buildSectionTitle(pcstate.isInVisit(),
                "Payor Source", null/*No Edit*/));
        
        //Get the funding sources data
        FundingSourceHelper.FundingSourcesInfo info = FundingSourceHelper.getFundingSourcesInfo(db, demographics.getepiid());
        
        
        //get the admission source (ex. Hospital) for medicare
        AdmissionSources admSourceDescription;
        // Any runtime failure here is logged and leaves the admission source null, so the rest of
        // the report still builds and Point of Origin receives null. Examples are a null admission
        // source code, or an empty result making get(0) throw.
        try
        {
            admSourceDescription = new AdmissionSourcesQuery(db).loadByCode(demographics.getAdmissionSource().charValue()).get(0);
        }
        catch (RuntimeException e)
        {
            Logger.error("error building admission source for Payor Source Demographics", e);
            admSourceDescription = null;
        }
        
        // append all funding sources
        PayorSourceOrder prevPayorSourceOrder = null;
        // A bold payor order heading is written only when the order differs from the last heading
        // shown, so sources with orders A, A, B produce two headings. A null order, or one that
        // findByCode maps to null, writes no heading and keeps the previous order for the
        // comparison.
        for (FundingSource fs : info.FundingSourceList)
        {
            PayorSourceOrder payorSourceOrder;
            
            if (fs.getpayorsourceorder() == null) // this data *shouldn't* be null but we should protect against it
                payorSourceOrder = null;
            else
                payorSourceOrder = PayorSourceOrder.findByCode(fs.getpayorsourceorder());
            
            if (payorSourceOrder != null && (prevPayorSourceOrder == null || prevPayorSourceOrder != payorSourceOrder))
            {
                sb.append("<div><B>");
                sb.append(payorSourceOrder.toString());
                sb.append("</B></div>");
                
                prevPayorSourceOrder = payorSourceOrder;
            }
            
            sb.append("<TABLE width='100%'>");

            sb.append(insertFundingSourceInfo(fs));
            // Medicare-type sources show Medicare numbers, dates and point of origin. Every other
            // type, including a null type, shows its authorizations.
            if (fs.gettype() != null
                        && fs.gettype().intValue() == WorkflowType.MEDICARE.ID)
            {
                sb.append(insertFundingSourceMedicareInfo(fs,
                        admSourceDescription));
            }
            else
            {
                sb.append(insertFundingSourceNonmedicareInfo(fs,
                        info.AuthorizationList, info.AuthorizationDetailList));
            }
            sb.append("</TABLE>");
            sb.append("</div><br>");
        }
        return sb.toString();
    }

    /**
     * Picks the authorizations belonging to this funding source out of the episode-wide list. For
     * each one it writes a program row, a summary table with the authorization number, date
     * obtained and policy number, and a detail table of that authorization's detail lines.
     */
    private String insertFundingSourceNonmedicareInfo(final FundingSource fs,
            final List<FSAuthorizations> authorizations,
            final List<FSAuthorizationDetails> authorizationDetails)
    {
        final List<FSAuthorizations> fsAuthorizations =
            FundingSourceHelper.FundingSourcesInfo.getAuthorizationsForFundingSource(fs, authorizations);
        // With no authorizations for this source, a fixed message is returned in place of any
        // tables.
        if (fsAuthorizations == null || fsAuthorizations.isEmpty())
            return "</TABLE><DIV class='info'>No detailed Payor Source information found for this client.</div>";

        final StringBuilder sb = new StringBuilder();
        for (FSAuthorizations fsAuth : fsAuthorizations) {
            sb.append("<TABLE width='100%'>");
            sb.append(formatRowNA("Program", fsAuth.getgroupplanname()));
            sb.append("</TABLE>");
            
            sb.append("<TABLE id=\"tablestyle\" BORDER CELLPADDING=2 CELLSPACING=1 BGCOLOR=#F0E7C6>");
            // Dates obtained use the month/day/year format, while text fields fall back through
            // htmlSafeNA.
            sb.append(String.format("<TR ALIGN=center> <TH>Authorization Number: %s"
                            + "<BR>Date Obtained: %s"
                            + "<BR>Policy Number: %s" + "</TH></TR></TABLE>",
                            Utilities.htmlSafeNA(fsAuth.getauthorizationnumber()),
                            HDateTime.DateFormat_MDY.format(fsAuth.getdateobtained()),
                            Utilities.htmlSafeNA(fsAuth.getpolicynumber())));
            
            sb.append("<TABLE id=\"tablestyle\" BORDER CELLPADDING=1 CELLSPACING=0 BGCOLOR=#DEF3BD>");
            // The detail lines are narrowed from the episode-wide list to those belonging to this
            // authorization.
            List<FSAuthorizationDetails> fsAuthzDetails = FundingSourceHelper.FundingSourcesInfo
                    .getAuthorizationDetailsForAnAuthorzation(fsAuth, authorizationDetails);
            
            sb.append(insertFSAuthorizationDetails(fsAuthzDetails));
            sb.append("</TABLE>");
        }

        return sb.toString();
    }

    /**
     * Writes a nine-column header and one row per detail line: job code, units, the five quantity
     * fields, and the start and end dates. An empty list gives a single message row instead.
     */
    private String insertFSAuthorizationDetails(List<FSAuthorizationDetails> fsAuthzDetails)
    {
       final StringBuilder sb = new StringBuilder();
        if (!fsAuthzDetails.isEmpty())
        {
            // header
            sb.append("<TR ALIGN=center>");
            sb.append("<TH>Job Desc");
            sb.append("<TH>Units");
            sb.append("<TH>Qty Per Period");
            sb.append("<TH>Qty Per Day");
            sb.append("<TH>Qty Per Week");
            sb.append("<TH>Qty Per Month");
            sb.append("<TH>Qty Per Year");
            sb.append("<TH>Start&nbsp;Date");
            sb.append("<TH>End&nbsp;Date");
            sb.append("</TH>");
            sb.append("</TR>");

            for (FSAuthorizationDetails det : fsAuthzDetails)
            {
                sb.append("<TR ALIGN=center>");
                sb.append(String.format(
                        "<TD>%s<TD>%s<TD>%s<TD>%s<TD>%s<TD>%s<TD>%s<TD>%s<TD>%s</TD>",
                        Utilities.htmlSafeNA(det.getjobdesccode()),
                        Utilities.htmlSafeNA(det.getunits()),
                        toStringOrNA(det.getquantityperperiod()),
                        toStringOrNA(det.getquantityperday()),
                        toStringOrNA(det.getquantityperweek()),
                        toStringOrNA(det.getquantitypermonth()),
                        toStringOrNA(det.getquantityperyear()),
                        HDateTime.DateFormat_MDY.format(det.getstartdate()),
                        HDateTime.DateFormat_MDY.format(det.getenddate())));
                sb.append("</TR>");
            }
        }
        else
        {
            sb.append("<TR ALIGN=center>");
            sb.append("<TD>No authorization details found for this record.</TD>");
            sb.append("</TR>");
        }
        return sb.toString();
    }

    private String insertFundingSourceMedicareInfo(final FundingSource fs,
            final AdmissionSources admission)
    {
        final StringBuilder html = new StringBuilder();
        // The no-details message appears only when fs is null, or when it has no Medicare number
        // and neither effective date. If any one of these is present, all four rows are written,
        // with a missing number or date shown as N/A.
        if (fs == null || (Utilities.isNullOrEmpty(fs.getmedicarenumber())
                && fs.getmedicareaeffectivedate() == null
                && fs.getmedicarebeffectivedate() == null))
        {
            html.append("<DIV class='info'>No detailed medicare information found for this client.</DIV>");
        }
        else
        {
            html.append(formatRow("Medicare No.", Utilities.isNullOrEmpty(fs
                    .getmedicarenumber()) ? "N/A" : fs.getmedicarenumber()));
            html.append(formatRow("Medicare A Effective Date", fs
                    .getmedicareaeffectivedate() == null ? "N/A"
                    : HDateTime.DateFormat_MDY.format(fs
                            .getmedicareaeffectivedate())));
            html.append(formatRow("Medicare B Effective Date", fs
                    .getmedicarebeffectivedate() != null ? HDateTime.DateFormat_MDY
                            .format(fs.getmedicarebeffectivedate())
                    : "N/A"));
            // The point of origin is the admission source description loaded once per payor
            // report, shared by every Medicare source in it.
            html.append(formatRow("Point of Origin", admission == null ? null
                    : admission.getDescription()));
        }
        return html.append("</TABLE>").toString();
    }

    /**
     * Always writes the payor name in blue and the insurance company; the Medicaid number row is
     * added only when the type is Medicaid.
     */
    private String insertFundingSourceInfo(final FundingSource fs)
    {
        final StringBuilder html = new StringBuilder(256);
        html.append("<TR><TD class='infotitle' width='30%'>Type</TD><TD class='info'><FONT COLOR='blue'>"
                + Utilities.htmlSafe(fs.getpayorname()) + "</FONT></TD></TR>");
        html.append(formatRow("Source", fs.getinsurancecompany()));
        if (fs.gettype() != null
                && fs.gettype().intValue() == WorkflowType.MEDICAID.ID)
            html.append(formatRow("Medicaid #", fs.getmedicaidnumber()));
        
        return html.toString();
    }

    /**
     * Formats with two decimals, so 2.5 becomes 2.50 and 3 becomes 3.00; a null value prints as
     * 0.00.
     */
    private String toStringOrNA(Double val)
    {
        return Utilities
                .htmlSafe(String.format("%.2f", val == null ? 0d : val));
    }

    /**
     * The label is inserted as given, so callers pass fixed text; only the value is escaped,
     * through htmlSafe without the N/A fallback.
     */
    public String formatRow(String label, String value)
    {
        return "<TR><TD class='infotitle'>" + label + "</TD><TD class='info'>"
                + Utilities.htmlSafe(value) + "</TD></TR>";
    }
    /**
     * Like formatRow, but with fixed 30/70 column widths and the N/A fallback for the value.
     */
    public String formatRowNA(String label, String value)
    {
        return "<TR><TD class='infotitle' width='30%'>" + label + "</TD><TD class='info' width='70%'>"
                + Utilities.htmlSafeNA(value) + "</TD></TR>";
    }
    /**
     * Uses the four-digit-year date format, unlike the funding source dates; a null date is passed
     * on as an empty string.
     */
    public String formatRow(String label, HDateTime value)
    {
        return "<TR><TD class='infotitle'>" + label + "</TD><TD class='info'>"
                + Utilities.htmlSafeNA(value != null ? HDateTime.DateFormat_MDYYYY
                        .format(value) : "") + "</TD></TR>";
    }
    
    /**
     * Widens the date to an HDateTime at hour, minute and second 0 and reuses the date-time
     * overload.
     */
    public String formatRow(String label, HDate value)
    {
        return formatRow(label, new HDateTime(value, 0, 0, 0));
    }

    /**
     * Both labels are inserted unescaped, so they must be literal text; an empty second label
     * leaves the right header cell blank.
     */
    public String formatHeaderRow(String label, String label2)
    {
        return "<TR><TD class='infotitle'>" + label + "</TD><TD class='infotitle'>"
                + (label2) + "</TD></TR>";
    }
    /**
     * The first cell is inserted as given, so callers escape it themselves; only the second goes
     * through htmlSafeNA.
     */
    public String formatDataRow(String arg, String arg2)
    {
        return "<TR><TD class='info'>" + arg + "</TD><TD class='info'>"
                + Utilities.htmlSafeNA(arg2) + "</TD></TR>";
    }

	/**
	 * Always writes the Bereavement Contact row. Only when that value converts to true does it
	 * look up the contact's risk assessment history and add the Latest Risk Assessment row with
	 * its link.
	 */
	private void buildBereavementRiskAssessmentDate(final Contacts contact, 
			BereavementRiskAssessmentHistoryQuery  historyQuery, StringBuilder sb) {
		sb.append("<TR><TD class='infotitle'>Bereavement Contact:</TD><TD>");
		sb.append(Utilities.toDisplayText(contact.getBereavementContact())).append("</TD></TR>");
		if(Utilities.toBoolean(contact.getBereavementContact())){
			List<BereavementRiskAssessmentHistory> bereavementHistories;
			// A contact without an original id is looked up by its process id; otherwise the
			// lookup uses the original id.
			if (contact.getOriginalCecId() == null) {
				// it is new contact
				bereavementHistories = historyQuery.getBereavementAssessmentByContactId(contact.getProcessID());
			} else {
				bereavementHistories = historyQuery.getBereavementAssessmentByOriginalContactId(contact.getOriginalCecId());
			}

			// The href joins LINK_RISKASSESSMENTS, the process id, the original id and the escaped
			// "Last, First" name with '&'. A null original id is concatenated as the text null,
			// giving riskassessments&12&null&Last, First for process id 12.
			String riskAssessmentLink = LINK_RISKASSESSMENTS + "&" + contact.getProcessID() + "&"
					+ contact.getOriginalCecId() + "&" + Utilities.htmlSafe(contact.getLastName() + ", " + contact.getFirstName()) ;

			// When there is no data, still offer the link to add a risk assessment.
			boolean hasBereavementHistories = !Utilities.isNullOrEmpty(bereavementHistories);

			// The first returned history is the one shown as latest; when there are none, the cell
			// reads None, and the link is added in both cases.
			sb.append("<TR><TD class='infotitle'>Latest Risk Assessment:</TD><TD>");
			if (hasBereavementHistories) {
				sb.append(
						HDateTime.DateFormat_MDYYYY.format(bereavementHistories.get(0).getBcrAssessmentdate()));
				sb.append(String.format(Locale.getDefault(), "&emsp;</br><a href='%s'>Risk Assessment(s)</a></TD></TR>",
						riskAssessmentLink));
			} else {
				sb.append(" None ");
				sb.append(String.format(Locale.getDefault(), "&emsp;</br><a href='%s'>Risk Assessment(s)</a></TD></TR>",
						riskAssessmentLink));
			}
		}
	}
}
