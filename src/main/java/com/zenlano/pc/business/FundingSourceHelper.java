package com.zenlano.pc.business;

import com.zenlano.android.pc.db.query.FSAuthorizationDetailsQuery;
import com.zenlano.android.pc.db.query.FSAuthorizationsQuery;
import com.zenlano.android.pc.db.query.FundingSourceQuery;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.constants.PayorSourceOrder;
import com.zenlano.pc.constants.PayorType;
import com.zenlano.pc.interfaces.lw.FSAuthorizationDetails;
import com.zenlano.pc.interfaces.lw.FSAuthorizations;
import com.zenlano.pc.interfaces.lw.FundingSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper Class used for FundingSource table related business logic
 */
public class FundingSourceHelper
{
    /**
     * A collection DTO use to keep track of Authorizations associated with the various Funding sources
     *
     */
    public static class FundingSourcesInfo
    {
        /**
         * AuthorizationList and AuthorizationDetailList are null, not empty, when the step before
         * them found nothing. FundingSourceList is whatever the query returned and may also be
         * null.
         */
        public final List<FundingSource> FundingSourceList;
        public final List<FSAuthorizations> AuthorizationList;
        public final List<FSAuthorizationDetails> AuthorizationDetailList;

        public FundingSourcesInfo(final List<FundingSource> fundingSourceList,
                                  final List<FSAuthorizations> authorizationList,
                                  final List<FSAuthorizationDetails> authorizationDetailList)
        {
            FundingSourceList = fundingSourceList;
            AuthorizationList = authorizationList;
            AuthorizationDetailList = authorizationDetailList;
        }

        /**
         * Return a List of Authorizations associated with the current FundingSource
         * @param fs FundingSource
         * @param authorizationsSource Authorizations to search
         * @return List<FSAuthorizations>
         */
        public static List<FSAuthorizations> getAuthorizationsForFundingSource(final FundingSource fs,
                                                              final List<FSAuthorizations> authorizationsSource)
        {
            // A null fsid becomes -1, so it falls into the non-positive case and gets an empty
            // list.
            int fsid = (fs.getfsid() == null) ? -1 : fs.getfsid();
            List<FSAuthorizations> list = new ArrayList<FSAuthorizations>(0);

            // The fsid only exists for a subset of the FundingSources
            if (fsid <= 0)
                return list;

            // The source list must be non-null. Matching compares boxed ids with equals(), and
            // authorizations with a null FSA_fsid never match.
            for (FSAuthorizations auth : authorizationsSource)
            {
                if (auth.getFSA_fsid() != null && auth.getFSA_fsid().equals(fsid))
                    list.add(auth);
            }

            return list;
        }

        /**
         * Return a List of AuthorizationDetails for the provided Authorization
         * @param auth FSAuthorizations
         * @return List<FSAuthorizationDetails>
         */
        public static List<FSAuthorizationDetails> getAuthorizationDetailsForAnAuthorzation(final FSAuthorizations auth,
                                                                                            final List<FSAuthorizationDetails> authorizationDetailsSource)
        {
            // A null fsheaderid becomes -1 and yields an empty list. The details list must be
            // non-null.
            int fsHeaderID = (auth.getfsheaderid() == null) ? -1 : auth.getfsheaderid();
            List<FSAuthorizationDetails> list = new ArrayList<FSAuthorizationDetails>(0);

            // Without a valid fsheaderid there are no details to match
            if (fsHeaderID <= 0)
                return list;

            for (FSAuthorizationDetails authDetail : authorizationDetailsSource)
            {
                if (authDetail.getfsheaderid() != null && authDetail.getfsheaderid().equals(fsHeaderID))
                    list.add(authDetail);
            }

            return list;
        }
    }

    /**
     * Return a collection of FundingSourceInfo for the current episode
     * @param db Database
     * @param epiid Episode ID
     * @return Collection of FundingSources and the Authorizations and AuthorizationDetails associated with it
     */
    public static FundingSourcesInfo getFundingSourcesInfo(final IDatabase db, final int epiid)
    {
        List<FundingSource> fundingSources = new FundingSourceQuery(db)
            .loadByFundingSourceEpiidOrderByPayorSourceOrder(epiid);

        List<FSAuthorizations> fundingSourceAuthorizations = null;
        List<FSAuthorizationDetails> fundingSourceAuthorizationDetails = null;

        // The array is sized to the full list, but only positive fsids are written. For example,
        // three sources where one has a null fsid give {fsid1, fsid2, 0}.
        if (fundingSources != null && fundingSources.size() > 0)
        {
            int index = 0;
            int[] fsIDs = new int[fundingSources.size()];
            for (FundingSource fs : fundingSources)
            {
                if (fs.getfsid() != null && fs.getfsid() > 0)
                    fsIDs[index++] = fs.getfsid();
            }

            fundingSourceAuthorizations = new FSAuthorizationsQuery(db).loadByFSIDs(fsIDs);
        }

        // Details are loaded only when authorizations were found. Otherwise
        // fundingSourceAuthorizationDetails stays null.
        if (fundingSourceAuthorizations != null  && fundingSourceAuthorizations.size() > 0)
        {
            int index = 0;
            // Same sizing as fsIDs: skipped headers leave trailing 0 entries.
            int[] fsheaderIDs = new int[fundingSourceAuthorizations.size()];
            for(FSAuthorizations auth : fundingSourceAuthorizations)
            {
                if (auth.getfsheaderid() != null && auth.getfsheaderid() > 0)
                    fsheaderIDs[index++] = auth.getfsheaderid();
            }

            fundingSourceAuthorizationDetails = new FSAuthorizationDetailsQuery(db).loadByFSHeaderIDS(fsheaderIDs);
        }

        return new FundingSourcesInfo(fundingSources, fundingSourceAuthorizations, fundingSourceAuthorizationDetails);
    }

    /**
     * Returns the first Medicare source that is primary or secondary, in list order, or null if
     * there is none. Lists from getFundingSourcesInfo are ordered by payor source order. The list
     * must be non-null.
     */
    public static FundingSource getMedicarePayorPrimaryOrSecondary(List<FundingSource> payors)
    {
        for (FundingSource src: payors)
        {
            if ((src.getpayorsourceorder() == PayorSourceOrder.Primary.Code 
                    || src.getpayorsourceorder() == PayorSourceOrder.Secondary.Code) 
                    && src.getpayortypeid() == PayorType.MEDICARE.ID)
                return src;
        }
        
        return null;
    }

    /**
     * Return true if the primary FS suppresses the visitUtilization report
     * @param db Database
     * @param epiid EPIID
     * @return true if the primary funding source prevents the visit utilization report from showing
     */
    public static boolean primaryFSSupressesVisitUtilizationReport(IDatabase db, int epiid)
    {
        // True if any returned primary source has the suppress flag. An empty list gives false.
        List<FundingSource> fundingSources = new FundingSourceQuery(db).loadPrimaryFundingSource(epiid);

        for (FundingSource fs : fundingSources )
        {
            if (fs.getSuppressVisitUtilizationInPointCare())
                return true;
        }

        return false;
    }

    public static boolean hasEnableUtilizationGuidance(final IDatabase db, int epiid)
    {    
        // getFundingSourcesInfo always builds an object, so in practice only an empty or null
        // source list returns false here.
        final FundingSourceHelper.FundingSourcesInfo fsi = FundingSourceHelper.getFundingSourcesInfo(db, epiid);
        if (fsi == null || Utilities.isNullOrEmpty(fsi.FundingSourceList))
            return false;

        FundingSource medicarePrimarySrc = FundingSourceHelper.getMedicarePayorPrimaryOrSecondary(fsi.FundingSourceList);
        // Guidance is enabled only when the Medicare primary or secondary source itself has the
        // flag set.
        return medicarePrimarySrc != null && Utilities.toBoolean(medicarePrimarySrc.getEnableUtilizationGuidance());
    }
}
