/*
 * Builds the supply lists used for ordering, restocking and recording supply use in the current
 * episode, and searches in-memory requisitions and their detail rows. The instance methods read
 * episode, agent and visit data from the shared PCState and pass filter values to the query
 * classes. Both package lookups choose vendors the same way: either the vendor IDs the user picked
 * or the filtered vendor list, never both. The static finders walk requisitions and their
 * DetailsList, skip anything marked DELETED, and return null when nothing matches.
 */
package com.zenlano.pc.business;

import com.zenlano.android.pc.db.query.PatientSuppliesDeliveredUsedQuery;
import com.zenlano.android.pc.db.query.PatientSuppliesJoinedQuery;
import com.zenlano.android.pc.db.query.SuppliesJoinSPJoinSPDRJoinSVInfoQuery;
import com.zenlano.android.pc.db.query.SupplyPackageFiltersQuery;
import com.zenlano.android.pc.db.query.SupplyVendorFiltersQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.interfaces.lw.PatientSuppliesDeliveredUsed;
import com.zenlano.pc.interfaces.lw.PatientSupplyOrderDetails;
import com.zenlano.pc.interfaces.lw.SuppliesJoinSPJoinSPDRJoinSVInfo;
import com.zenlano.pc.interfaces.lw.SupplyRequisition;

import java.util.List;

public class SupplyHelper
{
    public SupplyHelper(PCState pcState, IDatabase db)
    {
        _pcstate = pcState;
        _db      = db;
        // Package rates are looked up as of one fixed day: the visit date when a visit is open,
        // otherwise the current date. The time part is zeroed so the value covers the whole day.
        // It is set once here, so it keeps the date the helper was created with.
        PkgRateEffectiveDate = ( (_pcstate.isInVisit())?_pcstate.Visit.getVisitDate():new HDateTime() ).setTimePartZero();
    }
    
    
    protected final PCState     _pcstate;
    protected final IDatabase   _db;
    
    
    
    public final HDateTime PkgRateEffectiveDate;
    /**
     * Loaded on the first requisition lookup and then reused by later calls on this instance.
     * Orders placed after that first load are not reflected unless a caller assigns the public
     * field again.
     */
    public List<Integer> OrderedSupplyIdList;
    
    
    public List<SuppliesJoinSPJoinSPDRJoinSVInfo> getAvailableSupplyPackagesForRequisition(final SupplyFilter filter)
    {
        // generate list of supply IDs already ordered for the episode
        if( OrderedSupplyIdList == null )
        {
            // The list is loaded only while the field is null, so an empty result is kept and not
            // queried again.
            OrderedSupplyIdList = new PatientSuppliesJoinedQuery(_db)
                                      .loadOrderedSupplyIDs(_pcstate.Episode.getEpiID());
        }
        
        // determine vendor IDs if selected, or get them from the vendor filter table
        List<Integer> myVendorIDs;
        List<Integer> filteredVendorList;

        // Selected vendors win when the user picked any. They go to the query as they are and the
        // filtered list is passed as null. When none are picked, the selected list is null and the
        // vendor filter table supplies the vendors for the episode's service line, payor source
        // and branch and the agent's discipline. The SelectedVendors list must be non-null here.
        if( filter.SelectedVendors.size() > 0 )
        {
            myVendorIDs = filter.SelectedVendors;
            filteredVendorList = null;
        }
        else
        {
            myVendorIDs = null;
            filteredVendorList = new SupplyVendorFiltersQuery(_db).getFilteredSupplyVendors(_pcstate.Episode.getServiceLineID(), _pcstate.Episode.getPayorSourceId(), 
            	                                                                            _pcstate.Episode.getBranchCode(), _pcstate.Agent.getDisciplineId() );
        }
        List<Integer> filteredSupplyPackageList;
        // The package filter depends only on service line and discipline, so it applies on both
        // vendor paths.
        filteredSupplyPackageList = new SupplyPackageFiltersQuery(_db).getFilteredSupplyPackages(_pcstate.Episode.getServiceLineID(), _pcstate.Agent.getDisciplineId()); 
        return new SuppliesJoinSPJoinSPDRJoinSVInfoQuery(_db)
                    .loadAvailableSupplyPackagesForRequisition( PkgRateEffectiveDate,
                                                                OrderedSupplyIdList,
                                                                filter.SelectedSupplyTypes,
                                                                myVendorIDs,
                                                                filteredVendorList,
                                                                filteredSupplyPackageList,
                                                                filter.FormularyOnly,
                                                                filter.SearchText
                                                                );
    }


    
    
    /**
     * Uses the same vendor and package filtering as the requisition lookup. It passes the episode
     * ID and a caller-supplied list of supply IDs in place of the cached ordered list, so
     * OrderedSupplyIdList is neither read nor loaded here.
     */
    public List<SuppliesJoinSPJoinSPDRJoinSVInfo> getAvailableSupplyPackagesForCarStock( final SupplyFilter filter
    		                                                                            ,final List<Integer> excludeTheseSupplyIDs
                                                                                        )
    {
        // determine vendor IDs if selected, or get them from the vendor filter table
        List<Integer> myVendorIDs;
        List<Integer> filteredVendorList;

        if( filter.SelectedVendors.size() > 0 )
        {
            myVendorIDs = filter.SelectedVendors;
            filteredVendorList = null;
        }
        else
        {
            myVendorIDs = null;
            filteredVendorList = new SupplyVendorFiltersQuery(_db).getFilteredSupplyVendors(_pcstate.Episode.getServiceLineID(), _pcstate.Episode.getPayorSourceId(), 
            																				_pcstate.Episode.getBranchCode(), _pcstate.Agent.getDisciplineId());
        }
        List<Integer> filteredSupplyPackageList;
        filteredSupplyPackageList = new SupplyPackageFiltersQuery(_db).getFilteredSupplyPackages(_pcstate.Episode.getServiceLineID(), _pcstate.Agent.getDisciplineId()); 
        return new SuppliesJoinSPJoinSPDRJoinSVInfoQuery(_db)
                    .loadAvailableSupplyPackagesForCarStock( _pcstate.Episode.getEpiID()
                    		                                ,PkgRateEffectiveDate
                                                            ,excludeTheseSupplyIDs
                                                            ,filter.SelectedSupplyTypes
                                                            ,myVendorIDs
                                                            ,filteredVendorList
                                                            ,filteredSupplyPackageList
                                                            ,filter.FormularyOnly
                                                            ,filter.SearchText
                                                           );
    }

    
    
    
    
    
    
    
    
    
    
    /**
     * Loads the episode's delivered-supply rows as of PkgRateEffectiveDate, adjusts them in place
     * and returns the same list. Rows not yet tied to a visit are stamped from _pcstate.Visit, so
     * a visit must be open whenever such a row comes back.
     */
    public List<PatientSuppliesDeliveredUsed> getAvailableSuppliesDelivered()
    {
        List<PatientSuppliesDeliveredUsed> suppliesDeliveredList =  
            new PatientSuppliesDeliveredUsedQuery(_db)
                .loadPatientSuppliesDelivered(_pcstate.Episode.getEpiID(),
                                              PkgRateEffectiveDate);
        
        // initialize records not yet tied to a visit as new records for the current visit
        for( PatientSuppliesDeliveredUsed psdu : suppliesDeliveredList )
        {
          // A null or non-positive visit ID marks a row not yet saved against a visit. For
          // example, a row with csvid 0 gets the current episode, visit and visit status, a supply
          // ID copied from its joined supply column, 0 for any missing quantity, and the state
          // NEW. Rows that already carry a visit ID keep their values and state.
          if( psdu.getPSDU_csvid() == null || psdu.getPSDU_csvid() <= 0 )
          {
              psdu.setPSDU_epiid(_pcstate.Episode.getEpiID());
              psdu.setPSDU_csvid(_pcstate.Visit.getCsvID());
              psdu.setPSDU_VisitStatus(_pcstate.Visit.getVisitStatus().Code);
              psdu.setPSDU_SupplyID(psdu.getS_SupplyID());
              if( psdu.getPSDU_QuantityDelivered() == null )
                  psdu.setPSDU_QuantityDelivered(0);
              if( psdu.getPSDU_QuantityUsed() == null )
                  psdu.setPSDU_QuantityUsed(0);
              psdu.setLWState(LWBase.LWStates.NEW);
          }
        }
        
        return suppliesDeliveredList;
    }
    
    
    





    
    
    
    
    
    /**
     * Matches by reference, so the child must be the very object held in a DetailsList; a copy
     * with equal values returns null. Deleted requisitions are skipped and the first live match is
     * returned.
     */
    public static SupplyRequisition findParentByChild( final List<SupplyRequisition> requisitionList, final PatientSupplyOrderDetails orderDetailChild )
    {
        for( SupplyRequisition requisition : requisitionList )
        {
          if( requisition.getLWState() == LWBase.LWStates.DELETED )
              continue;
          for( PatientSupplyOrderDetails matchDetail : requisition.DetailsList )
          {
              if( matchDetail == orderDetailChild )
              {
                  return requisition;
              }
          }
        }
        return null;
    }


    /**
     * Returns the first non-deleted requisition whose delivery method and vendor both equal the
     * given codes, or null. When several match, list order decides.
     */
    public static SupplyRequisition findParentBy( final List<SupplyRequisition> requisitionList, 
                                                  final int deliveryMethodCode,
                                                  final int vendorID ) 
    {
        for( SupplyRequisition requisition : requisitionList )
        {
          if( requisition.getLWState() == LWBase.LWStates.DELETED )
              continue;
          if( requisition.getdeliverymethodid() == deliveryMethodCode &&
              requisition.getvendorid() == vendorID )
          {
              return requisition;
          }
        }
        return null;
    }
    
    
    /**
     * Package IDs are compared by int value rather than Integer reference, so equal IDs match even
     * when the boxed objects differ. Deleted details are skipped.
     */
    public static PatientSupplyOrderDetails findChild( SupplyRequisition parentRequisition, SuppliesJoinSPJoinSPDRJoinSVInfo joinedPackage ) 
    {
        for( PatientSupplyOrderDetails orderDetail : parentRequisition.DetailsList )
        {
            if( orderDetail.getLWState() == LWBase.LWStates.DELETED )
                continue;
            if( orderDetail.getSP_spid().intValue() == joinedPackage.getSP_spid().intValue() )
            {
                return orderDetail;
            }
        }
        return null;
    }

    
    /**
     * The detail's boxed ID is unboxed for the comparison, so equal values match.
     */
    public static PatientSupplyOrderDetails findChild( SupplyRequisition parentRequisition, int sp_spid  ) 
    {
        for( PatientSupplyOrderDetails orderDetail : parentRequisition.DetailsList )
        {
            if( orderDetail.getLWState() == LWBase.LWStates.DELETED )
                continue;
            if( orderDetail.getSP_spid() == sp_spid )
            {
                return orderDetail;
            }
        }
        return null;
    }    

  
    /**
     * Joins the three codes with underscores; for example, 1234, 2 and 56 give "1234_2_56".
     */
    public static String generateSupplyRequisitionNoteTag(final int csvid, final int dmcode, final int vendorid )
    {
        return String.valueOf(csvid) + "_" + String.valueOf(dmcode) + "_" + String.valueOf(vendorid);
    }
    
}
