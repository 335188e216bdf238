/*
 * Gives the grouper diagnosis clinical groups, comorbidity groupings and visit-utilization
 * recommendations, using the database of an existing data source. The constructor builds two query
 * objects once and reuses them. Comorbidity groupings go through a static query call that is given
 * the database on each call.
 */
package com.zenlano.pc.business.grouper;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.ComorbidityGroupingQuery;
import com.zenlano.android.pc.db.query.DiagnosesClinicalGroupsQuery;
import com.zenlano.android.pc.db.query.VisitUtilizationQuery;
import com.zenlano.pc.interfaces.lw.ComorbidityGrouping;
import com.zenlano.pc.interfaces.lw.DiagnosesClinicalGroups;
import com.zenlano.pc.interfaces.lw.VisitUtilization;

import java.util.List;

public class GrouperDataSource extends BaseDataSource
{
    private DiagnosesClinicalGroupsQuery mDiagGroupQuery;
    private VisitUtilizationQuery mVisitUtilizationQuery;
    
    public GrouperDataSource(BaseDataSource datasource)
    {
        super(datasource);
        mDiagGroupQuery = new DiagnosesClinicalGroupsQuery(getDB());
        mVisitUtilizationQuery = new VisitUtilizationQuery(getDB());
    }
    
    public DiagnosesClinicalGroups loadByGroupName(String clinicalGroup)
    {
        return mDiagGroupQuery.loadByGroupName(clinicalGroup);
    }
    
    /**
     * All diagnosis IDs are passed to ComorbidityGroupingQuery in a single call.
     */
    public List<ComorbidityGrouping> loadByDiagId(List<Integer> DiagId)
    {
        return ComorbidityGroupingQuery.loadAll(getDB(), DiagId);
    }
    
    public VisitUtilization loadRecommendationByClinicalAndFunctional(String clinicalScore,String functionalScore)
    {
        return mVisitUtilizationQuery.loadByClinicalAndFunctional(clinicalScore, functionalScore);
    }
}
