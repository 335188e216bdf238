/*
 * Builds an episode's plan of care from three SELECTs that share one FROM chain. The chain runs
 * from PatientNDP to FormQuestions by question, then to NDPInterventions by form question,
 * filtered by pathway. Every SELECT returns the same six columns, with 0 in the ids that do not
 * apply, so a single fillListFromCursor maps all of them. The private load method adds an optional
 * NDP filter and the sort, and binds parameters to match.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientPlanOfCare;

import java.util.ArrayList;
import java.util.List;

/**
 * The plan of care of an episode: its nursing diagnoses (PatientNDP), and for a pathway the
 * interventions (NDPInterventions) and goals (NDPInterventionGoals) those NDPs lead to, each with
 * the form that holds the question.
 */
public final class PatientPlanOfCareQuery extends BaseQuery
{
    /**
     * Because this chain is joined in every query, SelectNDPs included, only NDPs that have at
     * least one intervention on the requested pathway ever come back. The fragment has no WHERE,
     * so each SELECT can add its own joins after it.
     */
    private static final String FromNDPInterventions =
            "FROM PatientNDP AS PNDP "
            + "JOIN FormQuestions AS FQN ON FQN.QuestionID = PNDP.QuestionID "
            + "JOIN NDPInterventions AS NDPI ON NDPI.FormQuestionID = FQN.FQID ";

    /**
     * DISTINCT folds the duplicates the joins produce. The LEFT JOIN to FormQuestions keeps an
     * intervention that sits on no form, with a null formid. An intervention that sits on several
     * forms gives one row per form.
     */
    public static final String SelectInterventions =
            "SELECT DISTINCT FQI.FormID AS formid, NDPI.InterventionID AS interventionid, 0 AS goalid, PNDP.QuestionID AS ndpid, "
            + "Q.ccid AS carecategoryid, Q.Description AS Description "
            + FromNDPInterventions
            + "JOIN Questions AS Q ON Q.QuestionID = NDPI.InterventionID "
            + "LEFT JOIN FormQuestions AS FQI ON FQI.QuestionID = NDPI.InterventionID "
            + "WHERE PNDP.epiid = @epiid AND NDPI.PathwayID = @pathwayid ";

    /**
     * Goals are reached through NDPInterventionGoals from each intervention, and interventionid is
     * kept so every goal row names the intervention it came through. A goal placed on several
     * forms gives one row per form.
     */
    public static final String SelectGoals =
            "SELECT DISTINCT FQG.FormID AS formid, NDPI.InterventionID AS interventionid, NIG.Goalid AS goalid, PNDP.QuestionID AS ndpid, "
            + "Q.ccid AS carecategoryid, Q.Description AS Description "
            + FromNDPInterventions
            + "JOIN NDPInterventionGoals AS NIG ON NIG.ndpiID = NDPI.NdpInterventionsID "
            + "JOIN Questions AS Q ON Q.QuestionID = NIG.Goalid "
            + "LEFT JOIN FormQuestions AS FQG ON FQG.QuestionID = NIG.Goalid "
            + "WHERE PNDP.epiid = @epiid AND NDPI.PathwayID = @pathwayid ";

    /**
     * formid, interventionid and goalid are fixed at 0. DISTINCT folds the many intervention rows
     * of one NDP into a single row.
     */
    public static final String SelectNDPs =
            "SELECT DISTINCT 0 AS formid, 0 AS interventionid, 0 AS goalid, PNDP.QuestionID AS ndpid, "
            + "Q.ccid AS carecategoryid, Q.Description AS Description "
            + FromNDPInterventions
            + "JOIN Questions AS Q ON Q.QuestionID = PNDP.QuestionID "
            + "WHERE PNDP.epiid = @epiid AND NDPI.PathwayID = @pathwayid ";

    public PatientPlanOfCareQuery(IDatabase db)
    {
        super(db);
    }

    public static List<PatientPlanOfCare> fillListFromCursor(IQueryResult cursor)
    {
        List<PatientPlanOfCare> list = new ArrayList<PatientPlanOfCare>(cursor.getRowCount());
        while (cursor.moveNext())
        {
            list.add(new PatientPlanOfCare(cursor.getIntAt("formid"), cursor.getIntAt("interventionid"), cursor.getIntAt("goalid"),
                                           cursor.getIntAt("ndpid"), cursor.getIntAt("carecategoryid"), cursor.getStringAt("Description")));
        }
        cursor.close();
        return list;
    }

    private List<PatientPlanOfCare> load(String sql, int epiid, int pathwayID, Integer ndpID)
    {
        // The SQL constants end with a space, so the optional clause and the ORDER BY attach
        // directly. For example, ndpID 42 appends "AND PNDP.QuestionID = @ndpid ORDER BY
        // Description" and binds @ndpid to 42. A null ndpID appends only the ORDER BY.
        IQuery query = _db.createQuery(sql + (ndpID != null ? "AND PNDP.QuestionID = @ndpid " : "") + "ORDER BY Description");
        query.addParameter("@epiid", epiid);
        query.addParameter("@pathwayid", pathwayID);
        // The binding is guarded by the same null test as the clause above; the two must stay in
        // step.
        if (ndpID != null)
            query.addParameter("@ndpid", ndpID);
        return fillListFromCursor(_db.execQuery(query));
    }

    public List<PatientPlanOfCare> loadInterventionsBy(int epiid, int pathwayID)
    {
        // Interventions for every NDP of the episode on the pathway.
        return load(SelectInterventions, epiid, pathwayID, null);
    }

    public List<PatientPlanOfCare> loadGoalsBy(int epiid, int pathwayID)
    {
        // Goals for every NDP of the episode on the pathway.
        return load(SelectGoals, epiid, pathwayID, null);
    }

    public List<PatientPlanOfCare> loadInterventions(int epiid, int pathwayID, Integer ndpID)
    {
        // Passing a null ndpID gives the same result as loadInterventionsBy.
        return load(SelectInterventions, epiid, pathwayID, ndpID);
    }

    public List<PatientPlanOfCare> loadGoals(int epiid, int pathwayID, Integer ndpID)
    {
        // Passing a null ndpID gives the same result as loadGoalsBy.
        return load(SelectGoals, epiid, pathwayID, ndpID);
    }

    public List<PatientPlanOfCare> loadNDPByEpiid(int epiid, int pathwayID)
    {
        // The NDPs themselves, one row each, sorted by description.
        return load(SelectNDPs, epiid, pathwayID, null);
    }
}
