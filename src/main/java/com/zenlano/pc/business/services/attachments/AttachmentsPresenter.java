package com.zenlano.pc.business.services.attachments;

import com.zenlano.android.communications.AttachmentHolder;
import com.zenlano.android.communications.FalconAbortedException;
import com.zenlano.android.communications.FalconEndUserException;
import com.zenlano.android.communications.IFalconSessionCaller;
import com.zenlano.android.pc.db.query.AttachmentTypesQuery;
import com.zenlano.android.pc.db.query.AttachmentsQuery;
import com.zenlano.android.pc.db.query.WoundBodyPartsQuery;
import com.zenlano.business.ListHolder;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IntentHandler;
import com.zenlano.interfaces.ServicesException;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.NetworkStateHelper;
import com.zenlano.pc.business.PCFalconSession;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.presenters.HTMLImagePresenter;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.reports.HTMLTextPresenter;
import com.zenlano.pc.business.presenters.wounds.IntegumentaryCommandCenterNewPresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.AttachmentTypes;
import com.zenlano.pc.interfaces.lw.Attachments;
import com.zenlano.pc.interfaces.lw.WoundBodyParts;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @summary This class implements the Attachments view. Users can select an attachment from
 *          the list to see detailed information about the attachment. Attachments can be
 *          filtered by document type and/or body location, and can be downloaded for viewing.
 */
public class AttachmentsPresenter extends PCBasePresenter implements IFalconSessionCaller
{
    private static final String LOG_TAG = "AttachmentDownloadPresenter";
    
    /**
     * These are the three type ids (ICC_WOUNDS, OLD_WOUNDS, ATTACHMENT_WOUNDS) treated as one
     * wound category in the drop-down and in filtering.
     */
    private final List<Integer> WOUND_ATTACHMENT_TYPES = new ArrayList<Integer>();
  
    /** All attachments for the active patient */
    private List<Attachments> _attachmentsList = null;
    
    /** All attachments from _attachmentsList, including only those which pass the filter restrictions. */
    private List<Attachments> _filteredAttachments = null;
    
    /** List of Activate Attachment objects */
    private List<AttachmentTypes> _attachmentTypesList = null;
    
    /** The List of Activate Attachment type descriptions */
    private List<String> _attachmentTypes = null;
    
    /** List of Active Wound Body Part and Locations */
    private List<WoundBodyParts> _bpLocationsList = null;
    
    /** The List of Wound Body Part and Location descriptions */
    private List<String> _bpLocations = null;
    
    /** The selected attachment for Detailed View */
    private Attachments _selectedAttachment = null;
        
    /** The selected Attachment Type Id; default (-2) represents "ALL" */
    private Integer _selectedAttachmentTypeId = -2;
    
    /** The selected Wound body part and Location Id  */
    private Integer _selectedBodyPartAndLocationId = -1;
    
    /** Represents the "Wound" Attachment Types */
    private static final int ATTACHMENT_WOUNDS = 1;
    
    /** Represents the "Old Wound" Attachment Type */
    private static final int OLD_WOUNDS = 0;
    
    /** Represents the "Wound" From New ICC Attachment Type */
    private static final int ICC_WOUNDS = -1;
    
    /** The Attachment download handler */
    private AttachmentHolder _attachmentHolder = null;
    
    /**
     * Row background colors are read once in the constructor and alternated in getListItemData.
     */
    private final int _listBGColorDarkGray;
    private final int _listBGColorBlack;
    
    /**
     * This is null until onView starts the first download and is replaced on each download.
     */
    private PCFalconSession _pcFalconSession;
    
    /**
     * This is null until onView starts a download, but both session callbacks dereference it.
     */
    private AttachmentDownloadDialogPresenter _downloadDialogPresenter = null;
    
    /**
     * This field is to determine if a patient's episode will OPEN the New ICC (Flow Sheet).
     */
    private final boolean _isUsingNewICC;
    
    /**
     * ATTACHMENTS_TYPE_SPINNER and BODY_PARTS_SPINNER are switch labels in onDropDownItemSelected,
     * so they must keep distinct values.
     */
    public static final int ATTACHMENTS_TYPE_SPINNER        = 1;
    public static final int BODY_PARTS_SPINNER             = 2;
    public static final int ATTACHMENTS_LIST_VIEW          = 3;
    public static final int ATTACHMENTS_LIST_EMPTY         = 4;
    
    // List Items
    public static final int ATTACHMENT_ITEM_VIEW           = 5;
    public static final int ATTACHMENT_ITEM_TYPE           = 6;
    public static final int ATTACHMENT_ITEM_DATE_LABEL     = 7;
    public static final int ATTACHMENT_ITEM_DATE           = 8;
    public static final int ATTACHMENT_ITEM_BODY_PART_LABEL= 9;
    public static final int ATTACHMENT_ITEM_BODY_PART      = 10;
    public static final int ATTACHMENT_ITEM_COMMENTS       = 11;
    public static final int BODY_PARTS_LABEL               = 12;
    public static final int ATTACHMENT_ITEM_WOUND_LOCATION_TYPE_LABEL    = 13;
    public static final int ATTACHMENT_ITEM_WOUND_LOCATION_TYPE = 14;
    
    public AttachmentsPresenter(PCState pcstate)
    {
        super(pcstate);
   
        _listBGColorDarkGray = _system.Resources().getResourceColor("ListDarkGray");
        _listBGColorBlack = _system.Resources().getResourceColor("ListBlack");
        
        // This must be set before populateAttachmentsData runs, because it chooses the wound
        // filter passed to the query and whether body parts are loaded at all.
        _isUsingNewICC = IntegumentaryCommandCenterNewPresenter.accessIsEnabledToNewICCForEpisode(_db, pcstate);
        
        // Represents Attachments with type Wounds
        WOUND_ATTACHMENT_TYPES.add(ICC_WOUNDS);
        // WOUND_ATTACHMENT_TYPES must be filled before populateAttachmentsData, which uses it to
        // collapse the wound types into one drop-down entry.
        WOUND_ATTACHMENT_TYPES.add(OLD_WOUNDS);
        WOUND_ATTACHMENT_TYPES.add(ATTACHMENT_WOUNDS);
        
        populateAttachmentsData();
    }
    
    /**
     * @summary Loads the attachments for the patient and the attachment type and body part
     *          descriptions shown in the filter drop downs. The default selected item is "ALL".
     */
    private void populateAttachmentsData()
    {
        // New ICC episodes pass OLD_WOUNDS (0) to the query and all others pass ICC_WOUNDS (-1).
        // The query decides how this type id limits the patient's attachments.
        int attachmentTypeFilter;
        if(_isUsingNewICC)
            attachmentTypeFilter = OLD_WOUNDS;
        else
            attachmentTypeFilter = ICC_WOUNDS;

        // Get all attachments for the patient from the database.
        _attachmentsList = AttachmentsQuery.getAttachmentsForPatient(_db, _pcstate.Patient.getPatientID(), attachmentTypeFilter);
        
        // Filters clear and refill this copy, while _attachmentsList keeps every attachment for
        // rebuilding.
        this._filteredAttachments = new ArrayList<Attachments>();        
        this._filteredAttachments.addAll(_attachmentsList);
        
        // At this point the selected type is still the default -2, so the initial order is by
        // date.
        this.sortAttachments();
        // Retrieve the list of active attachment types from device database.
        _attachmentTypesList = new AttachmentTypesQuery(_db).getActiveAttachmentTypes();
                
        // Pull attachment/doc type descriptions into an array to show in the Attachment Type drop down.        
        if (_attachmentTypesList != null && !_attachmentTypesList.isEmpty())
        {
            // The extra slot holds "ALL" at index 0. onCreated selects index 0, which matches the
            // default type id -2.
            _attachmentTypes = new ArrayList<String>(_attachmentTypesList.size() + 1);
            _attachmentTypes.add("ALL");
            // Wound type ids (-1, 0 and 1) share one drop-down entry. Only the description of the
            // first wound type met in _attachmentTypesList order is added, and selecting it later
            // matches every wound type through isWoundType.
            boolean woundsAdded = false;            
            //Iterates over the list of Attachment Types and only adds items that are used by 
            // the list of attachments for the selected patient. Wound types are added once.
            for (AttachmentTypes atItem : _attachmentTypesList)
            {
                // Only types used by at least one of this patient's attachments are offered, so no
                // choice can produce an empty list by type alone.
                if(isAttachmentTypePresent(atItem))
                {
                    if(WOUND_ATTACHMENT_TYPES.contains(atItem.getatid()))
                    {
                        if(woundsAdded == false)
                        {
                            _attachmentTypes.add(atItem.getdescription());
                            woundsAdded = true;
                        }
                    }
                    else
                    {
                        this._attachmentTypes.add(atItem.getdescription());
                    }
                }
            }
        }
        //Only Populate Body parts if not using New ICC
        if(!_isUsingNewICC)
        {
            // Retrieve the list of active wound body parts from device database.
            _bpLocationsList = WoundBodyPartsQuery.loadActiveWoundBodyParts(_db);
            
            if (_bpLocationsList != null && !_bpLocationsList.isEmpty())
            {
                this._bpLocations = new ArrayList<String>(_bpLocationsList.size() + 1);
                this._bpLocations.add("ALL");
                //Iterates over the list of Wound Body Parts and only adds items that are used by the list of attachments 
                // for the selected patient.
                for(WoundBodyParts wbItem : _bpLocationsList)
                {
                    if(isBodyPartPresent(wbItem))
                        this._bpLocations.add(wbItem.getdescription());
                }
            }
        }
    }
    
    /**
     * This only works after onView has started a download; before that _pcFalconSession is null.
     */
    public void cancelDownload()
    {
        _pcFalconSession.finishConnection();
        _pcFalconSession.stopWithoutWait();
    }
    
    /**
     * @summary Check to see if the specified body part is present in the list of current attachments
     *          for the patient. This is used for the values in the body part types dropdown.
     * 
     * @param wbItem
     *            : The WoundPartLocation
     * @return boolean
     */
    private boolean isBodyPartPresent(WoundBodyParts wbItem)
    {
        for (Attachments attchItem : this._attachmentsList)
        {
            // Attachments with no body part id are skipped rather than matched.
            if(attchItem.getbpid() != null && attchItem.getbpid().equals(wbItem.getid()))
                return true;
        }
        return false;
    }
    
    /**
     * @summary Check to see if the specified AttachmentType is present in the list of current attachments
     *          for the patient. This is used for the values in the attachment by type dropdown.
     * 
     * @param atItem
     *            : The AttachmentType
     * @return boolean
     */
    private boolean isAttachmentTypePresent(AttachmentTypes atItem)
    {
        for(Attachments attchItem : this._attachmentsList)
        {
            if(attchItem.getdoctypeid().equals(atItem.getatid()))
                return true;
        }
        return false;
    }
    
    /**
     * Sorts the _filteredAttachments by descending visit date, or insert date when there is no
     * visit date. When the wound type is selected, attachments with wound numbers are sorted
     * by wound number instead.
     */
    private void sortAttachments()
    {
        // The list is sorted newest first by visit date, or by insert date when there is no visit
        // date. A visit date always wins over an insert date on the same attachment. For example
        // visit dates 03/01 and 03/05 sort as 03/05, 03/01.
        Collections.sort(this._filteredAttachments, new Comparator<Object>(){

            @Override
            public int compare(Object lhs, Object rhs)
            {              
                Attachments lhsAt = (Attachments)lhs;
                Attachments rhsAt = (Attachments)rhs;
                
                // Only while the ICC_WOUNDS (-1) type is selected, and only when both sides have a
                // wound number, rows are ordered by ascending wound number instead. A pair where
                // either side lacks a number still falls back to the date order.
                if(_selectedAttachmentTypeId == ICC_WOUNDS)
                {
                    if(lhsAt.getwoundnumber() != null && rhsAt.getwoundnumber() != null)
                        return lhsAt.getwoundnumber().compareTo(rhsAt.getwoundnumber());
                }
                
                HDateTime lhsDT;
                HDateTime rhsDT;
                if(lhsAt.getvisitdate() != null)
                {
                    lhsDT = lhsAt.getvisitdate();
                }
                else
                {
                    lhsDT =lhsAt.getinsertdate();
                }
                
                if(rhsAt.getvisitdate() != null)
                {
                    rhsDT = rhsAt.getvisitdate();
                }
                else
                {
                    rhsDT =rhsAt.getinsertdate();
                }
                
                // The operands are swapped (rhs against lhs) so that the later date sorts first.
                return rhsDT.compareTo(lhsDT);
            }
            
        });
    }
    
    /**
     * @summary Generate a formatted HTML string for the details of a selected Attachment.
     * 
     * @param attch
     *            : The Attachment object
     * @return String
     * 
     */
    private String getAttachmentDetailsHTML(Attachments attch)
    {
        StringBuilder sb = new StringBuilder();
                
        sb.append("<html><head>");
        
        sb.append("</head><body bgcolor='#0'>");
        
        sb.append(HtmlPage.buildPageTitle("ATTACHMENT DETAILS", ""));
        
        sb.append("<div class='title'>");
        sb.append(Utilities.htmlSafeNA(attch.getname()));
        sb.append("</div>");
        sb.append("<BR>");
        sb.append("<BR>");
        sb.append("<div class='sectionHeadingFaded'>");
        sb.append("Type:");
        sb.append("</div>");
        sb.append("<div class='bodyText'>");
        sb.append(Utilities.htmlSafeNA(getAttachmentTypeDescription(attch.getdoctypeid())));
        sb.append("</div>");
        sb.append("<div class='sectionHeadingFaded'>");
        sb.append("Format:");
        sb.append("</div>");
        sb.append("<div class='bodyText'>");
        sb.append(Utilities.htmlSafeNA(attch.getmimetype()));
        sb.append("</div>");
        // The visit date is shown as a date only, and the insert date with the time. With neither,
        // the date section is left out.
        if(attch.getvisitdate() != null)
        {
            sb.append("<div class='sectionHeadingFaded'>");
            sb.append("Visit Date:");
            sb.append("</div>");
            sb.append("<div class='bodyText'>");
            sb.append(HDateTime.DateFormat_MDY.format(attch.getvisitdate()));
            sb.append("</div>");
        }
        else if(attch.getinsertdate() != null)
        {
            sb.append("<div class='sectionHeadingFaded'>");
            sb.append("Insert Date:");
            sb.append("</div>");
            sb.append("<div class='bodyText'>");
            sb.append(HDateTime.DateFormat_MDY_HM_AMPM.format(attch.getinsertdate()));
            sb.append("</div>");
        }
        if(attch.getbpid() != null)
        {
            sb.append("<div class='sectionHeadingFaded'>");
            sb.append("Body Part:");
            sb.append("</div>");
            sb.append("<div class='bodyText'>");
            sb.append(Utilities.htmlSafeNA(getBodyPartAndLocationDescription(attch.getbpid())));
            sb.append("</div>");
        }
        if(attch.getwoundnumber() != null)
        {
            sb.append("<div class='sectionHeadingFaded'>");
            sb.append("Wound Location/Type:");
            sb.append("</div>");
            sb.append("<div class='bodyText'>");
            // For example wound number 2 renders as "#2 " followed by the wound type, " - " and
            // the wound location.
            sb.append(Utilities.htmlSafeNA("#" + attch.getwoundnumber() + " " + attch.getwoundtype() + " - " + attch.getwoundlocation()));
            sb.append("</div>");
        }
        sb.append("<div class='sectionHeadingFaded'>");
        sb.append("Comments:");
        sb.append("</div>");
        sb.append("<div class='bodyText'>");
        sb.append(Utilities.htmlSafeNA(attch.getcomments()));
        sb.append("</div>");
        sb.append("</body></html>");
        return sb.toString();
    }
    /**
     * @summary onCreated() : Overriden. This method performs the additional handling necessary
     *                        for the Attachments view.
     */
    @Override
    protected void onCreated(IBaseView view)
    {
        super.onCreated(view);
        
        // Set the list view.
        // attachments data exists for the patient.
        if(this._attachmentsList != null && !this._attachmentsList.isEmpty())
        {
            _view.setVisible(ATTACHMENTS_LIST_EMPTY, IBaseView.VisibilityType.GONE);
            _view.setVisible(ATTACHMENTS_LIST_VIEW, IBaseView.VisibilityType.VISIBLE);
            
            _view.setEnabled(ATTACHMENTS_TYPE_SPINNER, true); 
            _view.setDropDownListItems(ATTACHMENTS_TYPE_SPINNER, _attachmentTypes, 0, true);
            // The body part controls are shown only without the new ICC, because only then is
            // _bpLocations loaded.
            if(!_isUsingNewICC)
            {
                _view.setVisible(BODY_PARTS_LABEL, IBaseView.VisibilityType.VISIBLE);
                _view.setVisible(BODY_PARTS_SPINNER, IBaseView.VisibilityType.VISIBLE);
                _view.setEnabled(BODY_PARTS_SPINNER, true); 
                _view.setDropDownListItems(BODY_PARTS_SPINNER, _bpLocations, 0, true); 
            }
        }
        else // No attachments data are available for patient.
        {
            _view.setVisible(ATTACHMENTS_LIST_EMPTY, IBaseView.VisibilityType.VISIBLE);
            _view.setVisible(ATTACHMENTS_LIST_VIEW, IBaseView.VisibilityType.GONE);
            
            _view.setEnabled(ATTACHMENTS_TYPE_SPINNER, false);
            _view.setEnabled(BODY_PARTS_SPINNER, false);
        }
    }
    
    @Override
    public int getListItemCount(int listId)
    {
        // listId is ignored because this presenter drives a single list.
        return this._filteredAttachments.size();
    }

    @Override
    public Object getListItemData(int listId, int itemPosition)
    {
        ListHolder lh = new ListHolder(ATTACHMENT_ITEM_VIEW);
        Attachments atObj = this._filteredAttachments.get(itemPosition);
    
        // The Attachments object is attached as the tag and comes back as item in onListItemClick
        // and onListItemLongClick.
        lh.setReturnTagReference(atObj);
        
        lh.setText(ATTACHMENT_ITEM_TYPE, getAttachmentTypeDescription(atObj.getdoctypeid()));
        
        if(atObj.getvisitdate() != null)
        {
            lh.setText(ATTACHMENT_ITEM_DATE_LABEL, "Visit Date:");
            lh.setText(ATTACHMENT_ITEM_DATE, HDateTime.DateFormat_MDY.format(atObj.getvisitdate()));
        }
        else if(atObj.getinsertdate() != null)
        {
            lh.setText(ATTACHMENT_ITEM_DATE_LABEL, "Insert Date:");
            lh.setText(ATTACHMENT_ITEM_DATE, HDateTime.DateFormat_MDY_HM_AMPM.format(atObj.getinsertdate()));
        }
        else
        {
            // Both fields are blanked so that a row with neither date shows no date label.
            lh.setText(ATTACHMENT_ITEM_DATE_LABEL, "");
            lh.setText(ATTACHMENT_ITEM_DATE, "");
        }
        
        if(atObj.getbpid() != null)
        {
            lh.setVisibility(ATTACHMENT_ITEM_BODY_PART_LABEL, IBaseView.VisibilityType.VISIBLE);
            lh.setVisibility(ATTACHMENT_ITEM_BODY_PART, IBaseView.VisibilityType.VISIBLE);
            lh.setText(ATTACHMENT_ITEM_BODY_PART, getBodyPartAndLocationDescription(atObj.getbpid()));
        }
        else
        {
            lh.setVisibility(ATTACHMENT_ITEM_BODY_PART_LABEL, IBaseView.VisibilityType.GONE);
            lh.setVisibility(ATTACHMENT_ITEM_BODY_PART, IBaseView.VisibilityType.GONE);
        }
        
        if(atObj.getwoundnumber() != null)
        {
            lh.setVisibility(ATTACHMENT_ITEM_WOUND_LOCATION_TYPE_LABEL, IBaseView.VisibilityType.VISIBLE);
            lh.setVisibility(ATTACHMENT_ITEM_WOUND_LOCATION_TYPE, IBaseView.VisibilityType.VISIBLE);
            lh.setText(ATTACHMENT_ITEM_WOUND_LOCATION_TYPE, "#" + atObj.getwoundnumber() + " " + atObj.getwoundtype() + " - " + atObj.getwoundlocation());
        }
        else
        {
            lh.setVisibility(ATTACHMENT_ITEM_WOUND_LOCATION_TYPE_LABEL, IBaseView.VisibilityType.GONE);
            lh.setVisibility(ATTACHMENT_ITEM_WOUND_LOCATION_TYPE, IBaseView.VisibilityType.GONE);
        }
        
        if(Utilities.isNullOrEmpty(atObj.getcomments()))
        {
            lh.setText(ATTACHMENT_ITEM_COMMENTS, "N/A");
        }
        else
        {
            lh.setText(ATTACHMENT_ITEM_COMMENTS, atObj.getcomments());
        }
        
        // Rows alternate colors: even positions, starting at 0, are black and odd positions are
        // dark gray.
        if(itemPosition%2 == 0)
        {
            lh.setBackgroundColor(-1, _listBGColorBlack);
        }
        else
        {
            lh.setBackgroundColor(-1, _listBGColorDarkGray);
        }
        
        return lh;
    }
    
    /**
     * @summary Get the description of a body part and location given its id.
     * 
     * @param bpId
     *            : The body part ID value
     * @return The body part and location as a string.
     */
    private String getBodyPartAndLocationDescription(Integer bpId)
    {
        // The lookup is a linear scan that returns "" when no body part has the id.
        for(WoundBodyParts wbPart : _bpLocationsList)
        {
            if(wbPart.getid().intValue() == bpId.intValue())
                return wbPart.getdescription();
        }
        return "";
    }
    /**
     * @summary Get the id of a body part and location given its description.
     * 
     * @param bpDesc
     *            : The body part and location description
     * @return The body part ID, or -1 if not found.
     */
    private Integer getBodyPartAndLocationId(String bpDesc)
    {
        for(WoundBodyParts wbPart : _bpLocationsList)
        {
            if(wbPart.getdescription().equalsIgnoreCase(bpDesc))
                return wbPart.getid();
        }
        // Returning -1 when no description matches makes the "ALL" entry, which is not a body part
        // description, select "no body part filter". The sentinel must stay equal to the -1 checks
        // in onDropDownItemSelected.
        return -1;
    }
    
    /**
     * @summary Get the description of an attachment type given its id.
     * 
     * @param attachmentTypeId
     *            : The attachment type ID
     * @return The attachment type as a string.
     */
    private String getAttachmentTypeDescription(Integer attachmentTypeId)
    {
        // The lookup is a linear scan that returns "" when no active type has the id, and
        // htmlSafeNA then shows it in the details.
        for(AttachmentTypes atType : _attachmentTypesList)
        {
            if(atType.getatid().intValue() == attachmentTypeId.intValue())
                return atType.getdescription();
        }
        return "";
    }
    
    /**
     * @summary Get the id of an attachment type given its description.
     * 
     * @param description
     *            : The attachment description
     * @return The attachment type ID.
     */
    private Integer getAttachmentTypeId(String description)
    {
        for(AttachmentTypes atType : _attachmentTypesList)
        {
            if(atType.getdescription().equalsIgnoreCase(description))
                return atType.getatid();
        }
        // Returning -2 when no description matches makes the "ALL" entry mean "no type filter".
        // The value must match the default of _selectedAttachmentTypeId and the -2 checks in
        // onDropDownItemSelected.
        return -2;
    }
    
    /**
     * @summary Launch the Attachment details view when the user short presses a list item.
     * 
     * @param listId
     *            : The id of the list that was clicked
     * @param itemPosition
     *            : The position of the item that was clicked in the list
     * @param item
     *            : The list item Object that was clicked. This is actual object
     *              returned in the call to getListItemData().
     */
    @Override
    public void onListItemClick(int listId, int itemPosition, Object item)
    {
        // A short press only shows the stored details as HTML. Nothing is downloaded.
        String attch = getAttachmentDetailsHTML((Attachments)item);
        _view.startView(ViewTypes.HtmlTextView, new HTMLTextPresenter(_pcstate, attch));
    }
    
    /**
     * @summary Attempt to download the selected attachment so that it
     *          can be displayed on the screen.
     * 
     * @param item
     *            : The selected list item.
     */
    private void onView(Object item)
    {
        // The download starts only on Continue; Cancel or any other response does nothing.
        final ResourceString[] ONLINE_RESPONSES = new ResourceString[] {
        ResourceString.ACTION_CONTINUE, ResourceString.ACTION_CANCEL                      
        };
        
        // Connection is good, proceed to download selected attachment.
        ResourceString msgResponse = _view.showMessageBox("Downloading Attachment",
                                                                          "It may take a few moments to load the attachment for viewing depending on connectivity.", 
                                                                          ONLINE_RESPONSES, IBaseView.IconType.QUESTION);
        // User must choose to continue, otherwise do nothing.
        if (msgResponse == ResourceString.ACTION_CONTINUE)
        {
             // Show busy status indicator.
            _system.BackgroundService().setBusyNotification("Downloading Attachment...");
            
            // The dialog is created before the session starts because both session callbacks close
            // it through _downloadDialogPresenter.
            _downloadDialogPresenter = new AttachmentDownloadDialogPresenter(_pcstate, this);
            _view.startView(ViewTypes.AttachmentDownloadDialog, _downloadDialogPresenter);

            //start the download
            _selectedAttachment = (Attachments)item;
            _attachmentHolder = new AttachmentHolder(_selectedAttachment.getDocID());
            
            // A new session is built for each download, with this presenter as the caller that
            // receives the abort, warning and success callbacks.
            _pcFalconSession = new PCFalconSession(_pcstate.Agent.getAgentID(), _db, this, null);
            _pcFalconSession.startAttachmentDownload(_attachmentHolder);
        }
    }
    
    /**
     * @summary Launches the attachment for viewing.
     * 
     * @param listId
     *            : The id of the list that was clicked
     * @param itemPosition
     *            : The position of the item that was clicked in the list
     * @param item
     *            : The list item Object that was clicked. This is actual object
     *              returned in the call to getListItemData().
     * @param id
     *            : The integer ID that is passed to the adapter for that item
     */
    @Override
    public void onListItemLongClick(int listId, int itemPosition, Object item, long id)
    {
      // Check connectivity before attempting the download.
      if (NetworkStateHelper.handleNetworkState(_view, _system.Network().getNetworkState(), _system))
      {
          _view.showMessageBox(ResourceString.ATS_NO_CONNECTIVITY.toString());
          return;
      }
        onView(item);
    }
    
    /**
     * @summary Handles dropdown lists selections for the attachments filter control. The
     *          attachment type and body part selections are combined to filter the list.
     * 
     * @param listId
     *            : The id of the list that contains the spinner
     * @param spinnerId
     *            : Id the spinner that was changed
     * @param selectedValue
     *            : The item selected by the user and available only if a single item is selected
     * @param rowId
     *            : The integer ID that is passed to the adapter for that item
     */
    @Override
    public void onDropDownItemSelected(int listId, int spinnerId, String selectedValue, long rowId)
    {
        // listId is not used; only the spinner id selects the branch. Any other spinner goes to
        // the base class.
        switch (spinnerId)
        {
            case ATTACHMENTS_TYPE_SPINNER:
                //Find the Id for attachment type corresponding to the user selection.
                _selectedAttachmentTypeId = getAttachmentTypeId(selectedValue);
                // The adapter is stopped before the filtered list is cleared and restarted only
                // after it is rebuilt and sorted, so the list view never reads it half-filled.
                _view.stopAdapter(ATTACHMENTS_LIST_VIEW);
                this._filteredAttachments.clear();
                
                //If the user did not select All.
                if(_selectedAttachmentTypeId != -2)
                {
                    // There is only one wound entry in the drop-down, so choosing it must match
                    // all three wound type ids, not just the id that getAttachmentTypeId returned
                    // for its description.
                    boolean isWoundType = WOUND_ATTACHMENT_TYPES.contains(_selectedAttachmentTypeId);
                    //Loop through attachments for type and check body part if anything but "ALL" is selected.
                    for (Attachments attchItem : this._attachmentsList)
                    {
                      //Perform a wound lookup if selected item is a wound type
                        if(attchItem.getdoctypeid().intValue() == _selectedAttachmentTypeId.intValue() || (isWoundType && WOUND_ATTACHMENT_TYPES.contains(attchItem.getdoctypeid())))
                        {
                            //Now that item is filtered by attachment type, check if a body part was already selected and if matches current attachment.
                            if( (_selectedBodyPartAndLocationId != -1 && attchItem.getbpid() != null &&
                               attchItem.getbpid().equals(_selectedBodyPartAndLocationId)) || _selectedBodyPartAndLocationId == -1)
                               this._filteredAttachments.add(attchItem);   
                        }
                    }
                }
                else // the user selected "ALL" item.
                {
                    //Check if a body part was already selected and if match current attachment.
                    for (Attachments attchItem : this._attachmentsList)
                    {
                        if((_selectedBodyPartAndLocationId != -1 && attchItem.getbpid() != null &&
                                attchItem.getbpid().equals(_selectedBodyPartAndLocationId)) || _selectedBodyPartAndLocationId == -1)
                            this._filteredAttachments.add(attchItem);
                    }
                }
                // The list is re-sorted after every filter change because the sort order depends
                // on the selected attachment type.
                sortAttachments();
                _view.startAdapter(ATTACHMENTS_LIST_VIEW);
                break;
                
            case BODY_PARTS_SPINNER:
                //Find the Id for body part corresponding to the user selection.
                _selectedBodyPartAndLocationId = getBodyPartAndLocationId(selectedValue);
                
                _view.stopAdapter(ATTACHMENTS_LIST_VIEW);
                this._filteredAttachments.clear();
                boolean isWoundType = WOUND_ATTACHMENT_TYPES.contains(_selectedAttachmentTypeId);
                
                //If the user did not select All.
                if(_selectedBodyPartAndLocationId != -1)
                {
                    
                    //Loop through attachments and find matches for the remaining selected filter, including selected attachment type.
                    for (Attachments attchItem : this._attachmentsList)
                    {
                        // When a body part is selected, attachments without a body part are always
                        // excluded.
                        if( attchItem.getbpid() != null && attchItem.getbpid().intValue() == _selectedBodyPartAndLocationId.intValue() &&
                                //Perform a wound lookup if selected item is a wound type
                                ((_selectedAttachmentTypeId != -2 && (attchItem.getdoctypeid().equals(_selectedAttachmentTypeId) || (isWoundType && WOUND_ATTACHMENT_TYPES.contains(attchItem.getdoctypeid())))) 
                                    || _selectedAttachmentTypeId == -2))
                            this._filteredAttachments.add(attchItem);
                    }
                }
                else // the user selected "ALL" item.
                {                    
                    //Check if a attachment type was already selected and if match current attachment.
                    for (Attachments attchItem : this._attachmentsList)
                    {
                        // With body part "ALL", only the type filter applies, and type -2 keeps
                        // every attachment.
                        if((_selectedAttachmentTypeId == -2 || attchItem.getdoctypeid().equals(_selectedAttachmentTypeId) ||
                                (isWoundType && WOUND_ATTACHMENT_TYPES.contains(attchItem.getdoctypeid()))))
                            this._filteredAttachments.add(attchItem);
                    }
                }
                sortAttachments();
                _view.startAdapter(ATTACHMENTS_LIST_VIEW);
                break;
            default:
                super.onDropDownItemSelected(listId, spinnerId, selectedValue, rowId);
                break;
        }   
    }
    
    @Override
    public void onSessionAborted(final Throwable ex)
    {
        // The abort is posted through postBusiness so that the dialog and view are handled on the
        // business thread instead of the session's calling thread.
        BusinessApplication.getApplication().postBusiness(new Runnable()
        {
            @Override
            public void run()
            {
                onSessionAbortedBusinessThread(ex);
            }
        });
    }
    private void onSessionAbortedBusinessThread(Throwable ex)
    {
        _downloadDialogPresenter.closeView();
        // A FalconAbortedException is a silent cancel and only resets the notification. A
        // FalconEndUserException shows its own message and is logged as a warning. Any other
        // exception shows a generic message and is logged as an error.
        boolean canceled = ex instanceof FalconAbortedException;
        
        if(canceled)
        {
            //Set Notification bar to idle.
            _system.BackgroundService().setIsIdle();
            return;
        }
        else if (ex instanceof FalconEndUserException)
        {
            // Show an error message box in the presenter.
            _system.BackgroundService().setIdleNotification("An error occurred while downloading the Attachment");
            Logger.warning(LOG_TAG, ex);
            _view.showMessageBox("Attachment Download Failed", ex.getMessage(), IBaseView.IconType.ERROR);
            return;
        }
        else if(!canceled)
        {
            // Show an error message box in the presenter.
            _system.BackgroundService().setIdleNotification("An error occurred while downloading the Attachment");
            Logger.error(LOG_TAG, ex);
            _view.showMessageBox("Attachment Download Failed", "Attachment Download failed unexpectedly.", IBaseView.IconType.ERROR);
            return;
        }
    }

    @Override
    public void onSessionWarning(Throwable ex)
    {
        // Warnings take the abort path, so they also close the dialog and report a failed
        // download.
        onSessionAborted(ex);
    }

    @Override
    public void onSessionSuccessful()
    {
        // On success the blob is shown using the viewer chosen from the selected attachment's MIME
        // type.
        BusinessApplication.getApplication().postBusiness(new Runnable()
        {
            @Override
            public void run()
            {
                _downloadDialogPresenter.closeView();
                //Set Notification bar back to idle.
                _system.BackgroundService().setIdleNotification("Attachment Download Complete");
                DocumentType attachmentType = getDocumentType(_selectedAttachment.getmimetype());
                viewDocument(attachmentType);
            }
        });
    }
    
    /**
     * Shows the downloaded attachment, either in an internal view or through an external
     * application depending on its type.
     */
    private void viewDocument(DocumentType attachmentType)
    {
        switch (attachmentType)
        {         
            case PNG:
            case JPEG:
                _view.startView(ViewTypes.HtmlImageView, new HTMLImagePresenter(_pcstate, _attachmentHolder.getAttachmentBlob(), attachmentType));
                break;
                
            case HTML:
                // Each byte becomes one char, so byte 0x41 becomes 'A'. No character set decoding
                // is applied.
                String htmlString = decodeToString(_attachmentHolder.getAttachmentBlob());
                _view.startView(ViewTypes.HtmlTextView, new HTMLTextPresenter(_pcstate, htmlString, "<style>BODY { font:13pt arial; }TABLE { width:100%; }A {text-decoration:none;} .arrow { padding-left:14px; background:url('file:///android_res/drawable/arrow.png') left center no-repeat; } .arrowToggled { padding-left:14px; background:url('file:///android_res/drawable/arrow_toggled.png') left center no-repeat; } .selectable { margin-top:2em; margin-bottom:2em; vertical-align:middle; } tr.selectable td {padding-top: 1em; padding-bottom:1em; vertical-align:middle; } .tinyfont { font-size:75%; } .smallfont { font-size:90%; } .largefont { font-size:115%; } .linkstyleedit { text-decoration:none; color:red; } .linkstyleeditLarge { text-decoration:none; color:red; font-size:115%; } .linkstyleeditSmall { text-decoration:none; color:red; font-size:90%; } .section {font-size:115%; font-weight:bold; text-align:left; } .infotitle { vertical-align:top; margin-right:6dp; color:#7F7F9F } .infotitleSelected { font-weight:bold; vertical-align:top; margin-right:6dp; color:#7F7F9F } .infotitleStrong { font-weight:bold; vertical-align:top; margin-right:6dp; color:#7F7F9F } .infoStrong { vertical-align:top; margin-right:6dp; font-weight:bold; } .info { vertical-align:top; } .infoRed { vertical-align:top; margin-right:6dp; color:#FF0000; font-weight:bold; } .infoRedItalic { vertical-align:top; margin-right:6dp; color:#FF0000; font-weight:bold; font-style:italic; } .infoRedStrong { vertical-align:top; margin-right:6dp; color:#FF0000; font-weight:bold; font-size:115%;} .infoBlueStrong { color:#0000FF; vertical-align:top; margin-right:6dp; font-weight:bold; } table.visitheading {border:1px solid black; width:100%; } div.question {font-size:85%; font-weight:bold;}  div.answer {font-size:85%; font-style:italic; margin-left:1em; margin-bottom:1em; } div.cls {color:#000060; font-weight:bold; margin-top:1em;} div.barbox {border:1px solid black; text-align:left; height:6px; width:100%;} div.barbox div {background-color:#0000AA; height:6px; border-style: none;} .indentleft {margin-left:1em; } .row0 {} .row1 { background-color:#FFFFD7; } .rptTitle { font:bold 15pt arial; background-color:#eee; text-align:center; margin-bottom:1em; } .rptTitle2 { font-size:13pt; font-weight:bold; } .rptTitleNoBgColor {font:bold 15pt arial;   text-align:center; } .rptTitleSubHeading { color:#616161; font-size:13pt; font-weight:bold; } .rptTitleSubHeading2 { font-size:13pt; font-weight:bold; } .title { font:bold 15pt arial; color:navy; margin-bottom:1em; }  .titleCentered { font:bold 15pt arial; color:navy; text-align:center; margin-bottom:1em; }  .sectionHeading { color:navy; font-weight:bold; font-size:115%; }  .sectionHeadingFaded { color:#F7E079; font-weight:bold; font-size:115%; }  .bodyText { color:black; }  .italicText { color:black; font-style:italic;}  .italicTextCenter { color:black; font-style:italic; text-align:center;}  .boldItalicText { color:black; font-style:italic; font-weight:bold;}  .copyRight { color:black; text-align:center;}  table.selectable tr td{padding-top:0.75em; padding-bottom:0.75em; vertical-align:middle; } .linkstyleeditdetails { text-decoration:none; color:red } a.linkstyleeditdetails:before { content: \"[\" } a.linkstyleeditdetails:after { content: \"]\" } .linkstylebluedetails { text-decoration:none; color:blue } a.linkstylebluedetails:before { content: \"[\" } a.linkstylebluedetails:after { content: \"]\" } .linkstyleyellowdetails { text-decoration:none; color:yellow } a.linkstyleyellowdetails:before { content: \"[\" } a.linkstyleyellowdetails:after { content: \"]\" } .linkstyleblackdetails { text-decoration:none; color:black } a.linkstyleblackdetails:before { content: \"[\" } a.linkstyleblackdetails:after { content: \"]\" } .reportcolumndate { font-size:80%; min-width:3cm; vertical-align:top; } .verticalCenterPaddingRight { vertical-align: middle; padding-right:5px; }  .floatRight { float:right; }  .paddingLeft { padding-left:8px; } </style>"));
                break;
            
            // This should launch an external viewer.
            case PDF:
            case TIF :
                viewIntentBasedDocument(attachmentType);
                break;
            // UNKNOWN and any other type only get the no-viewer message.
            default:
                showNoViewer(attachmentType);
        }
    }
    
    private String decodeToString(byte[] blob)
    {
        StringBuilder sb = new StringBuilder();
       
        final int len = blob.length;
        for(int i=0; i<len; i++)
            sb.append((char)(blob[i] & 0xFF));
        
        return sb.toString();
    }
    
    /**
     * This method is used to determine a document type based on the mimetype.
     */
    private DocumentType getDocumentType(String mimeType)
    {
        if (mimeType != null)
        {
            mimeType = mimeType.toUpperCase();
             
            if (mimeType.contains("PDF"))
            {
                return DocumentType.PDF;
            }
            
            if (mimeType.contains("TIF"))
            {
                return DocumentType.TIF;
            }
            
            if (mimeType.contains("JPG") || mimeType.contains("JPEG"))
            {
                return DocumentType.JPEG;
            }
            
            if (mimeType.contains("PNG"))
            {
                return DocumentType.PNG;
            }
             
            if (mimeType.contains("HTM") || mimeType.contains("HTML") || mimeType.contains("XCCD"))
            {
                // Each MIME test is a case-insensitive substring match on the upper-cased value,
                // and the first match wins in the order PDF, TIF, JPG/JPEG, PNG, HTM/HTML/XCCD.
                // For example "image/jpeg" becomes "IMAGE/JPEG" and maps to JPEG, "image/tiff"
                // maps to TIF, and a null or unmatched value falls through to UNKNOWN.
                return DocumentType.HTML;
            }
        }
        return DocumentType.UNKNOWN;
    }
    
    /**
     * A failed delete is only logged and never thrown.
     */
    private static void deleteFile(File file)
    {
        boolean deleted = file.delete();
        
        if (!deleted)
        {
            Logger.warning(LOG_TAG, "Failed to delete " + file.getPath());
        }
    }
    
    private void viewIntentBasedDocument(DocumentType documentType)
    {
        // The blob is written to a temporary file with the type's extension so that intent
        // handlers can be looked up for it.
        File file = _system.Services().buildTempFile(_attachmentHolder.getAttachmentBlob(), documentType.Extension);
        
        List<IntentHandler> intents = _system.Services().retrieveIntentHandlers(file, documentType.MimeType);
        
        // With no handler, the temporary file is deleted before the message is shown.
        if (intents.isEmpty())
        {
            deleteFile(file);
            showNoViewer(documentType);
            return;
        }
        
        boolean launched = false;
        
        // The setting is a comma-separated list of package names, and each entry is trimmed. For
        // example " com.a.viewer,com.b" blocks both packages. A null setting blocks nothing.
        String blacklistedIntentsConfig = Settings.BLACKLISTEDATTACHMENTINTENTS.getValue();
        
        String[] blackListedIntents = new String[0];
        
        if (blacklistedIntentsConfig != null)
        {
            blackListedIntents = blacklistedIntentsConfig.split(",");
        }
        
        // The handler itself is not passed on. The loop only decides whether at least one handler
        // outside the blacklist exists, and then opens the file by MIME type once.
        for (IntentHandler handler : intents)
        {
            boolean blackListedIntent = false;
            
            for (String blackListed : blackListedIntents)
            {
                if (blackListedIntents.length > 0)
                {
                    blackListedIntent = blackListed.trim().equals(handler.PackageName);
                    
                    if (blackListedIntent)
                    {
                        break;
                    }
                }
            }
            
            if (!blackListedIntent)
            {
                // The temporary file is kept once a launch is attempted and deleted only when
                // nothing is launched.
                openIntent(file,documentType);
               
                launched = true;
                break;
            }
        }
        
        if(!launched)
        {
            deleteFile(file);
            showNoViewer(documentType);
        }
    }
    
    private void openIntent(File file,DocumentType documentType)
    {
        try
        {
            
            // The privacy warning is always shown before the file is handed to another
            // application.
            _view.showMessageBox("Warning: Patient information should not be distributed or shared with unauthorized persons.");
            _system.Services().openIntentWithData(file, documentType.MimeType,documentType .Extension);
        }
        catch (ServicesException e)
        {
            // A ServicesException only shows a message. The caller still counts the launch as
            // done, so the file is not deleted.
            _view.showMessageBox("An error occurred displaying the attachment. Please make sure your device is properly set up and try again.");
        }        
    }
    
    private void showNoViewer(DocumentType documentType)
    {
        switch (documentType)
        {
            case TIF:
                _view.showMessageBox(ResourceString.ATS_NO_TIF_VIEWER.toString());
                break;
                
            case PDF:
                _view.showMessageBox(ResourceString.ATS_NO_PDF_VIEWER.toString());
                break;
                
            default:
                _view.showMessageBox(ResourceString.ATS_NO_VIEWER.toString());
        }
    }
    
    /**
     * Shows a session message to the user; the response type is ignored and the message
     * box is shown with the given icon only.
     */
    @Override
    public void showMessageBox(String msg, IBaseView.IconType iconType, IBaseView.FalconResponseType responseType)
    {
        // The response type is ignored, and only the message and icon are shown.
        _view.showMessageBox(msg,iconType);
    }
    
    @Override
    public void onBackRequested()
    {
        // Leaving the screen resets the notification bar to idle, including during a busy download
        // notification.
        _system.BackgroundService().setIsIdle();
        super.onBackRequested();
    }
    
    /**
     * The setting text is converted with Utilities.toBoolean.
     */
    public static boolean AttachmentsAreEnabled()
    {
        return Utilities.toBoolean(Settings.ENABLEVIEWINGATTACHMENTSINPOINTCARE.getValue());
    }

    /**
     * This is a required IFalconSessionCaller callback; download progress is not displayed.
     */
    @Override
    public void onUpdateProgress(int progress)
    {
        //Nothing to do here
    }

    @Override
    public void performAdditionalTaskAfterUploadCompleted()
    {
        //Nothing to do here
    }

    @Override
    public void setCurrentTask(CurrentAction action)
    {
        //Nothing to do here
    }
}
