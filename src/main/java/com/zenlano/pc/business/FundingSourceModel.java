package com.zenlano.pc.business;

import com.zenlano.android.pc.datasource.FundingSourceDataSource;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.BenefitPeriodTypes;
import com.zenlano.pc.interfaces.lw.FundingSource;

import java.util.Calendar;

/**
 * This class encapsulates the logic related to obtaining and using the data specific
 * to a given FundingSource.
 *
 */
public class FundingSourceModel 
{
    /*
        Cached data source that came from the database
     */
    private FundingSource _primaryDS;

    private FundingSourceDataSource _ds;

    /** 
     * Loads the primary funding source for the given episode.
     *    @param ds - FundingSourceDataSource
     *    @param epiid - Episode ID
     */
    public FundingSourceModel (FundingSourceDataSource ds, int epiid)
    {
        // _ds must be assigned before initCache, which loads through it.
        _ds = ds;
        initCache(epiid);
    }

    /*
     * Initialize Cache object with data from database.
     * 
     *    @param epiid - Episode ID
     */
    private void initCache(int epiid)
    {
        _primaryDS = getPrimaryFundingSourcyByEpiid(epiid);
    }

    /*
     * The Cache object by definition should always be the primary payor
     *    @param epiid - Episode ID  
     *    @returns _primaryDS - Payer data source
     */ 
    private FundingSource getPrimaryFundingSourcyByEpiid(int epiid)
    {
        // The load happens only once. Later calls return the cached source whatever epiid they
        // pass.
        if (_primaryDS == null)
            _primaryDS = _ds.loadPrimaryFundingSourceByEpiid(epiid);

        return _primaryDS;
    }

    /**
     * Given the current period number, returns the length of the next one. Null or -1 gives -1, 1
     * gives period 2's size, and any other value gives period 3's size.
     */
    public int getNextBenefitPeriodLength(final Integer benefitPeriod, final HDateTime now)
    {
        if (benefitPeriod == null)
            return -1;
        
        switch(benefitPeriod)
    {
        case -1:
                return -1;
        case 1:
                return getBenefitPeriodLengthInDays(_primaryDS.getBenefitPeriod2(), now);
        default:
                return getBenefitPeriodLengthInDays(_primaryDS.getBenefitPeriod3(), now);
    }
    }
    
    /**
     * Null or -1 gives -1, 1 and 2 map to their own sizes, and any other value falls back to
     * period 3.
     */
    public int getCurrentBenefitPeriodLength(final Integer benefitPeriod, final HDateTime now)
    {
        if (benefitPeriod == null)
            return -1;
    
        switch(benefitPeriod)
    {
            case -1:
                return -1;
            case 1:
                return getBenefitPeriodLengthInDays(_primaryDS.getBenefitPeriod1(), now);
            case 2: 
                return getBenefitPeriodLengthInDays(_primaryDS.getBenefitPeriod2(), now);
            default:
                return getBenefitPeriodLengthInDays(_primaryDS.getBenefitPeriod3(), now);
    }
    }
    
    // Month-based periods are converted to days from the given date; otherwise the size is already in days
    private int getBenefitPeriodLengthInDays(int benefitPeriodSize, final HDateTime now)
    {   
        // Month-based sizes depend on now. For example, a size of 1 month yields 28 to 31 days
        // depending on the start. A null type ID is treated as days. _primaryDS must have loaded.
        if (_primaryDS.getBenefitPeriodTypeID() != null &&
            BenefitPeriodTypes.getTypeFromID(_primaryDS.getBenefitPeriodTypeID()) == BenefitPeriodTypes.Months)
            return now.add(Calendar.MONTH, benefitPeriodSize).diffDays(now);
        else
            return benefitPeriodSize;
    }    
}
